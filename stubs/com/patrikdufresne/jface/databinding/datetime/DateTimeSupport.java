/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.datetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

/**
 * Lets a combo edit a time: the combo lists the times of a day every step, and its text is bound to
 * a Date value through the format (a typed text is parsed with it).
 */
public class DateTimeSupport {

  private final Combo combo;

  private DateTimeSupport(Combo combo) {
    this.combo = combo;
  }

  /**
   * Fill the combo and bind its text to the time value.
   * 
   * @param stepMillis
   *          the time between two items of the combo.
   */
  public static DateTimeSupport create(Combo combo, DataBindingContext dbc, IObservableValue timeValue, final DateFormat format, long stepMillis) {
    // The times of the first day of 1970, local time.
    Calendar cal = Calendar.getInstance();
    cal.clear();
    long midnight = cal.getTimeInMillis();
    combo.removeAll();
    for (long time = 0; time < 24 * 60 * 60 * 1000; time += stepMillis) {
      combo.add(format.format(new Date(midnight + time)));
    }

    UpdateValueStrategy targetToModel = new UpdateValueStrategy();
    targetToModel.setAfterGetValidator(new IValidator() {
      @Override
      public IStatus validate(Object value) {
        try {
          format.parse((String) value);
          return ValidationStatus.ok();
        }
        catch (ParseException e) {
          return ValidationStatus.error("Heure invalide : " + value);
        }
      }
    });
    targetToModel.setConverter(new Converter(String.class, Date.class) {
      @Override
      public Object convert(Object fromObject) {
        try {
          return format.parse((String) fromObject);
        }
        catch (ParseException e) {
          return null;
        }
      }
    });
    UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
    modelToTarget.setConverter(new Converter(Date.class, String.class) {
      @Override
      public Object convert(Object fromObject) {
        return fromObject == null ? "" : format.format((Date) fromObject);
      }
    });
    dbc.bindValue(SWTObservables.observeText(combo), timeValue, targetToModel, modelToTarget);
    return new DateTimeSupport(combo);
  }

  /**
   * Return a width fitting the combo's longest time.
   */
  public int getWidthHint() {
    return combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
  }
}
