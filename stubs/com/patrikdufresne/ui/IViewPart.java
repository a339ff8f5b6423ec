/*
 * Replacement of the maker's ui library (stand-in written from its callers): a view shown in the
 * main window.
 */
package com.patrikdufresne.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * A view: it creates its controls in {@link #activate(Composite)} and releases them in
 * {@link #deactivate()}.
 */
public interface IViewPart {

  String getTitle();

  IViewSite getSite();

  /**
   * Called by the window before activation.
   */
  void setSite(IViewSite site);

  /**
   * Create the controls of the view in the parent.
   */
  void activate(Composite parent);

  /**
   * Release what activate created; the window calls it once it has disposed the controls.
   */
  void deactivate();

  /**
   * Called once, when the window closes.
   */
  void dispose();
}
