/*
 * Replacement of the maker's util library (stand-in written from its callers).
 */
package com.patrikdufresne.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Gives the date formats by style. A style is made of flags: {@link #SHORT} or {@link #MEDIUM},
 * with {@link #DATE}, {@link #TIME} or both.
 */
public class DateFormatRegistry {

  public static final int SHORT = 1;

  public static final int DATE = 4;

  public static final int TIME = 8;

  public static final int MEDIUM = 32;

  private DateFormatRegistry() {
    // Static helpers.
  }

  /**
   * Return a new format for the style.
   */
  public static DateFormat getFormat(int style) {
    int length = (style & MEDIUM) != 0 ? DateFormat.MEDIUM : DateFormat.SHORT;
    if ((style & DATE) != 0 && (style & TIME) != 0) {
      return DateFormat.getDateTimeInstance(length, length);
    }
    else if ((style & TIME) != 0) {
      return DateFormat.getTimeInstance(length);
    }
    return DateFormat.getDateInstance(length);
  }

  /**
   * Format the range as "start - end"; the end is left out when both ends read the same.
   */
  public static String formatRange(Date start, Date end, int style) {
    DateFormat format = getFormat(style);
    String s = start != null ? format.format(start) : "";
    String e = end != null ? format.format(end) : "";
    return s.equals(e) ? s : s + " - " + e;
  }
}
