/*
 * Replacement of the maker's planner library (a plain stand-in written from its callers).
 */
package com.patrikdufresne.planner.viewer;

import com.patrikdufresne.planner.Planner;
import com.patrikdufresne.planner.PlannerItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A viewer showing its elements in a {@link Planner}, one item each, in the viewer's order. Its
 * selection is the selected item's element; a double-click on an item opens it (open listeners).
 * The label provider gives the text, and the start and end when it is an
 * {@link IPlannerLabelProvider}.
 */
public class PlannerViewer extends StructuredViewer {

  private final Planner planner;

  public PlannerViewer(Composite parent) {
    this.planner = new Planner(parent, SWT.BORDER);
    hookControl(planner);
  }

  public Planner getPlanner() {
    return planner;
  }

  @Override
  public Control getControl() {
    return planner;
  }

  @Override
  protected void inputChanged(Object input, Object oldInput) {
    refresh();
  }

  @Override
  protected Widget doFindInputItem(Object element) {
    return equals(element, getRoot()) ? planner : null;
  }

  @Override
  protected Widget doFindItem(Object element) {
    for (PlannerItem item : planner.getItems()) {
      if (equals(item.getData(), element)) {
        return item;
      }
    }
    return null;
  }

  @Override
  protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
    if (!(widget instanceof PlannerItem) || widget.isDisposed()) {
      return;
    }
    PlannerItem item = (PlannerItem) widget;
    ILabelProvider provider = (ILabelProvider) getLabelProvider();
    String text = provider.getText(element);
    item.setText(text != null ? text : "");
    if (provider instanceof IPlannerLabelProvider) {
      item.setStart(((IPlannerLabelProvider) provider).getStart(element));
      item.setEnd(((IPlannerLabelProvider) provider).getEnd(element));
    }
    if (provider instanceof IColorProvider) {
      item.setBackground(((IColorProvider) provider).getBackground(element));
    }
  }

  /**
   * Create the items again from the sorted and filtered elements of the input, whatever the
   * element.
   */
  @Override
  protected void internalRefresh(Object element) {
    for (PlannerItem item : planner.getItems()) {
      item.dispose();
    }
    if (getRoot() == null) {
      return;
    }
    for (Object child : getSortedChildren(getRoot())) {
      PlannerItem item = new PlannerItem(planner, SWT.NONE);
      item.setData(child);
      doUpdateItem(item, child, true);
    }
  }

  @Override
  protected List getSelectionFromWidget() {
    List<Object> list = new ArrayList<Object>();
    PlannerItem item = planner.getSelection();
    if (item != null && item.getData() != null) {
      list.add(item.getData());
    }
    return list;
  }

  /**
   * Select the item of the list's first element; the planner selects one item at most.
   */
  @Override
  protected void setSelectionToWidget(List l, boolean reveal) {
    PlannerItem item = null;
    if (l != null && !l.isEmpty()) {
      item = (PlannerItem) doFindItem(l.get(0));
    }
    planner.setSelection(item);
  }

  /**
   * Nothing to do: the planner shows its whole week at once.
   */
  @Override
  public void reveal(Object element) {
    // The week is always fully shown.
  }
}
