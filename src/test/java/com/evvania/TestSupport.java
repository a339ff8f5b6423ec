package com.evvania;

import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.ProductPosition;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Qualification;
import com.evvania.core.Shift;
import com.evvania.core.Team;
import com.evvania.core.TimeRanges;
import com.evvania.ui.EvvaniaMainWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Shared by the tests: one display (Main's when it runs), its realm, a new database file and its
 * data, the main window, its widgets, and the answer to a dialog.
 */
public final class TestSupport {

  private static Display display;

  private TestSupport() {
  }

  /**
   * Return the display, the one the program made if any (Main's), else a new one.
   */
  public static Display display() {
    if (display == null) {
      display = Display.getDefault();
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
    onShell(shell -> !before.contains(shell), answer);
  }

  /**
   * Answer the next shown shell that has a button of the label with the code.
   */
  public static void onShell(String button, Consumer<Shell> answer) {
    onShell(shell -> findButton(shell, button) != null, answer);
  }

  /**
   * Press the button of the label in the next shown shell that has one.
   */
  public static void answer(String button) {
    onShell(button, shell -> press(findButton(shell, button)));
  }

  private static void onShell(Predicate<Shell> which, Consumer<Shell> answer) {
    display().timerExec(50, new Runnable() {
      @Override
      public void run() {
        for (Shell shell : display.getShells()) {
          if (shell.isVisible() && which.test(shell)) {
            answer.accept(shell);
            return;
          }
        }
        display.timerExec(50, this);
      }
    });
  }

  /**
   * Return the widgets of the class in the tree, in order.
   */
  public static <T extends Control> List<T> find(Control control, Class<T> cls) {
    List<T> found = new ArrayList<T>();
    if (cls.isInstance(control)) {
      found.add(cls.cast(control));
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        found.addAll(find(child, cls));
      }
    }
    return found;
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
   * Press the button: send it the selection event, as a click does (a dialog's OK then closes it).
   */
  public static void press(Button button) {
    button.notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Return the first tool bar item of the tree whose text is the given one.
   */
  public static ToolItem toolItem(Control control, String text) {
    for (ToolBar bar : find(control, ToolBar.class)) {
      for (ToolItem item : bar.getItems()) {
        if (text.equals(item.getText())) {
          return item;
        }
      }
    }
    throw new AssertionError(text);
  }

  /**
   * Click the first tool bar item of the tree whose text is the given one: its action runs.
   */
  public static void click(Control control, String text) {
    toolItem(control, text).notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Open the main window on the database, as Main does (in the realm); close it after.
   */
  public static EvvaniaMainWindow open(EvvaniaManagers managers) {
    EvvaniaMainWindow window = new EvvaniaMainWindow(null);
    window.setManagers(managers);
    window.open();
    return window;
  }

  /**
   * Select the tab of the main window's view of the index and return the tab's control.
   */
  public static Control view(EvvaniaMainWindow window, int index) {
    TabFolder views = find(window.getShell(), TabFolder.class).get(0);
    views.setSelection(index);
    return views.getItem(index).getControl();
  }

  /**
   * Return the day of today's week at the hour, the days counted from its Sunday (7: next Sunday):
   * the week the views show on a new database.
   */
  public static Date thisWeek(int day, int hour) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(TimeRanges.getWeekStart(new Date(), Calendar.SUNDAY));
    calendar.add(Calendar.DATE, day);
    calendar.add(Calendar.HOUR_OF_DAY, hour);
    return calendar.getTime();
  }

  /**
   * Return the need of one task at the position for each production of the product.
   */
  public static ProductPosition productPosition(Product product, Position position) {
    ProductPosition pp = new ProductPosition();
    pp.setProduct(product);
    pp.setPosition(position);
    pp.setNumber(1);
    return pp;
  }

  /**
   * Return an absence of the employee, of eight hours from the start.
   */
  public static NonAvailability absence(Employee employee, Date start, String summary, boolean visible) {
    NonAvailability na = new NonAvailability();
    na.setEmployee(employee);
    na.setStartDate(start);
    na.setEndDate(new Date(start.getTime() + 8 * 3600000));
    na.setSummary(summary);
    na.setVisible(visible);
    return na;
  }

  /**
   * Add a shift of the team, of eight hours from the start.
   */
  public static Shift shift(EvvaniaManagers managers, Team team, Date start) throws Exception {
    Shift shift = new Shift();
    shift.setTeam(team);
    shift.setStartDate(start);
    shift.setEndDate(new Date(start.getTime() + 8 * 3600000));
    managers.add(Arrays.asList(shift));
    return shift;
  }

  /**
   * Add one production of the product on a new shift of the team (as shift): it makes its tasks.
   */
  public static ProductionEvent production(EvvaniaManagers managers, Product product, Team team, Date start)
      throws Exception {
    ProductionEvent event = new ProductionEvent();
    event.setProduct(product);
    event.setShift(shift(managers, team, start));
    managers.getProductionEventManager().add(Arrays.asList(event));
    return event;
  }

  /**
   * Add the employee "E" + year, hired in the year, qualified for the positions, with his
   * preferences: the team, and the designated position on the designated team.
   */
  public static Employee employee(EvvaniaManagers managers, int year, boolean preferredSeniority, Team team,
      Position designated, Team designatedTeam, Position... positions) throws Exception {
    Employee employee = new Employee();
    employee.setFirstname("E" + year);
    employee.setHireDate(new GregorianCalendar(year, 0, 1).getTime());
    employee.setPreferredSeniority(preferredSeniority);
    managers.add(Arrays.asList(employee));
    for (Position position : positions) {
      Qualification q = new Qualification();
      q.setEmployee(employee);
      q.setPosition(position);
      managers.add(Arrays.asList(q));
    }
    EmployeePreference pref = new EmployeePreference();
    pref.setEmployee(employee);
    pref.setPreferredTeam(team);
    pref.setPreferredPosition(designated);
    pref.setPreferredPositionTeam(designatedTeam);
    managers.add(Arrays.asList(pref));
    return employee;
  }
}
