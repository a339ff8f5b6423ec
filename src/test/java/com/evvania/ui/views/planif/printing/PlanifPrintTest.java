/*
 * Builds a small planning database in a temporary folder, then produces the day summary, the week
 * summary and the team transfer report from it, and checks each PrintDocument's subtitle, table
 * rows and texts. The data method fills the database before each test. summary builds a
 * GeneratePlanifContext for the week of March 1 and lets a print action fill a factory, which then
 * creates the document. The transfer tests drive the wizard in a non-blocking WizardDialog: one
 * captures the document by overriding print, and the other checks the page's error messages.
 */
package com.evvania.ui.views.planif.printing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.ProductPosition;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.viewers.EmployeeViewerUtils;
import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.printing.PrintDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The planning's reports (day, week, team transfer) made from a small database.
 */
public class PlanifPrintTest {

  @TempDir
  File folder;

  EvvaniaManagers managers;
  Team jour, soir;
  Position position;
  Product product;
  Employee alice, bob, carl;

  /**
   * GregorianCalendar months start at zero, so date(2, 2, 7) is March 2, 2026, at 07:00. All dates
   * here fall in 2026.
   */
  static Date date(int month, int day, int hour) {
    return new GregorianCalendar(2026, month, day, hour, 0).getTime();
  }

  Team team(String name) {
    Team team = new Team();
    team.setName(name);
    return team;
  }

  /**
   * The hire date is set to January 1 of the given year, since month 0 is January.
   */
  Employee employee(String name, int hireYear) {
    Employee e = new Employee();
    e.setFirstname(name);
    e.setLastname("Test");
    e.setHireDate(new GregorianCalendar(hireYear, 0, 1).getTime());
    return e;
  }

  /** A shift of the team with one task given to the employee. */
  void task(Team team, Date start, Employee employee) throws Exception {
    // Only the tasks whose production event is the one just created get the employee, so tasks
    // from earlier shifts keep their assignment.
    ProductionEvent event = TestSupport.production(managers, product, team, start);
    for (Task task : managers.getTaskManager().list()) {
      if (task.getProductionEvent() == event) {
        task.setEmployee(employee);
        managers.getTaskManager().update(Arrays.asList(task));
      }
    }
  }

  /**
   * Week of Sunday March 1st 2026: Alice on Jour on Monday, Bob on Soir on Tuesday, Carl on
   * vacation Monday (visible), Bob at an appointment Monday (not visible). Week before: Alice on
   * Soir.
   */
  @BeforeEach
  public void data() throws Exception {
    managers = TestSupport.newManagers(folder);
    jour = team("1-Jour");
    soir = team("2-Soir");
    position = new Position();
    position.setName("Opérateur");
    product = new Product();
    ProductPosition pp = new ProductPosition();
    pp.setProduct(product);
    pp.setPosition(position);
    // The product needs one operator per production event.
    pp.setNumber(1);
    alice = employee("Alice", 2000);
    bob = employee("Bob", 2010);
    carl = employee("Carl", 2015);
    List<ManagedObject> all = new ArrayList<ManagedObject>(Arrays.asList(jour, soir, position, product, pp, alice, bob, carl));
    // All three employees prefer the Jour team.
    for (Employee e : Arrays.asList(alice, bob, carl)) {
      EmployeePreference pref = new EmployeePreference();
      pref.setEmployee(e);
      pref.setPreferredTeam(jour);
      all.add(pref);
    }
    // The last argument is true for Carl's vacation and false for Bob's appointment. This matches
    // the visible and not visible absences in the comment above, and the day summary test checks
    // that difference.
    all.add(TestSupport.absence(carl, date(2, 2, 7), "Vacances", true));
    all.add(TestSupport.absence(bob, date(2, 2, 9), "Rendez-vous", false));
    managers.add(all);
    task(jour, date(2, 2, 7), alice);
    task(soir, date(2, 3, 15), bob);
    // February 23 falls in the week of February 22. The transfer report reads it as Alice's team
    // in the previous week.
    task(soir, date(1, 23, 15), alice);
    // This setting becomes the subtitle of every report, which is checked as "Client X".
    managers.getApplicationSettingManager().setByName("customerName", "Client X");
  }

  String name(Employee e) {
    return EmployeeViewerUtils.getName(e);
  }

  /**
   * The context and factories are built inside the realm, and the document is passed out through a
   * one-element array. The week is set with March 4, a Wednesday in the week that starts Sunday,
   * March 1. The ManagerException is wrapped because the realm's lambda cannot throw checked
   * exceptions.
   */
  PrintDocument summary(boolean day) {
    PrintDocument[] doc = new PrintDocument[1];
    TestSupport.inRealm(() -> {
      GeneratePlanifContext context;
      try {
        context = new GeneratePlanifContext(managers);
      }
      catch (ManagerException e) {
        throw new AssertionError(e);
      }
      context.setWeek(date(2, 4, 0));
      Shell shell = new Shell(TestSupport.display());
      if (day) {
        PlanifDaySummaryPrintFactory factory = new PlanifDaySummaryPrintFactory();
        // The action fills the factory for this context, and createDocument builds the document
        // without printing it.
        new PlanifDaySummaryPrintAction(context, () -> shell, 1, null).initFactory(factory);
        doc[0] = factory.createDocument();
      }
      else {
        PlanifWeekSummaryPrintFactory factory = new PlanifWeekSummaryPrintFactory();
        new PlanifWeekSummaryPrintAction(context, () -> shell, 1, null).initFactory(factory);
        doc[0] = factory.createDocument();
      }
      shell.dispose();
    });
    return doc[0];
  }

  @Test
  public void daySummaryListsTasksByTeamAndVisibleAbsences() {
    PrintDocument doc = summary(true);
    assertEquals("Client X", doc.getSubTitle());
    // One table per day with tasks: Monday then Tuesday.
    assertEquals(2, doc.getTables().size());
    // Each row gives the team without its numeric prefix, the position, and the employee's name.
    assertArrayEquals(new String[] { "Jour", "Opérateur", name(alice) }, doc.getTables().get(0).getRows().get(0));
    assertArrayEquals(new String[] { "Soir", "Opérateur", name(bob) }, doc.getTables().get(1).getRows().get(0));
    String texts = String.join("|", doc.getTexts());
    assertTrue(texts.contains(name(carl) + " (Vacances)"), texts);
    // Bob's absence is not visible: not printed, and he is not free either.
    assertFalse(texts.contains("Rendez-vous"), texts);
    assertFalse(texts.contains(name(bob)), texts);
  }

  @Test
  public void weekSummaryGivesPositionAndTeamOfEachDay() {
    PrintDocument doc = summary(false);
    // Printed across the page, so that each day's cells show their whole text.
    assertTrue(doc.isLandscape());
    List<String[]> rows = doc.getTables().get(0).getRows();
    // There is one row per employee: the name, then a Monday cell and a Tuesday cell. A cell holds
    // position and team on two lines, or the absence summary, or is empty.
    assertEquals(3, rows.size());
    assertArrayEquals(new String[] { name(alice), "Opérateur\nJour", "" }, rows.get(0));
    assertArrayEquals(new String[] { name(bob), "", "Opérateur\nSoir" }, rows.get(1));
    assertArrayEquals(new String[] { name(carl), "Vacances", "" }, rows.get(2));
  }

  /**
   * Open the wizard over the shell on the week of February 4, January 25 as the previous date.
   */
  WizardDialog open(Shell shell, PlanifWeekTransfertPrintWizard wizard) {
    // The selected week starts Sunday, March 1. February 25 falls in the week of February 22,
    // where Alice works Soir on the 23rd.
    wizard.setDate(date(2, 4, 0));
    wizard.setPreviousDate(date(1, 25, 0));
    WizardDialog dialog = new WizardDialog(shell, wizard);
    // Without blocking, open returns at once, so the test can press Finish on the open dialog.
    dialog.setBlockOnOpen(false);
    dialog.open();
    return dialog;
  }

  @Test
  public void transferGivesTheTeamOfBothWeeks() {
    PrintDocument[] doc = new PrintDocument[1];
    TestSupport.inRealm(() -> {
      // Overriding print captures the document instead of sending it to a printer. Returning true
      // lets Finish complete.
      PlanifWeekTransfertPrintWizard wizard = new PlanifWeekTransfertPrintWizard(managers) {
        @Override
        protected boolean print(PrintDocument printed) {
          doc[0] = printed;
          return true;
        }
      };
      Shell shell = new Shell(TestSupport.display());
      WizardDialog dialog = open(shell, wizard);
      // Finish prints, then closes the wizard without error.
      TestSupport.press(TestSupport.findButton(dialog.getShell(), IDialogConstants.FINISH_LABEL));
      shell.dispose();
    });
    assertEquals("Client X", doc[0].getSubTitle());
    List<String[]> rows = doc[0].getTables().get(0).getRows();
    assertEquals(2, rows.size());
    // The columns are the name, the team in the previous week, and the team in the selected week.
    // Carl has no task in either week, so there are only two rows.
    assertArrayEquals(new String[] { name(alice), "Soir", "Jour" }, rows.get(0));
    assertArrayEquals(new String[] { name(bob), "", "Soir" }, rows.get(1));
  }

  @Test
  public void transferPageRefusesADateNotBeforeTheWeekOrWithoutTasks() {
    TestSupport.inRealm(() -> {
      PlanifWeekTransfertPrintWizard wizard = new PlanifWeekTransfertPrintWizard(managers);
      Shell shell = new Shell(TestSupport.display());
      WizardDialog dialog = open(shell, wizard);
      TestSupport.flush();
      assertTrue(wizard.canFinish());
      // A date of the selected week.
      wizard.previousDate.setValue(date(2, 1, 0));
      TestSupport.flush();
      assertFalse(wizard.canFinish());
      assertEquals("Selectionez une date précédant la semaine selectionnée", wizard.getPages()[0].getErrorMessage());
      // A week before it without tasks.
      wizard.previousDate.setValue(date(1, 16, 0));
      TestSupport.flush();
      assertFalse(wizard.canFinish());
      assertEquals("Selectionez une date contenant des données", wizard.getPages()[0].getErrorMessage());
      shell.dispose();
    });
  }
}
