/*
 * Supplies a comparator that orders sections by name through KeyComparator, so a section whose
 * name is null sorts after every named section.
 */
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
    return new KeyComparator<Section>() {

      @Override
      protected Comparable<?>[] keys(Section section) {
        return new Comparable<?>[] { section.getName() };
      }
    };
  }
}
