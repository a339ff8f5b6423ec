package com.evvania.ui.viewers.planner;

import com.patrikdufresne.planner.databinding.ObservableMapPlannerLabelProvider;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Planner label provider whose boxes take their colour from a map of RGB values (as a team's
 * colour).
 */
public class ObservableMapPlannerLabelProviderWithColor extends ObservableMapPlannerLabelProvider implements
    IColorProvider {

  /**
   * @param colors
   *          the map of the RGB colour of each element; no colour gives the planner's default.
   */
  public ObservableMapPlannerLabelProviderWithColor(IObservableMap labels, IObservableMap starts, IObservableMap ends,
      IObservableMap colors) {
    super(new IObservableMap[] { labels, starts, ends, colors });
  }

  @Override
  public Color getBackground(Object element) {
    Object rgb = attributeMaps[3].get(element);
    return rgb instanceof RGB ? new Color((RGB) rgb) : null;
  }

  @Override
  public Color getForeground(Object element) {
    return null;
  }
}
