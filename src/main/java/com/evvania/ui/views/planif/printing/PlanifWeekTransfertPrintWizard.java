/*
 * Collects a selected date and an earlier comparison date for the work-team schedule printout,
 * then fills the print factory with data from both weeks. The dates live in two observable values:
 * the caller sets both before opening the dialog, and the single wizard page binds its calendar to
 * the earlier one. performFinish copies the observable values into plain fields, and initFactory
 * reads only those copies to compute the week ranges and load tasks and non-availabilities.
 */
package com.evvania.ui.views.planif.printing;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.printing.IPrintFactory;
import com.patrikdufresne.printing.PrintWizard;
import com.evvania.core.NonAvailability;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Task;
import com.evvania.core.TimeRanges;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.printing.EvvaniaPrintFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * The managers, date and previousDate fields are package-private because the wizard page reads
 * them directly to build its bindings and validation.
 */
public class PlanifWeekTransfertPrintWizard extends PrintWizard {

    /** The EvvaniaManagers */
    EvvaniaManagers managers;

    /** The starting date. */
    WritableValue date = new WritableValue(null, Date.class);

    /** The starting date value after the wizard finish. */
    private Date dateValue;

    /** The previous date. */
    WritableValue previousDate = new WritableValue(null, Date.class);

    /** The previous date value after the wizard finish. */
    private Date previousDateValue;

    public PlanifWeekTransfertPrintWizard(EvvaniaManagers managers) {
        super(new PlanifWeekTransfertPrintFactory());

        if (managers == null) {
            throw new NullPointerException();
        }

        this.managers = managers;

        setWindowTitle(Localized.__("Impression programmation des équipes de travail",0));

        // This is the only page added; it edits previousDate, while date keeps whatever setDate
        // was given.
        addPage(new PlanifWeekTransfertWizardPage());

    }

    /**
     * The selected starting date.
     * 
     * @return the starting date.
     */
    public Date getDate() {
        // Returns the live observable value, which can still change while the page is open, unlike
        // the copy stored in dateValue by performFinish.
        return (Date) date.getValue();
    }

    /**
     * The selected previous date.
     * 
     * @return the previous date.
     */
    public Date getPreviousDate() {
        return (Date) previousDate.getValue();
    }

    /*
     * @see com.patrikdufresne.printing.PrintWizard#initFactory(com.patrikdufresne.printing.IPrintFactory)
     */
    @Override
    protected void initFactory(IPrintFactory factory) throws InvocationTargetException {

        try {
            // Set customer name in sub title
            String customerName = managers.getApplicationSettingManager().getByName("customerName");
            ((EvvaniaPrintFactory) factory).setSubTitle(customerName);

            // Both week ranges use the same first-day-of-week setting, so each date is widened to
            // its full week; dateValue and previousDateValue are null until performFinish has
            // stored them.
            int firstDayOfWeek = managers.getApplicationSettingManager().getFirstDayOfWeek();
            Date start = TimeRanges.getWeekStart(dateValue, firstDayOfWeek);
            Date end = TimeRanges.getWeekEnd(dateValue, firstDayOfWeek);
            Date previousStart = TimeRanges.getWeekStart(previousDateValue, firstDayOfWeek);
            Date previousEnd = TimeRanges.getWeekEnd(previousDateValue, firstDayOfWeek);

            // Set the task
            Collection<Task> tasks = managers.getTaskManager().list(previousStart, previousEnd);
            // The previous week's tasks come first and the selected week's tasks are appended to
            // the same collection returned by the manager.
            tasks.addAll(managers.getTaskManager().list(start, end));
            ((PlanifWeekTransfertPrintFactory) factory).setTasks(tasks);

            List<NonAvailability> nonAvailabilities = managers.getNonAvailabilityManager().list(previousStart,
                    previousEnd);
            nonAvailabilities.addAll(managers.getNonAvailabilityManager().list(start, end));

            ((PlanifWeekTransfertPrintFactory) factory).setNonAvailabilties(nonAvailabilities);

        } catch (ManagerException e) {
            // A ManagerException is reported to the user and swallowed, so the factory keeps only
            // what had been set before the failure.
            EvvaniaPolicy.showException(e);
        }
    }

    @Override
    public boolean performFinish() {
        // The snapshot is taken before delegating, so that initFactory, which reads only these
        // fields, sees the values the user finished with.
        this.dateValue = (Date) date.getValue();
        this.previousDateValue = (Date) previousDate.getValue();
        return super.performFinish();
    }

    /**
     * Set the starting date to print.
     * 
     * @param date
     *            the starting date.
     */
    public void setDate(Date date) {
        this.date.setValue(date);
    }

    /**
     * Set the previous date to print.
     * 
     * @param date
     *            the previous date.
     */
    public void setPreviousDate(Date date) {
        this.previousDate.setValue(date);
    }
}
