package com.evvania.ui.views.production;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.ProductionEvent;
import com.evvania.core.Shift;
import com.evvania.core.TimeRanges;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.Localized;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;

/**
 * Action used to copy the previous week's shifts and their production into the week of the current
 * date, one week later. The shifts the week lacks (same team, same times plus seven days) are
 * created; the production events are added to the matching shifts, which creates their tasks.
 */
public class DuplicateProductionEventAction extends Action {

	/** Date property. */
	public static final String DATE = "date";

	/**
	 * Return the date one week later, at the same time of day.
	 */
	private static Date nextWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 7);
		return cal.getTime();
	}

	/** The context running the copy. */
	private IRunnableContext context;

	/** Current date. */
	private Date date;

	/** The managers. */
	private EvvaniaManagers managers;

	/**
	 * Create the action.
	 * 
	 * @param managers
	 *            the managers.
	 * @param shellProvider
	 *            the shell provider.
	 * @param context
	 *            the runnable context showing the progress.
	 */
	public DuplicateProductionEventAction(EvvaniaManagers managers, IShellProvider shellProvider, IRunnableContext context) {
		this.managers = managers;
		this.context = context;
		setText(Localized.__("Copier"));
		setToolTipText(Localized.__("Copie la production de la semaine précédente dans la semaine en cours"));
		// Disabled until a date is set.
		setEnabled(canRun());
	}

	protected boolean canRun() {
		return date != null;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public void run() {
		if (date == null) {
			return;
		}
		try {
			context.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						runCopy(monitor);
					} catch (ManagerException e) {
						// Shown by the caller, on the user interface thread.
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			});
		} catch (InvocationTargetException e) {
			EvvaniaPolicy.showException(e.getCause());
		} catch (InterruptedException e) {
			EvvaniaPolicy.showException(e);
		}
	}

	/**
	 * Copy the previous week into the week of the date.
	 * 
	 * @param monitor
	 *            the progress monitor.
	 */
	protected void runCopy(IProgressMonitor monitor) throws ManagerException {
		monitor.beginTask(Localized.__("Copie de la production... "), IProgressMonitor.UNKNOWN);
		int firstDayOfWeek = managers.getApplicationSettingManager().getFirstDayOfWeek();
		Date start = TimeRanges.previousWeek(date, firstDayOfWeek);
		Date end = TimeRanges.getWeekEnd(start, firstDayOfWeek);
		List<Shift> existing = managers.getShiftManager().list(TimeRanges.getWeekStart(date, firstDayOfWeek),
				TimeRanges.getWeekEnd(date, firstDayOfWeek));

		// Find or create the copy of each shift starting in the previous week.
		Map<Shift, Shift> copies = new HashMap<Shift, Shift>();
		List<Shift> created = new ArrayList<Shift>();
		for (Shift shift : managers.getShiftManager().list(start, end)) {
			if (shift.getStartDate().before(start)) {
				continue;
			}
			Date copyStart = nextWeek(shift.getStartDate());
			Date copyEnd = nextWeek(shift.getEndDate());
			Shift copy = null;
			for (Shift s : existing) {
				if (s.getTeam() == shift.getTeam() && s.getStartDate().equals(copyStart) && s.getEndDate().equals(copyEnd)) {
					copy = s;
				}
			}
			if (copy == null) {
				copy = new Shift();
				copy.setTeam(shift.getTeam());
				copy.setStartDate(copyStart);
				copy.setEndDate(copyEnd);
				created.add(copy);
			}
			copies.put(shift, copy);
		}

		// Copy the production of those shifts.
		List<ProductionEvent> events = new ArrayList<ProductionEvent>();
		for (ProductionEvent event : managers.getProductionEventManager().list(start, end)) {
			Shift copy = copies.get(event.getShift());
			if (copy != null) {
				ProductionEvent e = new ProductionEvent();
				e.setProduct(event.getProduct());
				e.setShift(copy);
				events.add(e);
			}
		}
		if (!created.isEmpty()) {
			managers.getShiftManager().add(created);
		}
		if (!events.isEmpty()) {
			managers.getProductionEventManager().add(events);
		}
	}

	/**
	 * Fires a property change only when the value really changes, treating null safely. The
	 * enabled state follows the date.
	 */
	public void setDate(Date date) {
		if ((this.date == null && date != null) || (this.date != null && date == null)
				|| (this.date != null && date != null && !date.equals(this.date))) {
			Date oldValue = this.date;
			this.date = date;
			firePropertyChange(DATE, oldValue, this.date);
			setEnabled(canRun());
		}
	}
}
