package com.evvania.ui.views.nonavailabilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvania.TestSupport;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.viewers.EmployeeViewerUtils;
import com.patrikdufresne.printing.IPrintFactory;
import com.patrikdufresne.printing.PrintDocument;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The absence calendar printed through its action and dialog.
 */
public class NonAvailabilityPrintTest {

  @TempDir
  File folder;

  EvvaniaManagers managers;

  /** Alice's name. */
  String a;

  static Date date(int month, int day, int hour) {
    return new GregorianCalendar(2026, month, day, hour, 0).getTime();
  }

  /**
   * Run the preview action for March 2026, answer its dialog with the filter (null: as it opens),
   * close the preview and return the calendar's rows.
   */
  static List<String[]> preview(EvvaniaManagers managers, String filter) {
    PrintDocument[] doc = new PrintDocument[1];
    TestSupport.inRealm(() -> {
      Shell shell = new Shell(TestSupport.display());
      NonAvailabilityPrintAction action = new NonAvailabilityPrintAction(managers, () -> shell, 0, null) {
        @Override
        protected void initFactory(IPrintFactory factory) {
          super.initFactory(factory);
          doc[0] = factory.createDocument();
        }
      };
      action.setDate(date(2, 4, 0));
      TestSupport.onNextShell(dialog -> {
        if (filter != null) {
          // The texts: title, filter, then the title area's message.
          TestSupport.find(dialog, Text.class).get(1).setText(filter);
        }
        TestSupport.press(TestSupport.findButton(dialog, IDialogConstants.OK_LABEL));
      });
      action.run();
      // The preview window is the shell's child.
      shell.dispose();
    });
    assertEquals(1, doc[0].getTables().size());
    return doc[0].getTables().get(0).getRows();
  }

  @BeforeEach
  void absences() throws Exception {
    managers = TestSupport.newManagers(folder);
    Employee alice = new Employee(), bob = new Employee();
    alice.setFirstname("Alice");
    bob.setFirstname("Bob");
    managers.add(Arrays.asList(alice, bob, TestSupport.absence(alice, date(1, 24, 10), "Vacances d'été", true),
        TestSupport.absence(alice, date(2, 10, 10), "Vacances d'été", true),
        TestSupport.absence(bob, date(2, 10, 10), "Maladie", true)));
    a = EmployeeViewerUtils.getName(alice);
  }

  @Test
  public void monthInWholeWeeksWithTheFilteredAbsences() throws Exception {
    // Weeks from Monday: March 2026 goes from Monday February 23 to Sunday April 5.
    managers.getApplicationSettingManager().setByName("firstDayOfWeek", "2");
    List<String[]> rows = preview(managers, "vacances");
    assertEquals(6, rows.size());
    assertArrayEquals(new String[] { "23", "24\n" + a, "25", "26", "27", "28", "1" }, rows.get(0));
    // Bob's sickness matches no pattern.
    assertEquals("10\n" + a, rows.get(2)[1]);
    assertEquals("5", rows.get(5)[6]);
  }

  @Test
  public void newDatabasePrintsTheVacationsOnly() {
    // No saved settings: the filter is "vacances, vaco", the weeks start on Sunday (March 1st).
    List<String[]> rows = preview(managers, null);
    assertEquals(5, rows.size());
    assertEquals("10\n" + a, rows.get(1)[2]);
  }
}
