package com.evvania.ui.theme;

import org.eclipse.swt.widgets.Display;

/**
 * Plays the sounds of the program.
 */
public class PlaySound {

  private PlaySound() {
    // Static helpers.
  }

  /**
   * Beep to tell the user something is done or needs him. Callable from any thread.
   */
  public static void playNotify() {
    final Display display = Display.getDefault();
    display.asyncExec(new Runnable() {

      @Override
      public void run() {
        display.beep();
      }
    });
  }
}
