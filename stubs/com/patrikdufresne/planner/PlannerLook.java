/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * How a {@link Planner} shows its week: the first day of the week and the texts of the day
 * headers and of the hours. Subclasses change what they need.
 */
public class PlannerLook {

  /**
   * Return the first day of the shown week (Calendar.SUNDAY to Calendar.SATURDAY); the locale's
   * by default.
   */
  public int getFirstDayOfWeek(Planner planner) {
    return Calendar.getInstance().getFirstDayOfWeek();
  }

  /**
   * Return the header text of the day's column.
   */
  public String formatDay(Date day) {
    return new SimpleDateFormat("EEE d MMM").format(day);
  }

  /**
   * Return the text of the hour (0 to 23) in the margin.
   */
  public String formatHour(int hour) {
    return String.format("%d:00", hour);
  }
}
