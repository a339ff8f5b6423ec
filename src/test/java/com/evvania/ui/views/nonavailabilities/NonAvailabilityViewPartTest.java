/*
 * Tests the absences tab of the main window and the absence dialog against a database kept in a
 * temporary folder. One test adds and then edits an absence through the tab's buttons, answering
 * each dialog through a handler registered before the click that opens it. It then reopens the
 * database file to check that the edit was stored. The other test opens the dialog on its own with
 * an end date before the start, records the OK button's state at three points, and asserts on
 * those states after the dialog has closed.
 */
package com.evvania.ui.views.nonavailabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.ui.EvvaniaMainWindow;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The absences view and its dialog on a real database.
 */
public class NonAvailabilityViewPartTest {

	@TempDir
	File folder;

	/**
	 * Builds a fresh set of managers in the folder and stores one employee. The first test types
	 * this exact full name, "Jean Tremblay", into the dialog and later reads the first name back
	 * from the reopened file.
	 */
	static EvvaniaManagers withEmployee(File folder) throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Employee employee = new Employee();
		employee.setFirstname("Jean");
		employee.setLastname("Tremblay");
		managers.add(Arrays.asList(employee));
		return managers;
	}

	@Test
	public void addThenEditThroughTheView() throws Exception {
		EvvaniaManagers managers = withEmployee(folder);
		// Installs an empty in-memory preference store, so the window opened below does not pick
		// up settings written by another test.
		EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
		TestSupport.inRealm(() -> {
			EvvaniaMainWindow window = TestSupport.open(managers);
			// The view at index 2 is the absences tab, and its first table is the list whose rows
			// are checked below.
			Control tab = TestSupport.view(window, 2);
			Table table = TestSupport.find(tab, Table.class).get(0);

			// Add: the new absence starts on the view's date (today), so this week's list shows it.
			TestSupport.onNextShell(dlg -> {
				List<Text> texts = TestSupport.find(dlg, Text.class);
				// The employee is chosen by typing the full name, which has to match the first and
				// last name stored by withEmployee.
				texts.get(0).setText("Jean Tremblay");
				texts.get(1).setText("Vacances");
				TestSupport.press(TestSupport.findButton(dlg, IDialogConstants.OK_LABEL));
			});
			// The dialog opens inside this click, which is why its handler has to be registered
			// just before.
			TestSupport.click(tab, "Ajouter");
			assertEquals(1, table.getItemCount());
			assertEquals("Jean Tremblay", table.getItem(0).getText(0));
			assertEquals("Vacances", table.getItem(0).getText(1));

			// Edit the selected row.
			table.setSelection(0);
			// In SWT, setSelection sends no Selection event, so the event is fired by hand to let
			// the view see the selected row before "Modifier" is clicked.
			table.notifyListeners(SWT.Selection, new Event());
			TestSupport.onNextShell(dlg -> {
				TestSupport.find(dlg, Text.class).get(1).setText("Malade");
				TestSupport.press(TestSupport.findButton(dlg, IDialogConstants.OK_LABEL));
			});
			TestSupport.click(tab, "Modifier");
			assertEquals("Malade", table.getItem(0).getText(1));
			window.close();
		});
		// Saved in the database file.
		EvvaniaManagers reopened = new EvvaniaManagers(new File(folder, "test.evvania").getPath(), false);
		NonAvailability saved = reopened.getNonAvailabilityManager().list().get(0);
		assertEquals("Malade", saved.getSummary());
		assertEquals("Jean", saved.getEmployee().getFirstname());
	}

	@Test
	public void okNeedsAnEmployeeAndAnEndAfterTheStart() throws Exception {
		EvvaniaManagers managers = withEmployee(folder);
		Employee employee = managers.getEmployeeManager().list().get(0);
		// A lambda can change an array element but not a local variable, so the three button
		// states are stored here and asserted only after open returns.
		boolean[] okEnabled = new boolean[3];
		TestSupport.inRealm(() -> {
			NonAvailabilityDialog dlg = new NonAvailabilityDialog((Shell) null, managers, NonAvailabilityDialog.NEW);
			dlg.setEmployee(employee);
			dlg.setStartDate(new GregorianCalendar(2024, Calendar.MAY, 14).getTime());
			// The end date, May 13, falls before the start date, May 14, so OK should start
			// disabled.
			dlg.setEndDate(new GregorianCalendar(2024, Calendar.MAY, 13).getTime());
			TestSupport.onNextShell(shell -> {
				// The end is before the start.
				Button ok = TestSupport.findButton(shell, IDialogConstants.OK_LABEL);
				okEnabled[0] = ok.isEnabled();
				DateTime start = TestSupport.find(shell, DateTime.class).get(0);
				// Moving the start to May 12 puts it before the May 13 end. setDate fires no
				// event, so the listener is notified by hand to make the dialog check its fields
				// again.
				start.setDate(2024, Calendar.MAY, 12);
				start.notifyListeners(SWT.Selection, new Event());
				okEnabled[1] = ok.isEnabled();
				// No employee.
				TestSupport.find(shell, Text.class).get(0).setText("");
				okEnabled[2] = ok.isEnabled();
				// Cancel closes the dialog, so that dlg.open() below can return.
				TestSupport.press(TestSupport.findButton(shell, IDialogConstants.CANCEL_LABEL));
			});
			dlg.open();
		});
		assertFalse(okEnabled[0]);
		assertTrue(okEnabled[1]);
		assertFalse(okEnabled[2]);
	}
}
