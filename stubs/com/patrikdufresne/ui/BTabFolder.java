/*
 * Replacement of the maker's ui library (written from its callers).
 */
package com.patrikdufresne.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A tab folder; its items are {@link BTabItem}s.
 */
public class BTabFolder extends TabFolder {

  public BTabFolder(Composite parent, int style) {
    super(parent, style);
  }

  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: this adds no behaviour to the widget.
  }
}
