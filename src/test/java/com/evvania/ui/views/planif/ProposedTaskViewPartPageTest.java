package com.evvania.ui.views.planif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.ui.EvvaniaMainWindow;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The planning view's "Verrouillé" page in the main window. This week, one shift of the team with
 * a task at P1 and one at P2; E2000, the senior, prefers the team and is qualified for both;
 * E2001, with preferred seniority but no preferred team, for P2.
 */
public class ProposedTaskViewPartPageTest {

  @TempDir
  File folder;

  EvvaniaManagers managers;

  Employee senior;

  Employee junior;

  EvvaniaMainWindow window;

  /** The page: its tool bar and its tables. */
  Composite page;

  /** The tables of the page: employees, tasks to offer, current tasks. */
  List<Table> tables;

  @BeforeEach
  void week() throws Exception {
    managers = TestSupport.newManagers(folder);
    EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
    Team team = new Team();
    team.setName("1-Jour");
    Position p1 = new Position(), p2 = new Position();
    Product product = new Product();
    managers.add(Arrays.asList(team, p1, p2, product, TestSupport.productPosition(product, p1),
        TestSupport.productPosition(product, p2)));
    TestSupport.production(managers, product, team, TestSupport.thisWeek(1, 7));
    senior = TestSupport.employee(managers, 2000, false, team, null, null, p1, p2);
    junior = TestSupport.employee(managers, 2001, true, null, null, null, p2);
  }

  /**
   * Open the main window on the page (to do in the realm).
   */
  void open() {
    window = TestSupport.open(managers);
    List<TabFolder> folders = TestSupport.find(window.getShell(), TabFolder.class);
    // The fourth view, planning; its second page.
    folders.get(0).setSelection(3);
    folders.get(1).setSelection(1);
    page = (Composite) folders.get(1).getItem(1).getControl();
    tables = TestSupport.find(page, Table.class);
    TestSupport.flush();
  }

  @AfterEach
  void close() {
    TestSupport.inRealm(() -> window.close());
  }

  /** The tasks as saved in the database file. */
  List<Task> saved() throws Exception {
    return new EvvaniaManagers(managers.getFile().getPath(), false).getTaskManager().list();
  }

  /**
   * Click the cell of the first row in the column (scrolled to): the click selects the row too.
   */
  static void clickFirstRow(Table table, int column) {
    table.setSelection(0);
    table.notifyListeners(SWT.Selection, new Event());
    table.showColumn(table.getColumn(column));
    TestSupport.flush();
    Rectangle cell = table.getItem(0).getBounds(column);
    Event click = new Event();
    click.button = 1;
    click.x = cell.x + 2;
    click.y = cell.y + 2;
    table.notifyListeners(SWT.MouseDown, click);
  }

  @Test
  public void employeeCellGivesTheTaskToTheProposedEmployeeChosen() throws Exception {
    List<Task> tasks = managers.getTaskManager().list();
    for (Task task : tasks) {
      task.setEmployee(junior);
    }
    managers.getTaskManager().update(tasks);
    TestSupport.inRealm(() -> {
      open();
      Table employees = tables.get(0), offered = tables.get(1);
      employees.setSelection(0);
      employees.notifyListeners(SWT.Selection, new Event());
      // The "Employé" column, left by Enter without a pick.
      clickFirstRow(offered, 3);
      CCombo combo = TestSupport.find(offered, CCombo.class).get(0);
      assertTrue(combo.isVisible());
      combo.notifyListeners(SWT.DefaultSelection, new Event());
    });
    assertTrue(saved().stream().allMatch(t -> t.getEmployee() != null && "E2001".equals(t.getEmployee().getFirstname())));
    TestSupport.inRealm(() -> {
      Table offered = tables.get(1);
      clickFirstRow(offered, 3);
      CCombo combo = TestSupport.find(offered, CCombo.class).get(0);
      combo.select(Arrays.asList(combo.getItems()).indexOf("E2000"));
      combo.notifyListeners(SWT.Selection, new Event());
      // Enter applies the choice.
      combo.notifyListeners(SWT.DefaultSelection, new Event());
    });
    assertTrue(saved().stream().anyMatch(t -> !t.getLocked() && t.getEmployee() != null && "E2000".equals(t.getEmployee().getFirstname())));
  }

  @Test
  public void lockBoxGivesTheOfferedTaskToTheSelectedEmployee() throws Exception {
    TestSupport.inRealm(() -> {
      open();
      Table employees = tables.get(0), offered = tables.get(1);
      assertEquals("E2000 (postes à offrir)", employees.getItem(0).getText());
      assertEquals("E2001", employees.getItem(1).getText());
      employees.setSelection(0);
      employees.notifyListeners(SWT.Selection, new Event());
      assertEquals(2, offered.getItemCount());
      // The "Verrouillé" box, the last column.
      clickFirstRow(offered, 6);
    });
    assertTrue(saved().stream().anyMatch(t -> t.getLocked() && "E2000".equals(t.getEmployee().getFirstname())));
  }

  @Test
  public void generateFromThePage() throws Exception {
    TestSupport.inRealm(() -> {
      open();
      // The question: E2001 has preferred seniority and no preferred team.
      TestSupport.answer(IDialogConstants.YES_LABEL);
      TestSupport.click(page, "Générer Planif.");
      TestSupport.flush();
      assertFalse(TestSupport.toolItem(page, "Générer Planif.").isEnabled());
    });
    assertTrue(saved().stream().allMatch(t -> t.getEmployee() != null));
  }

  @Test
  public void lockedOnTwoTasksAtOnceWarnsAndSavesNothing() throws Exception {
    List<Task> tasks = managers.getTaskManager().list();
    for (Task task : tasks) {
      task.setEmployee(senior);
      task.setLocked(true);
    }
    managers.getTaskManager().update(tasks);
    File file = managers.getFile();
    file.setLastModified(0);
    List<String> texts = new ArrayList<String>();
    TestSupport.inRealm(() -> {
      open();
      TestSupport.onShell(IDialogConstants.OK_LABEL, dialog -> {
        TestSupport.find(dialog, Label.class).forEach(label -> texts.add(label.getText()));
        TestSupport.press(TestSupport.findButton(dialog, IDialogConstants.OK_LABEL));
      });
      TestSupport.click(page, "Générer Planif.");
      TestSupport.flush();
    });
    assertTrue(texts.stream().anyMatch(t -> t.startsWith("Les données de départ ne permettent pas")));
    assertEquals(0, file.lastModified());
  }
}
