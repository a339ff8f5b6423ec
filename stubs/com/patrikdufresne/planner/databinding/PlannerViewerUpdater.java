/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.databinding;

import com.patrikdufresne.planner.viewer.PlannerViewer;

import org.eclipse.jface.databinding.viewers.IViewerUpdater;

/**
 * Updates a {@link PlannerViewer} for an observable content provider: every change refreshes the
 * viewer, which shows its elements again in its order.
 */
public class PlannerViewerUpdater implements IViewerUpdater {

  private final PlannerViewer viewer;

  public PlannerViewerUpdater(PlannerViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void insert(Object element, int position) {
    viewer.refresh();
  }

  @Override
  public void remove(Object element, int position) {
    viewer.refresh();
  }

  @Override
  public void replace(Object oldElement, Object newElement, int position) {
    viewer.refresh();
  }

  @Override
  public void move(Object element, int oldPosition, int newPosition) {
    viewer.refresh();
  }

  @Override
  public void add(Object[] elements) {
    viewer.refresh();
  }

  @Override
  public void remove(Object[] elements) {
    viewer.refresh();
  }
}
