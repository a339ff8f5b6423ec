package com.evvania.core.comparators;

import com.evvania.core.Section;

import java.util.Comparator;

/**
 * Comparators of sections.
 */
public class SectionComparators {

  private SectionComparators() {
    // Static helpers.
  }

  /**
   * By section name.
   */
  public static Comparator<Section> byName() {
    return Comparator.comparing(Section::getName, Comparator.nullsLast(Comparator.<String> naturalOrder()));
  }
}
