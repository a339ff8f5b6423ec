/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.viewers;

import com.patrikdufresne.jface.viewers.TextProposalViewer;

import org.eclipse.jface.databinding.viewers.IViewerUpdater;

/**
 * Viewer updater for a {@link TextProposalViewer} (e.g. in an ObservableSetContentProvider): any
 * change of the elements refreshes the proposals.
 */
public class TextProposalViewerUpdater implements IViewerUpdater {

  private final TextProposalViewer viewer;

  public TextProposalViewerUpdater(TextProposalViewer viewer) {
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
