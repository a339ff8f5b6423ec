package com.evvania.core.comparators;

import com.evvania.core.Shift;

import java.util.Comparator;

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
    return new KeyComparator<Shift>() {

      @Override
      protected Comparable<?>[] keys(Shift shift) {
        return new Comparable<?>[] { shift.getStartDate(),
            shift.getTeam() != null ? shift.getTeam().getName() : null };
      }
    };
  }
}
