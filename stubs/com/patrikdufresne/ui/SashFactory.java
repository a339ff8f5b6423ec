/*
 * Replacement of the maker's ui library (written from its callers).
 */
package com.patrikdufresne.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Lays out composites with sashes.
 */
public class SashFactory {

  private SashFactory() {
    // Static helpers.
  }

  /**
   * Lay out the two children of parent (to call once they exist): the first as a left pane of the
   * width kept in the store, the second filling the rest, with a sash between them to drag; the new
   * width is kept in the store. The panes are laid out when the sash is dropped.
   * 
   * @param smooth
   *          not used.
   */
  public static void createLeftPane(final Composite parent, boolean smooth, final IPreferenceStore store, final String prefKey, int defaultWidth) {
    Control[] children = parent.getChildren();
    final Sash sash = new Sash(parent, SWT.VERTICAL);
    parent.setLayout(new FormLayout());

    int width = store.contains(prefKey) ? store.getInt(prefKey) : defaultWidth;
    final FormData sashData = new FormData();
    sashData.left = new FormAttachment(0, width);
    sashData.top = new FormAttachment(0);
    sashData.bottom = new FormAttachment(100);
    sash.setLayoutData(sashData);

    FormData leftData = new FormData();
    leftData.left = new FormAttachment(0);
    leftData.right = new FormAttachment(sash);
    leftData.top = new FormAttachment(0);
    leftData.bottom = new FormAttachment(100);
    children[0].setLayoutData(leftData);

    FormData rightData = new FormData();
    rightData.left = new FormAttachment(sash);
    rightData.right = new FormAttachment(100);
    rightData.top = new FormAttachment(0);
    rightData.bottom = new FormAttachment(100);
    children[1].setLayoutData(rightData);

    sash.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.detail == SWT.DRAG) {
          return;
        }
        int x = Math.max(0, Math.min(event.x, parent.getClientArea().width - sash.getSize().x));
        sashData.left = new FormAttachment(0, x);
        store.setValue(prefKey, x);
        parent.layout();
      }
    });
  }
}
