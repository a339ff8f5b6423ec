/*
 * Edits an existing shift through a ShiftDialog opened in EDIT style, then saves the new values
 * with the shift manager. An instance holds the selected shift: setShift fires a "shift" property
 * change and recomputes enablement, so run only acts once a shift has been set. The static edit
 * method holds all the dialog and save logic and can be called without an action instance.
 */
package com.evvania.ui.views.shifts;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.theme.Resources;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

public class EditShiftAction extends Action {

	/**
	 * Selected shift's changed event.
	 */
	public static final String SHIFT = "shift";

	/**
	 * Seeds the dialog with the shift's current team and dates and returns without changes on
	 * cancel, on a missing team or date, or when start is after end.
	 */
	public static void edit(EvvaniaManagers managers, Shell shell, Shift event) {
		// Create and open the dialog.
		ShiftDialog dlg = new ShiftDialog(shell, managers, ShiftDialog.EDIT);
		dlg.setStart(event.getStartDate());
		dlg.setEnd(event.getEndDate());
		dlg.setTeam(event.getTeam());
		if (dlg.open() != Dialog.OK) {
			return;
		}
		// Retrieve the input and update.
		if (dlg.getTeam() == null || dlg.getStart() == null || dlg.getEnd() == null
		        || dlg.getStart().compareTo(dlg.getEnd()) > 0) {
			return;
		}
		// The values are written onto the caller's object before update, so if update throws, that
		// object keeps the new values and the error is only displayed.
		event.setTeam(dlg.getTeam());
		event.setStartDate(dlg.getStart());
		event.setEndDate(dlg.getEnd());
		try {
			managers.getShiftManager().update(Arrays.asList(event));
		} catch (ManagerException e1) {
			EvvaniaPolicy.showException(e1);
		}
	}
	/** The evvania managers. */
	private EvvaniaManagers managers;

	private IShellProvider shellProvider;

	/** The selected event. */
	private Shift shift;

	/**
	 * Constructor.
	 * 
	 * @param managers
	 *            the evvania managers.
	 * @param provider
	 *            the shell provider.
	 */
	public EditShiftAction(EvvaniaManagers managers, IShellProvider provider) {
		this.managers = managers;
		this.shellProvider = provider;
		setText(Localized.__("Modifier")); //$NON-NLS-1$
		setToolTipText(Localized.__("Modifier un quart de travail")); //$NON-NLS-1$
		setImageDescriptor(Resources.getImageDescriptor("Resources.iconEdit16")); //$NON-NLS-1$
		// The shift is still null here, so the action starts disabled.
		setEnabled(canRun());
	}

	protected boolean canRun() {
		return shift != null;
	}

	public Shift getShift() {
		return shift;
	}

	public void run() {
		if (shift == null) {
			return;
		}
		// Create and open the dialog.
		edit(managers, shellProvider.getShell(), shift);
	}

	public void setShift(Shift shift) {
		// Fires only on a real change (null to non-null, non-null to null, or not equal). Setting
		// an equal shift twice fires once and leaves enablement unchanged.
		if (((this.shift == null) && (shift != null)) || ((this.shift != null) && (shift == null))
				|| ((this.shift != null) && (shift != null) && (!shift.equals(this.shift)))) {
			Shift oldValue = this.shift;
			this.shift = shift;
			firePropertyChange(SHIFT, oldValue, this.shift);
			setEnabled(canRun());
		}
	}

}
