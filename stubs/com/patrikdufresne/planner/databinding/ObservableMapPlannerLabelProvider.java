/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.databinding;

import com.patrikdufresne.planner.viewer.IPlannerLabelProvider;

import java.util.Date;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;

/**
 * Planner label provider reading the observable maps of the text, start and end of the elements;
 * the viewer is told when a value changes.
 */
public class ObservableMapPlannerLabelProvider extends ObservableMapLabelProvider implements IPlannerLabelProvider {

  /**
   * @param attributeMaps
   *          the maps of the text, the start and the end, then any other map the subclass reads.
   */
  protected ObservableMapPlannerLabelProvider(IObservableMap[] attributeMaps) {
    super(attributeMaps);
  }

  @Override
  public Date getStart(Object element) {
    Object value = attributeMaps[1].get(element);
    return value instanceof Date ? (Date) value : null;
  }

  @Override
  public Date getEnd(Object element) {
    Object value = attributeMaps[2].get(element);
    return value instanceof Date ? (Date) value : null;
  }
}
