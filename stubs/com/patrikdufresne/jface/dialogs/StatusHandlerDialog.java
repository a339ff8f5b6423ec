/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.StatusHandler;
import org.eclipse.swt.widgets.Display;

/**
 * Gives the status handler that shows a status in a {@link DetailMessageDialog}.
 */
public class StatusHandlerDialog {

  private StatusHandlerDialog() {
    // Static helper.
  }

  /**
   * Return a status handler opening a detail warning with the status message and its exception. It
   * may be called from any thread: the dialog opens on the display thread.
   */
  public static StatusHandler getStatusHandler() {
    return new StatusHandler() {
      @Override
      public void show(final IStatus status, final String title) {
        final Display display = Display.getDefault();
        display.syncExec(new Runnable() {
          @Override
          public void run() {
            DetailMessageDialog.openDetailWarning(display.getActiveShell(), title != null ? title : "Une erreur s'est produite", status.getMessage(), null,
                status.getException());
          }
        });
      }
    };
  }
}
