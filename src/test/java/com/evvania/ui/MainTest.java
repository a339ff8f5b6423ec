package com.evvania.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.evvania.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Main as the program runs it. It makes and disposes its own display, and SWT allows one at a
 * time: the build runs this class in a JVM of its own.
 */
public class MainTest {

  @TempDir
  File home;

  @Test
  public void selectorOnTheLastRecentFileAndCancelSavesThePreferences() throws Exception {
    File prefs = new File(home, ".config/evvania/preferences");
    prefs.getParentFile().mkdirs();
    Files.writeString(prefs.toPath(), "DatabaseSelectorDialog.files=a.evvania;b.evvania;\n");
    prefs.setLastModified(0);
    System.setProperty("user.home", home.getPath());
    String[] shown = new String[1];
    // Answer the selector once Main has made its display.
    Thread main = Thread.currentThread();
    new Thread(() -> {
      for (;;) {
        LockSupport.parkNanos(10000000);
        try {
          Display.findDisplay(main).asyncExec(() -> TestSupport.onShell(IDialogConstants.CANCEL_LABEL, shell -> {
            shown[0] = TestSupport.find(shell, Combo.class).get(0).getText();
            TestSupport.press(TestSupport.findButton(shell, IDialogConstants.CANCEL_LABEL));
          }));
          return;
        }
        catch (RuntimeException e) {
          // No display yet, or not ready.
        }
      }
    }).start();
    Main.main(new String[0]);
    assertEquals("b.evvania", shown[0]);
    assertNotEquals(0, prefs.lastModified());
  }
}
