package com.evvania.ui.views.planif.printing;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.printing.PrintAction;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.TimeRanges;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;

import java.util.Date;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Print action for weekly transfert planification summary.
 */
public class PlanifWeekTransfertPrintAction extends PrintAction {

    /** The property name for the propertySupport. */
    public static final String DATE = "date";

    /** The evvania to be use to open the view */
    private EvvaniaManagers managers;

    /** The currently selected day. */
    private Date date;

    /**
     * The shell provider to use to open the view.
     */
    private IShellProvider shellProvider;

    /**
     * Create a new print action for weekly transfert of the planification.
     * 
     * @param evvaniaManagers
     *            an instance of EvvaniaManagers.
     * @param shellProvider
     *            a shell provider.
     * 
     * @throws NullPointerException
     *             if one of the arguments are null.
     */
    public PlanifWeekTransfertPrintAction(EvvaniaManagers evvaniaManagers, IShellProvider shellProvider) {
        // run() is overridden without calling super.run(), so this factory never prints; the
        // wizard builds its own factory.
        super(shellProvider, new PlanifWeekTransfertPrintFactory(), 0);

        if (shellProvider == null || evvaniaManagers == null)
            throw new NullPointerException();

        this.shellProvider = shellProvider;
        this.managers = evvaniaManagers;

        setText(Localized.__("Imprimer programmation des équipes de travail"));
    }

    /*
     * @see com.patrikdufresne.printing.PrintAction#canRun()
     */
    @Override
    protected boolean canRun() {
        // The action can run only once a date has been set.
        return date != null;
    }

    /**
     * Return the date.
     */
    public Date getDate() {
        return date;
    }

    /*
     * @see com.patrikdufresne.printing.PrintAction#run()
     */
    @Override
    public void run() {

        int firstDayOfWeek;
        try {
            // The setting is read again on every run; if it fails, the error is shown and no
            // wizard opens.
            firstDayOfWeek = managers.getApplicationSettingManager().getFirstDayOfWeek();
        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
            return;
        }

        PlanifWeekTransfertPrintWizard wizard = new PlanifWeekTransfertPrintWizard(managers);
        wizard.setDate(date);
        // The second date defaults to the week before the selected date, using the configured
        // first day of week.
        wizard.setPreviousDate(TimeRanges.previousWeek(date, firstDayOfWeek));
        WizardDialog dlg = new WizardDialog(shellProvider.getShell(), wizard);
        dlg.open();
    }

    /**
     * Set the date.
     * 
     * @param date
     *            the date to set
     */
    public void setDate(Date date) {
        Date oldValue = this.date;
        this.date = date;
        // Listeners get the old and new date under DATE, then the enabled state is recomputed, so
        // a null date disables the action.
        firePropertyChange(DATE, oldValue, date);
        setEnabled(canRun());
    }
}
