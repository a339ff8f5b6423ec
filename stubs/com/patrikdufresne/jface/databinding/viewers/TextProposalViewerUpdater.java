/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.viewers;

import com.patrikdufresne.jface.viewers.TextProposalViewer;

import org.eclipse.jface.databinding.viewers.IViewerUpdater;
import org.eclipse.jface.viewers.Viewer;

/**
 * Viewer updater for a {@link TextProposalViewer} (e.g. in an ObservableSetContentProvider): any
 * change of the elements refreshes the proposals.
 */
public class TextProposalViewerUpdater implements IViewerUpdater {

  private final Viewer viewer;

  /**
   * @param viewer
   *          the viewer to refresh: a text proposal viewer, or any viewer that shows its elements
   *          again on refresh.
   */
  public TextProposalViewerUpdater(Viewer viewer) {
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
