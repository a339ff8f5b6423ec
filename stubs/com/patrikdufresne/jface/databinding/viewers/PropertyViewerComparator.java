/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.viewers;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Viewer comparator sorting the elements with a comparator of the elements.
 */
public class PropertyViewerComparator extends ViewerComparator {

  private final Comparator comparator;

  public PropertyViewerComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {
    return comparator.compare(e1, e2);
  }
}
