package com.evvania.ui.views;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.TimeRanges;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.Localized;

import java.util.Date;

import org.eclipse.jface.action.Action;

/**
 * Action moving its date one week back, to today or one week forward. A move of a week goes to the
 * first day of the previous or next week, as set in the application settings. The views bind the
 * "date" property to their date.
 */
public class ChangeDateAction extends Action {

	/** Date property. */
	public static final String DATE = "date";

	private static final int PREVIOUS = -1;

	private static final int TODAY = 0;

	private static final int NEXT = 1;

	/**
	 * Create the action going to the previous week.
	 */
	public static ChangeDateAction previousAction(EvvaniaManagers managers) {
		ChangeDateAction action = new ChangeDateAction(managers, PREVIOUS);
		action.setText(Localized.__("Précédent"));
		action.setToolTipText(Localized.__("Semaine précédente"));
		return action;
	}

	/**
	 * Create the action going to today.
	 */
	public static ChangeDateAction todayAction(EvvaniaManagers managers) {
		ChangeDateAction action = new ChangeDateAction(managers, TODAY);
		action.setText(Localized.__("Aujourd'hui"));
		action.setToolTipText(Localized.__("Semaine courante"));
		return action;
	}

	/**
	 * Create the action going to the next week.
	 */
	public static ChangeDateAction nextAction(EvvaniaManagers managers) {
		ChangeDateAction action = new ChangeDateAction(managers, NEXT);
		action.setText(Localized.__("Suivant"));
		action.setToolTipText(Localized.__("Semaine suivante"));
		return action;
	}

	/** The current date. */
	private Date date;

	/** The managers giving the first day of the week. */
	private EvvaniaManagers managers;

	/** PREVIOUS, TODAY or NEXT. */
	private int move;

	private ChangeDateAction(EvvaniaManagers managers, int move) {
		this.managers = managers;
		this.move = move;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Fires DATE only on a real change, to or from null included.
	 */
	public void setDate(Date date) {
		if (date == null ? this.date != null : !date.equals(this.date)) {
			Date oldValue = this.date;
			this.date = date;
			firePropertyChange(DATE, oldValue, this.date);
		}
	}

	@Override
	public void run() {
		if (move == TODAY) {
			setDate(new Date());
			return;
		}
		// Without a date, the move starts from today.
		Date current = date != null ? date : new Date();
		try {
			int firstDayOfWeek = managers.getApplicationSettingManager().getFirstDayOfWeek();
			if (move == PREVIOUS) {
				setDate(TimeRanges.previousWeek(current, firstDayOfWeek));
			} else {
				// The instant after the end of the week starts the next one.
				setDate(new Date(TimeRanges.getWeekEnd(current, firstDayOfWeek).getTime() + 1));
			}
		} catch (ManagerException e) {
			EvvaniaPolicy.showException(e);
		}
	}
}
