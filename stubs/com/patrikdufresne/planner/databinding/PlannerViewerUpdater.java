/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.databinding;

import com.patrikdufresne.jface.databinding.viewers.TextProposalViewerUpdater;
import com.patrikdufresne.planner.viewer.PlannerViewer;

/**
 * Updates a {@link PlannerViewer} for an observable content provider: every change refreshes the
 * viewer, which shows its elements again in its order.
 */
public class PlannerViewerUpdater extends TextProposalViewerUpdater {

  public PlannerViewerUpdater(PlannerViewer viewer) {
    super(viewer);
  }
}
