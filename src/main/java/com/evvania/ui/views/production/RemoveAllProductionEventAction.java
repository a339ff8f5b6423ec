package com.evvania.ui.views.production;

import com.patrikdufresne.jface.dialogs.DetailMessageDialog;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.ProductionEvent;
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

/**
 * Action used to remove all production event for the week of the current date.
 */
public class RemoveAllProductionEventAction extends Action {

	/** Date property. */
	public static final String DATE = "date";
	/** The context. */
	private IRunnableContext context;

	/** Current date. */
	private Date date;
	/** The managers. */
	private EvvaniaManagers managers;

	/** The shell provider. */
	private IShellProvider shellProvider;

	/**
	 * Create the action.
	 * 
	 * @param managers
	 *            the managers.
	 * @param shellProvider
	 *            the workbench window.
	 * @param context
	 *            the runnable context.
	 */
	public RemoveAllProductionEventAction(EvvaniaManagers managers, IShellProvider shellProvider, IRunnableContext context) {
		// Parameter validation.
		if (shellProvider == null || managers == null || context == null) {
			// All three collaborators are required.
			throw new NullPointerException();
		}

		// initialize.
		this.managers = managers;
		this.shellProvider = shellProvider;
		this.context = context;

		// configure this action.
		setText(Localized.__("Tout supprimer"));
		setToolTipText(Localized.__("Supprime tous les événements de production"));

		// Try to find an image for this action.
		setImageDescriptor(Resources.getImageDescriptor("Resources.iconListRemoveAll16"));

		// Enabled ?
		setEnabled(canRun());
	}

	/**
	 * Return true if this action can be run.
	 * 
	 * @return true if action can be run.
	 */
	protected boolean canRun() {
		// The date is null until setDate is called, so the action starts disabled.
		return date != null;
	}

	/**
	 * Return the current date.
	 * 
	 * @return the current date.
	 */
	public Date getDate() {
		return date;
	}

	@Override
	public void run() {
		// Guards direct calls while no date is set.
		if (date == null) {
			return;
		}
		DetailMessageDialog dlg = DetailMessageDialog
				.openDetailYesNoQuestion(shellProvider.getShell(), Localized.__("Tout supprimer"),
						Localized.__("Êtes-vous sûr de vouloir supprimer toute la production de la semaine en cours ?"),
						Localized.__("Cette opération permet de supprimer tous les événements de production pour la semaine actuellement affichée. Ceci aura pour effet de supprimer également toutes les tâches de cette même semaine."),
						null);
		// No ?
		if (dlg.getReturnCode() != IDialogConstants.YES_ID) {
			return;
		}
		try {
			// Fork and cancelable are both true, so runRemove runs outside the UI thread. It reads
			// the date field at the time it runs.
			context.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					runRemove(monitor);
				}
			});
		}
		catch (InvocationTargetException e) {
			EvvaniaPolicy.showException(e);
		}
		catch (InterruptedException e) {
			EvvaniaPolicy.showException(e);
		}
	}

	/**
	 * This method is used to delete all production events of the week.
	 * 
	 * @param monitor
	 *            the progress monitor.
	 */
	protected void runRemove(IProgressMonitor monitor) {
		monitor.beginTask(Localized.__("Suppression des événements de production... "), IProgressMonitor.UNKNOWN);
		// The week bounds come from the configured first day of the week, so removal covers the
		// whole week containing the date.
		try {
			// Compute the week start to compute the week end.
			Date start = TimeRanges.getWeekStart(date, managers.getApplicationSettingManager().getFirstDayOfWeek());
			Date end = TimeRanges.getWeekEnd(date, managers.getApplicationSettingManager().getFirstDayOfWeek());

			List<ProductionEvent> events = managers.getProductionEventManager().list(start, end);
			managers.getProductionEventManager().remove(events);
		}
		catch (ManagerException e) {
			// Manager failures are reported here and not rethrown, so context.run sees success.
			// done() is reached on success or after a ManagerException.
			EvvaniaPolicy.showException(e);
		}
		monitor.done();
	}

	/**
	 * Fires a property change only when the value really changes, treating null safely. The
	 * enabled state follows the date.
	 */
	public void setDate(Date date) {
		// Changed ?
		if ((this.date == null && date != null) || (this.date != null && date == null)
				|| (this.date != null && date != null && !date.equals(this.date))) {
			Date oldValue = this.date;
			this.date = date;
			firePropertyChange(DATE, oldValue, this.date);
			setEnabled(canRun());
		}
	}
}
