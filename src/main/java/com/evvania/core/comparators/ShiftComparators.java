package com.evvania.core.comparators;

import com.evvania.core.Shift;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparators of shifts.
 */
public class ShiftComparators {

  private ShiftComparators() {
    // Static helpers.
  }

  /**
   * By start date, then by team name.
   */
  public static Comparator<Shift> byHourAndTeam() {
    return Comparator.comparing(Shift::getStartDate, Comparator.nullsLast(Comparator.<Date> naturalOrder()))
        .thenComparing(s -> s.getTeam() != null ? s.getTeam().getName() : null,
            Comparator.nullsLast(Comparator.<String> naturalOrder()));
  }
}
