/*
 * Replacement of the maker's ui library (written from its callers).
 */
package com.patrikdufresne.ui;

import org.eclipse.swt.widgets.TabItem;

/**
 * A tab of a {@link BTabFolder}.
 */
public class BTabItem extends TabItem {

  public BTabItem(BTabFolder parent, int style) {
    super(parent, style);
  }

  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: this adds no behaviour to the widget.
  }
}
