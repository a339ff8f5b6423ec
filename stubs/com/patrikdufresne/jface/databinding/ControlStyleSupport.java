/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.SWT;

/**
 * Keeps the style of a control following a value: the updater is called now and on each change of
 * the value, until the control is disposed.
 */
public class ControlStyleSupport {

  private ControlStyleSupport() {
    // Created by create().
  }

  public static ControlStyleSupport create(final Control control, final IObservableValue value, final ControlStyleUpdater updater) {
    final IValueChangeListener listener = new IValueChangeListener() {
      @Override
      public void handleValueChange(ValueChangeEvent event) {
        if (!control.isDisposed()) {
          updater.update(control, event.diff.getNewValue());
        }
      }
    };
    value.addValueChangeListener(listener);
    control.addListener(SWT.Dispose, new Listener() {
      @Override
      public void handleEvent(Event event) {
        value.removeValueChangeListener(listener);
      }
    });
    updater.update(control, value.getValue());
    return new ControlStyleSupport();
  }
}
