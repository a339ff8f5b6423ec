/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding;

import org.eclipse.swt.widgets.Control;

/**
 * Changes the style of a control according to a value; see {@link ControlStyleSupport}.
 */
public abstract class ControlStyleUpdater {

  /**
   * Update the control's style for the value.
   * 
   * @param control
   *          the control.
   * @param status
   *          the current value, may be null.
   */
  public abstract void update(Control control, Object status);
}
