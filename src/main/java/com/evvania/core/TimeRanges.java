package com.evvania.core;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers on dates and time ranges. A range includes both ends: a week goes from its first day at
 * 00:00:00.000 to its last day at 23:59:59.999.
 */
public class TimeRanges {

  private TimeRanges() {
    // Static helpers.
  }

  private static Calendar calendar(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

  private static void startOfDay(Calendar cal) {
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Return the first instant of the week holding the date.
   * 
   * @param firstDayOfWeek
   *          the first day of the week, as Calendar.SUNDAY to Calendar.SATURDAY.
   */
  public static Date getWeekStart(Date date, int firstDayOfWeek) {
    Calendar cal = calendar(date);
    startOfDay(cal);
    int days = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    cal.add(Calendar.DAY_OF_MONTH, -days);
    return cal.getTime();
  }

  /**
   * Return the last instant of the week holding the date.
   */
  public static Date getWeekEnd(Date date, int firstDayOfWeek) {
    Calendar cal = calendar(getWeekStart(date, firstDayOfWeek));
    cal.add(Calendar.DAY_OF_MONTH, 7);
    cal.add(Calendar.MILLISECOND, -1);
    return cal.getTime();
  }

  /**
   * Return the first instant of the month holding the date.
   */
  public static Date getMonthStart(Date date) {
    Calendar cal = calendar(date);
    startOfDay(cal);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }

  /**
   * Return the first instant of the week holding the first day of the date's month.
   */
  public static Date getFirstDayOfFirstWeekOfMonth(Date date, int firstDayOfWeek) {
    return getWeekStart(getMonthStart(date), firstDayOfWeek);
  }

  /**
   * Return the last instant of the week holding the last day of the date's month.
   */
  public static Date getLastDayOfLastWeekOfMonth(Date date, int firstDayOfWeek) {
    Calendar cal = calendar(getMonthStart(date));
    cal.add(Calendar.MONTH, 1);
    cal.add(Calendar.DAY_OF_MONTH, -1);
    return getWeekEnd(cal.getTime(), firstDayOfWeek);
  }

  /**
   * Return the first instant of the week before the date's week.
   */
  public static Date previousWeek(Date date, int firstDayOfWeek) {
    Calendar cal = calendar(getWeekStart(date, firstDayOfWeek));
    cal.add(Calendar.DAY_OF_MONTH, -7);
    return cal.getTime();
  }

  /**
   * Return the date without its seconds and milliseconds, or null.
   */
  public static Date removeSecond(Date date) {
    if (date == null) {
      return null;
    }
    Calendar cal = calendar(date);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /**
   * True if the range shares at least one instant with start to end, ends included.
   */
  public static boolean intersectEquals(TimeRange range, Date start, Date end) {
    return range.getStartDate() != null && range.getEndDate() != null && range.getStartDate().compareTo(end) <= 0
        && range.getEndDate().compareTo(start) >= 0;
  }
}
