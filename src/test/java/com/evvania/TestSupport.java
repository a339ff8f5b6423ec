package com.evvania;

import com.patrikdufresne.ui.IViewSite;
import com.patrikdufresne.ui.MainWindow;
import com.evvania.core.EvvaniaManagers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared by the tests: one display, its realm, a new database file, and the answer to a dialog.
 */
public final class TestSupport {

  private static Display display;

  private TestSupport() {
  }

  public static Display display() {
    if (display == null) {
      display = new Display();
    }
    return display;
  }

  /**
   * Run the code with the display's realm as the default realm.
   */
  public static void inRealm(Runnable code) {
    Realm.runWithDefault(DisplayRealm.getRealm(display()), code);
  }

  /**
   * Create a new empty database in the folder.
   */
  public static EvvaniaManagers newManagers(File folder) throws Exception {
    return new EvvaniaManagers(new File(folder, "test.evvania").getPath(), true);
  }

  /**
   * Process the pending events.
   */
  public static void flush() {
    while (display().readAndDispatch()) {
      // Keep going.
    }
  }

  /**
   * Answer the next shell that opens (a dialog) with the code, from the event loop of that dialog.
   */
  public static void onNextShell(Consumer<Shell> answer) {
    final List<Shell> before = Arrays.asList(display().getShells());
    display().timerExec(50, new Runnable() {
      @Override
      public void run() {
        for (Shell shell : display.getShells()) {
          if (!before.contains(shell) && shell.isVisible()) {
            answer.accept(shell);
            return;
          }
        }
        display.timerExec(50, this);
      }
    });
  }

  /**
   * Return the first button of the tree whose text is the given one, or null.
   */
  public static Button findButton(Control control, String text) {
    if (control instanceof Button && text.equals(((Button) control).getText())) {
      return (Button) control;
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        Button button = findButton(child, text);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  /**
   * Press the button: selection event then the button's default behaviour in a dialog.
   */
  public static void press(Button button) {
    button.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Return a view site over the shell giving the managers and the tool bar, as the main window's.
   */
  public static IViewSite site(Shell shell, EvvaniaManagers managers, IToolBarManager toolbar) {
    MainWindow window = new MainWindow(shell) {
      @Override
      protected void addViews() {
        // None.
      }
    };
    return new IViewSite() {
      public Shell getShell() {
        return shell;
      }

      public <T> T getService(Class<T> cls) {
        return cls.cast(managers);
      }

      public IToolBarManager getToolBarManager() {
        return toolbar;
      }

      public MainWindow getMainWindow() {
        return window;
      }
    };
  }

  /**
   * Run the action of the tool bar whose text is the given one.
   */
  public static void run(IToolBarManager toolbar, String text) {
    for (IContributionItem item : toolbar.getItems()) {
      if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
        ((ActionContributionItem) item).getAction().run();
      }
    }
  }
}
