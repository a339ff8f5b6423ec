/*
 * Tests the shifts view and its actions against a database created in the temporary folder. One
 * test adds a shift through the view's dialog, then checks the stored shift and the planner item.
 * The other runs the remove-all action on a date and checks that only that week's shift is
 * deleted. Dialog handling is registered with onNextShell before the click or run that opens the
 * dialog.
 */
package com.evvania.ui.views.shifts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.patrikdufresne.planner.Planner;
import com.patrikdufresne.planner.PlannerItem;
import com.evvania.TestSupport;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.core.Team;
import com.evvania.core.TimeRanges;
import com.evvania.ui.EvvaniaMainWindow;
import com.evvania.ui.databinding.manager.ShiftComputedSet;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shifts view and its actions on a real database.
 */
public class ShiftActionsTest {

	@TempDir
	File folder;

	/** A day of May 2024: the week of the 12th runs from Sunday 12 to Saturday 18. */
	static Date date(int day, int hour) {
		return new GregorianCalendar(2024, Calendar.MAY, day, hour, 0).getTime();
	}

	@Test
	public void addShiftThroughTheView() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Team team = new Team();
		team.setName("1-Jour");
		// The colour text "255,0,0" is what the planner item's background must show as RGB(255, 0,
		// 0) further down.
		team.setColor("255,0,0");
		managers.add(Arrays.asList(team));
		EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
		// Index 0 holds the OK button's state before a team is chosen, and index 1 its state
		// after. The values are recorded inside the dialog callback and asserted only after the
		// realm block ends.
		boolean[] okEnabled = new boolean[2];
		TestSupport.inRealm(() -> {
			EvvaniaMainWindow window = TestSupport.open(managers);
			Control tab = TestSupport.view(window, 1);
			// The add action starts the dialog on the view's date: today.
			TestSupport.onNextShell(dlg -> {
				// OK stays disabled until a team is chosen.
				Button ok = TestSupport.findButton(dlg, IDialogConstants.OK_LABEL);
				okEnabled[0] = ok.isEnabled();
				Combo teams = TestSupport.find(dlg, Combo.class).get(0);
				teams.select(teams.indexOf("Jour"));
				// SWT's select() sends no Selection event, so the event is fired by hand for the
				// dialog to notice the chosen team.
				teams.notifyListeners(SWT.Selection, new Event());
				okEnabled[1] = ok.isEnabled();
				TestSupport.press(ok);
			});
			TestSupport.click(tab, "Ajouter");

			Date today = new Date();
			// The week is taken around today with Sunday as its first day, because the dialog
			// starts on today's date; exactly one shift must fall in it.
			ShiftComputedSet week = new ShiftComputedSet(managers, new WritableValue(TimeRanges.getWeekStart(today,
					Calendar.SUNDAY), Date.class), new WritableValue(TimeRanges.getWeekEnd(today, Calendar.SUNDAY), Date.class));
			assertEquals(1, week.size());
			assertEquals(team, ((Shift) week.iterator().next()).getTeam());
			// The planner shows the team on its colour; the new shift is selected, so it can be edited.
			PlannerItem item = TestSupport.find(tab, Planner.class).get(0).getItems()[0];
			assertEquals("Jour", item.getText());
			assertEquals(new RGB(255, 0, 0), item.getBackground().getRGB());
			assertTrue(TestSupport.toolItem(tab, "Modifier").isEnabled());
			window.close();
		});
		assertFalse(okEnabled[0]);
		assertTrue(okEnabled[1]);
	}

	@Test
	public void removeAllLeavesTheOtherWeek() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Shift[] shifts = new Shift[2];
		for (int i = 0; i < 2; i++) {
			shifts[i] = new Shift();
			// For i = 0 this is Monday 13 May, 7:00 to 15:00, inside the week of 12 to 18; for i =
			// 1 it is Monday 20, in the following week.
			shifts[i].setStartDate(date(13 + 7 * i, 7));
			shifts[i].setEndDate(date(13 + 7 * i, 15));
		}
		managers.add(Arrays.asList(shifts));
		Shell shell = new Shell(TestSupport.display());
		RemoveAllShiftAction action = new RemoveAllShiftAction(managers, () -> shell,
				(fork, cancelable, runnable) -> runnable.run(new NullProgressMonitor()));
		// The 15th lies in the week of 12 to 18, so only shifts[0] is removed and shifts[1] must
		// remain.
		action.setDate(date(15, 0));
		TestSupport.onNextShell(dlg -> TestSupport.press(TestSupport.findButton(dlg, IDialogConstants.YES_LABEL)));
		action.run();
		shell.dispose();
		assertEquals(Arrays.asList(shifts[1]), managers.getShiftManager().list());
	}
}
