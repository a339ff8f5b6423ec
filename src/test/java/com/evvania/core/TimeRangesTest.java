/*
 * Checks the week and month boundary helpers of TimeRanges against fixed dates from February to
 * May 2026, once with weeks starting on Sunday and once on Monday. Starts fall at midnight and
 * ends at 23:59:59.999, which is why the local helper sets milliseconds too.
 */
package com.evvania.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Weeks and months for two first days of the week.
 */
public class TimeRangesTest {

  /**
   * Builds a 2026 date in the default time zone. The month is zero-based like the Calendar
   * constants, and the millisecond is set apart because the constructor takes none.
   */
  static Date date(int month, int day, int hour, int minute, int second, int milli) {
    Calendar cal = new GregorianCalendar(2026, month, day, hour, minute, second);
    cal.set(Calendar.MILLISECOND, milli);
    return cal.getTime();
  }

  @Test
  public void weeksStartOnTheFirstDayOfWeek() {
    // Wednesday, 2026-03-04.
    Date wednesday = date(Calendar.MARCH, 4, 10, 30, 0, 0);
    assertEquals(date(Calendar.MARCH, 1, 0, 0, 0, 0), TimeRanges.getWeekStart(wednesday, Calendar.SUNDAY));
    // A Sunday week holding Wednesday March 4 runs from Sunday March 1 to the last millisecond of
    // Saturday March 7.
    assertEquals(date(Calendar.MARCH, 7, 23, 59, 59, 999), TimeRanges.getWeekEnd(wednesday, Calendar.SUNDAY));
    assertEquals(date(Calendar.MARCH, 2, 0, 0, 0, 0), TimeRanges.getWeekStart(wednesday, Calendar.MONDAY));
    assertEquals(date(Calendar.MARCH, 8, 23, 59, 59, 999), TimeRanges.getWeekEnd(wednesday, Calendar.MONDAY));
    // The first day itself starts its own week.
    Date sunday = date(Calendar.MARCH, 8, 0, 0, 0, 0);
    assertEquals(sunday, TimeRanges.getWeekStart(sunday, Calendar.SUNDAY));
    // With Monday first, Sunday March 8 is the last day of the week begun on Monday March 2.
    assertEquals(date(Calendar.MARCH, 2, 0, 0, 0, 0), TimeRanges.getWeekStart(sunday, Calendar.MONDAY));
    // Monday March 2 minus seven days gives Monday February 23.
    assertEquals(date(Calendar.FEBRUARY, 23, 0, 0, 0, 0), TimeRanges.previousWeek(wednesday, Calendar.MONDAY));
  }

  @Test
  public void monthsWidenToWholeWeeks() {
    Date mid = date(Calendar.APRIL, 15, 12, 0, 0, 0);
    assertEquals(date(Calendar.APRIL, 1, 0, 0, 0, 0), TimeRanges.getMonthStart(mid));
    // April 2026 starts on a Wednesday and ends on a Thursday.
    assertEquals(date(Calendar.MARCH, 29, 0, 0, 0, 0), TimeRanges.getFirstDayOfFirstWeekOfMonth(mid, Calendar.SUNDAY));
    assertEquals(date(Calendar.MARCH, 30, 0, 0, 0, 0), TimeRanges.getFirstDayOfFirstWeekOfMonth(mid, Calendar.MONDAY));
    assertEquals(date(Calendar.MAY, 2, 23, 59, 59, 999), TimeRanges.getLastDayOfLastWeekOfMonth(mid, Calendar.SUNDAY));
    // Wednesday April 30 is the month's last day; the week holding it ends Saturday May 2 for
    // Sunday weeks and Sunday May 3 for Monday weeks.
    assertEquals(date(Calendar.MAY, 3, 23, 59, 59, 999), TimeRanges.getLastDayOfLastWeekOfMonth(mid, Calendar.MONDAY));
    // 12:07:41.005 becomes 12:07:00.000, keeping the minute.
    assertEquals(date(Calendar.APRIL, 15, 12, 7, 0, 0), TimeRanges.removeSecond(date(Calendar.APRIL, 15, 12, 7, 41, 5)));
  }
}
