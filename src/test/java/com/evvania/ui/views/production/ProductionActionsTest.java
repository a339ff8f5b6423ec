/*
 * Exercises the production view's pieces against a database in a temporary folder: the observable
 * maps that label shifts and production events, the edit and duplicate actions, week navigation in
 * the main window, and the remove-all button. Helpers create a product with a task count at one
 * position, add production events to a shift, and count a shift's events per product. Most tests
 * check these counts and the task totals after an action has run.
 */
package com.evvania.ui.views.production;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvania.TestSupport;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.ProductPosition;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Shift;
import com.evvania.core.Team;
import com.evvania.ui.EvvaniaMainWindow;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.patrikdufresne.planner.Planner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The production view's label and actions on a real database.
 */
public class ProductionActionsTest {

	@TempDir
	File folder;

	/** A day of May 2024: the week of the 12th runs from Sunday 12 to Saturday 18. */
	static Date date(int day, int hour) {
		// Calendar.MAY is used directly, so date(13, 7) is Monday, May 13, 2024, at 07:00.
		return new GregorianCalendar(2024, Calendar.MAY, day, hour, 0).getTime();
	}

	/** A product that needs the given number of tasks at one position. */
	static Product product(EvvaniaManagers managers, String refId, String name, int tasks) throws Exception {
		// The product, its new position and the link between them are stored together in a single
		// add call. The link's number is how many tasks each production event of this product
		// gets.
		Product product = new Product();
		product.setRefId(refId);
		product.setName(name);
		ProductPosition pp = new ProductPosition();
		pp.setProduct(product);
		pp.setPosition(new Position());
		pp.setNumber(tasks);
		managers.add(Arrays.asList(product, pp.getPosition(), pp));
		return product;
	}

	static void produce(EvvaniaManagers managers, Shift shift, Product product, int count) throws Exception {
		List<ProductionEvent> events = new ArrayList<ProductionEvent>();
		// Each event stands for one unit of the product on the shift, and all of them are stored
		// in a single add call.
		for (int i = 0; i < count; i++) {
			ProductionEvent event = new ProductionEvent();
			event.setProduct(product);
			event.setShift(shift);
			events.add(event);
		}
		managers.getProductionEventManager().add(events);
	}

	/** The number of production events of each product on the shift. */
	static Map<Product, Integer> count(EvvaniaManagers managers, Shift shift) throws Exception {
		Map<Product, Integer> count = new HashMap<Product, Integer>();
		for (ProductionEvent event : managers.getProductionEventManager().list()) {
			// Events are matched to the shift by object identity.
			if (event.getShift() == shift) {
				// merge adds 1 per event, so events for A, A and B give {A=2, B=1}.
				count.merge(event.getProduct(), 1, Integer::sum);
			}
		}
		return count;
	}

	@Test
	public void shiftLabelListsProductsAndTotal() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Product a = product(managers, "A1", "Alpha", 1);
		Product b = product(managers, "B2", "Beta", 1);
		Shift shift = TestSupport.shift(managers, null, date(13, 7));
		produce(managers, shift, b, 1);
		produce(managers, shift, a, 2);
		TestSupport.inRealm(() -> {
			ShiftProductionEventObservableMap labels = new ShiftProductionEventObservableMap(managers, new WritableSet(
					Arrays.asList(shift), Shift.class));
			// A1 is listed before B2 even though B's event was added first. Lines end with \r\n,
			// and the total adds up the counts: 2 + 1 = 3.
			assertEquals("2 x A1 - Alpha\r\n1 x B2 - Beta\r\nTotal: 3", labels.get(shift));
		});
	}

	@Test
	public void labelsGoWithTheirElementLeavingTheSet() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Product a = product(managers, "A1", "Alpha", 1);
		Shift kept = TestSupport.shift(managers, null, date(13, 7));
		Shift gone = TestSupport.shift(managers, null, date(14, 7));
		produce(managers, kept, a, 2);
		List<ProductionEvent> events = managers.getProductionEventManager().list();
		TestSupport.inRealm(() -> {
			WritableSet shifts = new WritableSet(Arrays.asList(kept, gone), Shift.class);
			WritableSet eventSet = new WritableSet(events, ProductionEvent.class);
			ShiftProductionEventObservableMap shiftLabels = new ShiftProductionEventObservableMap(managers, shifts);
			ProductionEventLabelObservableMap eventLabels = new ProductionEventLabelObservableMap(managers, eventSet);
			// Listened to, as by a viewer, the maps follow their sets.
			shiftLabels.addMapChangeListener(event -> {
			});
			eventLabels.addMapChangeListener(event -> {
			});
			// The kept shift has two events. After removing the gone shift and the second event,
			// each map's keys should shrink to match its set.
			shifts.remove(gone);
			eventSet.remove(events.get(1));
			assertEquals(Arrays.asList(kept), new ArrayList<Object>(shiftLabels.keySet()));
			assertEquals(Arrays.asList(events.get(0)), new ArrayList<Object>(eventLabels.keySet()));
		});
	}

	@Test
	public void editSetsEachQuantityAndItsTasks() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		// Each Alpha event needs 2 tasks and each Beta event needs 1, so the three Alpha events
		// start with 6 tasks.
		Product a = product(managers, "A1", "Alpha", 2);
		Product b = product(managers, "B2", "Beta", 1);
		Shift shift = TestSupport.shift(managers, null, date(13, 7));
		produce(managers, shift, a, 3);
		Shell shell = new Shell(TestSupport.display());
		EditProductionEventAction action = new EditProductionEventAction(managers, () -> shell);
		// The action stays disabled until a shift is set.
		assertFalse(action.isEnabled());
		action.setShift(shift);
		assertTrue(action.isEnabled());

		// The spinners follow the products' order and start at the current counts.
		int[] initial = new int[2];
		// The dialog opens inside action.run(), so its handler is registered first. The counts are
		// changed to Alpha 1 and Beta 2.
		TestSupport.onNextShell(dlg -> {
			List<Spinner> spinners = TestSupport.find(dlg, Spinner.class);
			initial[0] = spinners.get(0).getSelection();
			initial[1] = spinners.get(1).getSelection();
			spinners.get(0).setSelection(1);
			spinners.get(1).setSelection(2);
			TestSupport.press(TestSupport.findButton(dlg, IDialogConstants.OK_LABEL));
		});
		action.run();
		shell.dispose();

		assertEquals(3, initial[0]);
		assertEquals(0, initial[1]);
		Map<Product, Integer> expected = new HashMap<Product, Integer>();
		expected.put(a, 1);
		expected.put(b, 2);
		assertEquals(expected, count(managers, shift));
		// One event of A with 2 tasks, two of B with 1 task each; the removed events lost theirs.
		assertEquals(4, managers.getTaskManager().list().size());
	}

	@Test
	public void duplicateCopiesThePreviousWeek() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Team t = new Team();
		Team u = new Team();
		managers.add(Arrays.asList(t, u));
		Product a = product(managers, "A1", "Alpha", 2);
		Product b = product(managers, "B2", "Beta", 1);
		// The previous week: two shifts with production.
		Shift s1 = TestSupport.shift(managers, t, date(6, 7));
		Shift s2 = TestSupport.shift(managers, u, date(7, 7));
		produce(managers, s1, a, 2);
		produce(managers, s2, b, 1);
		// The week already has the copy of s1 (same team, one week later).
		Shift existing = TestSupport.shift(managers, t, date(13, 7));

		// The runnable context runs the work at once with a NullProgressMonitor, so run returns
		// only after the copy is done. The shell supplier returns null.
		DuplicateProductionEventAction action = new DuplicateProductionEventAction(managers, () -> null,
				(fork, cancelable, runnable) -> runnable.run(new NullProgressMonitor()));
		assertFalse(action.isEnabled());
		// Wednesday, May 15, at noon lies in the week of May 12 to 18. The previous week has s1 on
		// Monday the 6th and s2 on Tuesday the 7th.
		action.setDate(date(15, 12));
		action.run();

		List<Shift> week = managers.getShiftManager().list(date(12, 0), date(18, 23));
		assertEquals(2, week.size());
		// Since s1's copy already exists, only s2 gets a new shift. The list order is not relied
		// on, so the shift that is not existing is picked.
		Shift created = week.get(0) == existing ? week.get(1) : week.get(0);
		assertEquals(u, created.getTeam());
		// The copy keeps s2's team and moves its times one week later: May 7 at 07:00 becomes May
		// 14 at 07:00, with the end expected at 15:00.
		assertEquals(date(14, 7), created.getStartDate());
		assertEquals(date(14, 15), created.getEndDate());
		// The shift already in place still receives a copy of s1's production events.
		assertEquals(count(managers, s1), count(managers, existing));
		assertEquals(count(managers, s2), count(managers, created));
		// The previous week is left as it was; the copies got their tasks.
		assertEquals(2, managers.getShiftManager().list(date(5, 0), date(11, 23)).size());
		// The previous week has 2 Alpha events of 2 tasks and 1 Beta event of 1 task, which is 5
		// tasks. The copies add the same 5, for 10 in total.
		assertEquals(10, managers.getTaskManager().list().size());
	}

	/** The first day of the week the main window's production view shows. */
	static Date shownWeek(EvvaniaMainWindow window) {
		// The first Planner in the shell gives the start date of the week that is shown.
		return TestSupport.find(window.getShell(), Planner.class).get(0).getStartDate();
	}

	@Test
	public void navigationMovesTheWeekKeptInThePreferences() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
		TestSupport.inRealm(() -> {
			EvvaniaMainWindow window = TestSupport.open(managers);
			// The window starts on the current week, and "Précédent" moves it back seven days.
			assertEquals(TestSupport.thisWeek(0, 0), shownWeek(window));
			TestSupport.click(window.getShell(), "Précédent");
			assertEquals(TestSupport.thisWeek(-7, 0), shownWeek(window));
			TestSupport.click(window.getShell(), "Aujourd'hui");
			assertEquals(TestSupport.thisWeek(0, 0), shownWeek(window));
			// After "Suivant", the window is closed and a new one is opened. The new window shows
			// the following week because the same preference store stays installed for both
			// windows.
			TestSupport.click(window.getShell(), "Suivant");
			window.close();
			// The next start shows the week kept in "context.date".
			window = TestSupport.open(managers);
			assertEquals(TestSupport.thisWeek(7, 0), shownWeek(window));
			window.close();
		});
	}

	@Test
	public void removeAllTakesTheWeeksProductionOnly() throws Exception {
		EvvaniaManagers managers = TestSupport.newManagers(folder);
		Product a = product(managers, "A1", "Alpha", 2);
		// One shift is in the current week and one is seven days later. Each gets one Alpha event
		// with 2 tasks.
		Shift shift = TestSupport.shift(managers, null, TestSupport.thisWeek(1, 7));
		Shift next = TestSupport.shift(managers, null, TestSupport.thisWeek(8, 7));
		produce(managers, shift, a, 1);
		produce(managers, next, a, 1);
		EvvaniaPreferences.setPreferenceStore(new PreferenceStore());
		TestSupport.inRealm(() -> {
			EvvaniaMainWindow window = TestSupport.open(managers);
			// The confirmation answer is registered before the click that asks the question.
			TestSupport.answer(IDialogConstants.YES_LABEL);
			TestSupport.click(window.getShell(), "Tout supprimer");
			window.close();
		});
		assertTrue(count(managers, shift).isEmpty());
		assertEquals(Map.of(a, 1), count(managers, next));
		// Both shifts remain. Only the current week's event and its tasks are gone, which leaves
		// the next week's event with its 2 tasks.
		assertEquals(2, managers.getShiftManager().list().size());
		assertEquals(2, managers.getTaskManager().list().size());
		assertTrue(managers.getTaskManager().list().stream().allMatch(t -> t.getProductionEvent().getShift() == next));
	}
}
