/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.databinding;

import com.patrikdufresne.planner.Planner;

import java.util.Date;

import org.eclipse.jface.databinding.swt.IWidgetValueProperty;
import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.swt.SWT;

/**
 * Value properties of a {@link Planner}: its selected date, and the first and last instant of the
 * week it shows, which follow the date. Setting any of them selects that date.
 */
public class PlannerProperties {

  private static final int DATE = 0;

  private static final int START = 1;

  private static final int END = 2;

  private static class DateProperty extends WidgetValueProperty<Planner, Date> {

    private final int kind;

    DateProperty(int kind) {
      super(SWT.Modify);
      this.kind = kind;
    }

    @Override
    public Object getValueType() {
      return Date.class;
    }

    @Override
    protected Date doGetValue(Planner source) {
      return kind == START ? source.getStartDate() : kind == END ? source.getEndDate() : source.getDate();
    }

    @Override
    protected void doSetValue(Planner source, Date value) {
      source.setDate(value);
    }
  }

  private PlannerProperties() {
    // Static factories.
  }

  /**
   * Return the property of the selected date.
   */
  public static IWidgetValueProperty<Planner, Date> dateSelection() {
    return new DateProperty(DATE);
  }

  /**
   * Return the property of the first instant of the shown week.
   */
  public static IWidgetValueProperty<Planner, Date> startDateValue() {
    return new DateProperty(START);
  }

  /**
   * Return the property of the last instant of the shown week.
   */
  public static IWidgetValueProperty<Planner, Date> endDateValue() {
    return new DateProperty(END);
  }
}
