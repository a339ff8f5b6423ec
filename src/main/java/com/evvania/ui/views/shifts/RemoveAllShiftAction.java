/*
 * Deletes every shift in the week that contains the selected date, after a yes/no confirmation.
 * setDate stores the date, fires a "date" property change and enables the action. run asks for
 * confirmation and then executes runRemove inside the supplied runnable context with a progress
 * monitor. runRemove computes the week bounds from the application's first day of the week, lists
 * the shifts in that range and removes them. Manager errors are displayed rather than propagated.
 */
package com.evvania.ui.views.shifts;

import com.patrikdufresne.jface.dialogs.DetailMessageDialog;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.core.TimeRanges;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.theme.Resources;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;

public class RemoveAllShiftAction extends Action {

	/**
	 * "date" property change event name.
	 */
	public static final String DATE = "date";

	/** The context used to run the action. */
	private IRunnableContext context;

	/** The selected date. */
	private Date date;

	/** The evvania managers. */
	private EvvaniaManagers managers;

	private IShellProvider shellProvider;

	/**
	 * Constructor.
	 * 
	 * @param managers
	 *            the evvania managers.
	 * @param shellProvider
	 *            the shell provider.
	 * @param context
	 *            the context used to run the removal.
	 */
	public RemoveAllShiftAction(EvvaniaManagers managers, IShellProvider shellProvider, IRunnableContext context) {
		// All three collaborators are required; a null argument fails at construction rather than
		// later inside run.
		if (shellProvider == null || managers == null || context == null) {
			throw new NullPointerException();
		}
		this.managers = managers;
		this.shellProvider = shellProvider;
		this.context = context;
		setText(Localized.__("Tout supprimer")); //$NON-NLS-1$
		setToolTipText(Localized
				.__("Supprime tous les quarts de travail pour la semaine en cours.")); //$NON-NLS-1$
		setImageDescriptor(Resources.getImageDescriptor("Resources.iconListRemoveAll16")); //$NON-NLS-1$
		// No date is set yet, so the action starts disabled.
		setEnabled(canRun());
	}

	protected boolean canRun() {
		return date != null;
	}

	public Date getDate() {
		return date;
	}

	public void run() {
		if (date == null) {
			return;
		}

		// Get a confirmation.
		DetailMessageDialog dlg = DetailMessageDialog
		        .openDetailYesNoQuestion(
		                shellProvider.getShell(),
		                Localized.__("Tout supprimer"), Localized.__("Êtes-vous sûr de vouloir supprimer les quarts de travail pour la semaine en cours ?"),
		                Localized.__("Ceci aura pour effet de supprimer tous les quarts de travail pour la semaine en cours ainsi que les événements de production associés et leurs tâches."), //$NON-NLS-4$
		                null);
		// Any answer other than Yes, including closing the dialog, cancels the removal.
		if (dlg.getReturnCode() != IDialogConstants.YES_ID) {
			return;
		}

		// Run removal in progress
		try {
			// The two flags ask the context to fork and to allow cancellation. runRemove reads the
			// date field at the moment it executes.
			context.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					runRemove(monitor);
				}
			});
		} catch (InvocationTargetException e) {
			EvvaniaPolicy.showException(e);
		} catch (InterruptedException e) {
			EvvaniaPolicy.showException(e);
		}
	}

	/**
	 * Implement the removal
	 * 
	 * @param monitor
	 */
	protected void runRemove(IProgressMonitor monitor) {
		// The total work is UNKNOWN because the number of shifts is only known after listing.
		// monitor.done still runs after a ManagerException because that exception is caught inside
		// the try.
		monitor.beginTask(Localized.__("Suppression des quarts de travail... "), IProgressMonitor.UNKNOWN);
		try {

			// Get date start and end date for this week.
			Date start = TimeRanges.getWeekStart(date, managers.getApplicationSettingManager().getFirstDayOfWeek());
			// Both bounds use the same date and the same first-day-of-week setting, so start and
			// end enclose a single week.
			Date end = TimeRanges.getWeekEnd(date, managers.getApplicationSettingManager().getFirstDayOfWeek());

			// Get every shift in this date range.
			List<Shift> shifts = managers.getShiftManager().list(start, end);

			// Remove them.
			managers.getShiftManager().remove(shifts);

		} catch (ManagerException e) {
			EvvaniaPolicy.showException(e);
		}
		monitor.done();
	}

	public void setDate(Date date) {
		// Same change test as in setShift: the event fires, and enablement is recomputed, only
		// when the date actually changes.
		if (((this.date == null) && (date != null)) || ((this.date != null) && (date == null))
				|| ((this.date != null) && (date != null) && (!date.equals(this.date)))) {
			Date oldValue = this.date;
			this.date = date;
			firePropertyChange(DATE, oldValue, this.date);
			setEnabled(canRun());
		}
	}
}
