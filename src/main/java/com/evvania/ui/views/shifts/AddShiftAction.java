package com.evvania.ui.views.shifts;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.jface.AbstractAddAction;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.core.Team;
import com.evvania.core.TimeRanges;
import com.evvania.ui.Localized;
import com.evvania.ui.theme.Resources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.IShellProvider;

/**
 * Action that asks for a team and a time range in a ShiftDialog, then creates one Shift from the
 * answer.
 */
public class AddShiftAction extends AbstractAddAction {

	/**
	 * Shift's date property changed event name.
	 */
	public static final String DATE = "date";
	/** The current date; */
	private Date date;
	/** The current event's end. */
	private Date end;
	/** The current event's team. */
	private Team team;
	/** The current event's start. */
	private Date start;

	/**
	 * Constructor.
	 * 
	 * @param managers
	 *            the evvania managers.
	 * @param shellProvider
	 *            the shell provider.
	 * @param selectionProvider
	 *            the selection provider.
	 */
	public AddShiftAction(EvvaniaManagers managers, IShellProvider shellProvider, ISelectionProvider selectionProvider) {
		super(managers, shellProvider, selectionProvider);
		setText(Localized.__("Ajouter")); //$NON-NLS-1$
		setToolTipText(Localized.__("Ajoute un quart de travail.")); //$NON-NLS-1$
		setImageDescriptor(Resources.getImageDescriptor("Resources.iconListAdd16")); //$NON-NLS-1$
	}

	@Override
	protected boolean canCreateObject() {
		return true;
	}

	/**
	 * Builds a single Shift from the team, start and end that run() stored in the fields just
	 * before calling super.run().
	 */
	@Override
	protected List<? extends ManagedObject> createObjects() {
		List<ManagedObject> list = new ArrayList<ManagedObject>();
		Shift event = new Shift();
		event.setTeam(team);
		event.setStartDate(start);
		event.setEndDate(end);
		list.add(event);
		return list;
	}

	public Date getDate() {
		return date;
	}

	@Override
    public void run() {

		// Create and open the dialog.
		ShiftDialog dlg = new ShiftDialog(getShellProvider(), (EvvaniaManagers) getManagers(), ShiftDialog.NEW);
		// With no date set, the dialog opens on the current time. Start and end get the same
		// instant, which passes the dialog's start-not-after-end rule.
		Date curDate = (date == null ? new Date() : date);
		dlg.setStart(curDate);
		dlg.setEnd(curDate);
		dlg.setTeam(null);
		if (dlg.open() != Dialog.OK) {
			return;
		}

		// Retrieve the input, cancel if not ok.
		start = TimeRanges.removeSecond(dlg.getStart());
		end = TimeRanges.removeSecond(dlg.getEnd());
		team = dlg.getTeam();
		// Start equal to end is accepted; only start after end is rejected. Returning here creates
		// nothing, but the fields keep this attempt's values.
		if (team == null || start == null || end == null || (start.compareTo(end) > 0)) {
			return;
		}

		// Run
		super.run();
    }

	/**
	 * Fires DATE only on a real change, including to or from null. Setting an equal date fires
	 * nothing.
	 */
	public void setDate(Date date) {
		if (((this.date == null) && (date != null)) || ((this.date != null) && (date == null))
		        || ((this.date != null) && (date != null) && (!date.equals(this.date)))) {
			Date oldValue = this.date;
			this.date = date;
			firePropertyChange(DATE, oldValue, this.date);
		}
	}
}
