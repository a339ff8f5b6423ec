package com.evvania.ui;

import com.patrikdufresne.jface.dialogs.DetailMessageDialog;
import com.patrikdufresne.jface.dialogs.StatusHandlerDialog;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.theme.Resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.ILogger;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
  private static final String APP_USER_DATA = "evvania";
  private static final String PREF_FILENAME = "preferences";
  private static Logger logger = LoggerFactory.getLogger(Main.class);

  private static PreferenceStore pref;

  /**
   * The preference file is ~/.config/evvania/preferences on Linux and ~/evvania/preferences
   * elsewhere. The result of mkdirs is not checked.
   */
  public static void initPreference() {
    String osName = System.getProperty("os.name");
    String homeDir = System.getProperty("user.home");
    File prefFile;
    if (osName.equals("Linux")) {
      File configDir = new File(homeDir, ".config/" + APP_USER_DATA);
      // Make sure the dir exist.
      configDir.mkdirs();
      // Create filename
      prefFile = new File(configDir, PREF_FILENAME);
    }
    else {
      File configDir = new File(homeDir, APP_USER_DATA);
      configDir.mkdirs();
      prefFile = new File(configDir, PREF_FILENAME);

    }

    // FileNotFoundException must be caught before IOException because it is a subclass. On any
    // load failure the store is still registered, just empty.
    pref = new PreferenceStore(prefFile.getPath());
    try {
      pref.load();
    }
    catch (FileNotFoundException e) {
      // Ok, this is normal, no preferences already saved.
    }
    catch (IOException e) {
      logger.error("Can't load the preferences.", e);
    }
    EvvaniaPreferences.setPreferenceStore(pref);
  }

  public static void main(String[] args) {
    logger.info("Evvania is starting...");

    // Init the global JFace preference
    initPreference();

    // First create the UI.
    Display.setAppName(Localized.__("Evvania"));
    // The Display is created on this thread first, so Display.getCurrent() below returns it for
    // the databinding realm.
    final Display display = new Display();

    // Set the display thread as the realm.
    Realm.runWithDefault(SWTObservables.getRealm(Display.getCurrent()), new Runnable() {

      @Override
      public void run() {
        // Set the JFace log policy
        updateJFacePolicy();

        // Set the window default icons
        Window.setDefaultImages(new Image[] { Resources.getImage("evvania_128.png"),
          Resources.getImage("evvania_48.png") });

        WindowManager winManager = new WindowManager();

        // Every path below, including the early returns, goes through the finally block. It
        // disposes the managers when present, closes all windows and disposes the display.
        EvvaniaManagers managers = null;
        try {
          managers = new DatabaseSelector().selectDatabase();

          // null manager, means that the operation was cancelled
          // or cannot open the database.
          if (managers == null) {
            // A cancelled or failed selection still saves preferences. The Throwable path further
            // down does not save them.
            savePreference();
            return;
          }

          // Create the first window
          EvvaniaMainWindow win = new EvvaniaMainWindow(null);
          win.setManagers(managers);
          win.setWindowManager(winManager);
          win.open();
          // The loop runs until every window registered with winManager has closed. A
          // RuntimeException is shown to the user and the loop keeps going.
          while (winManager.getWindowCount() > 0) {
            try {
              if (!display.readAndDispatch()) {
                display.sleep();
              }
            }
            catch (RuntimeException e) {
              // Show the dialog error
              EvvaniaPolicy.showException(e);
            }
          }
          // We want to automatically save the preferences when closed
          savePreference();
        }
        catch (Throwable e) {
          logger.error("fatal error", e);
          // Eat this error.
          DetailMessageDialog.openDetailWarning(
              null,
              Display.getAppName(),
              Localized.__("Une erreur fatale s'est produite."),
              null,
              e);
          return;
        }
        finally {
          // If we have a manager,
          if (managers != null) {
            // We have to dispose the managers
            managers.dispose();
          }
          winManager.close();
          display.dispose();
        }
      }
    });

  }

  /**
   * Does nothing when initPreference was never called. Save failures are logged, not thrown.
   */
  public static void savePreference() {
    if (pref != null) {
      try {
        pref.save();
      }
      catch (IOException e) {
        logger.error("Can't save preferences.", e);
      }
    }
  }

  /**
   * Update the JFace policy to use logger and status handler.
   * 
   */
  protected static void updateJFacePolicy() {
    // OK and INFO go to the info level. CANCEL and unknown severities are dropped without logging.
    Policy.setLog(new ILogger() {

      final transient Logger logger = LoggerFactory.getLogger(this.getClass());

      @Override
      public void log(IStatus status) {
        switch (status.getSeverity()) {
          case IStatus.INFO:
          case IStatus.OK:
            if (status.getException() == null) {
              logger.info(status.getMessage());
            }
            else {
              logger.info(status.getMessage(), status.getException());
            }
            break;
          case IStatus.WARNING:
            if (status.getException() == null) {
              logger.warn(status.getMessage());
            }
            else {
              logger.warn(status.getMessage(), status.getException());
            }
            break;
          case IStatus.ERROR:
            if (status.getException() == null) {
              logger.error(status.getMessage());
            }
            else {
              logger.error(status.getMessage(), status.getException());
            }
            break;
          case IStatus.CANCEL:
          default:
            break;
        }
      }
    });
    Policy.setStatusHandler(StatusHandlerDialog.getStatusHandler());
  }
}
