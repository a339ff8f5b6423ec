package com.evvania.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;

/**
 * This class provide some helper methods for logging.
 * 
 */
public class EvvaniaPolicy {

  /**
   * Show the specified throwable to the user through the Policy status handler as an error.
   * 
   * @param exception
   *          the exception.
   */
  public static void showException(Throwable exception) {
    // The message is null when the exception carries none. The handler gets no style hint.
    String message = exception.getLocalizedMessage();
    Policy.getStatusHandler().show(
        new Status(IStatus.ERROR, "org.eclipse.jface", message, exception),
        null);
  }
}
