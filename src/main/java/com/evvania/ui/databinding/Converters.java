package com.evvania.ui.databinding;

import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.ui.Localized;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * The converters of the user interface.
 */
public class Converters {

  private Converters() {
    // Static factories.
  }

  /**
   * Return a converter removing the number in front of a name, used to order the names: "1-Jour"
   * becomes "Jour". Null stays null.
   */
  public static IConverter removeFrontNumber() {
    return new Converter(String.class, String.class) {

      @Override
      public Object convert(Object fromObject) {
        return fromObject == null ? null : ((String) fromObject).replaceFirst("^\\s*\\d+\\s*-\\s*", "");
      }
    };
  }

  /**
   * Return a converter from the first day of a week to the week's title, as "Semaine du 5 mai
   * 2025 au 11 mai 2025". Null gives an empty text.
   */
  public static IConverter weekTitleConverter() {
    return new Converter(Date.class, String.class) {

      @Override
      public Object convert(Object fromObject) {
        if (!(fromObject instanceof Date)) {
          return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) fromObject);
        cal.add(Calendar.DAY_OF_MONTH, 6);
        DateFormat format = DateFormatRegistry.getFormat(DateFormatRegistry.DATE | DateFormatRegistry.MEDIUM);
        return Localized.__("Semaine du %s au %s", format.format((Date) fromObject), format.format(cal.getTime()));
      }
    };
  }

  /**
   * Return a converter from a colour text "R,G,B" (as a team's colour) to its RGB; null when the
   * text is not a colour.
   */
  public static IConverter StringToRGB() {
    return new Converter(String.class, RGB.class) {

      @Override
      public Object convert(Object fromObject) {
        if (fromObject == null) {
          return null;
        }
        String[] parts = ((String) fromObject).split(",");
        if (parts.length != 3) {
          return null;
        }
        try {
          return new RGB(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
              Integer.parseInt(parts[2].trim()));
        }
        catch (IllegalArgumentException e) {
          // Not a number, or out of 0-255.
          return null;
        }
      }
    };
  }

  /**
   * Return a converter from a boolean to the text of a check column: "Oui" for true, nothing
   * otherwise.
   */
  public static IConverter booleanConverter() {
    return new Converter(Boolean.class, String.class) {

      @Override
      public Object convert(Object fromObject) {
        return Boolean.TRUE.equals(fromObject) ? Localized.__("Oui") : "";
      }
    };
  }
}
