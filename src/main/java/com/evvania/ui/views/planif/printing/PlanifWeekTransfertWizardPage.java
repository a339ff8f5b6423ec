/*
 * Shows a calendar on which the user picks the earlier comparison date for the work-team schedule
 * printout, and accepts the choice only when it passes validation. createControl builds the
 * calendar first and then calls bind, so the binding code can reach the widget. bindValues ties
 * the calendar selection to the owning wizard's previousDate value. It also adds a validator that
 * checks that date against the week of the wizard's date and against the tasks found in the chosen
 * week.
 */
package com.evvania.ui.views.planif.printing;

import com.patrikdufresne.jface.wizard.AbstractWizardPage;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.Localized;
import com.evvania.ui.databinding.ObservableWeekEnd;
import com.evvania.ui.databinding.ObservableWeekStart;
import com.evvania.ui.views.planif.TaskComputedSet;

import java.util.Date;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class PlanifWeekTransfertWizardPage extends AbstractWizardPage {

    /** The page name */
    public static final String PAGE_NAME = "PlanifWeekTransfertWizardPage";

    /** The previous week date. */
    private DateTime dateTime;

    /**
     * Create the page wizard.
     */
    protected PlanifWeekTransfertWizardPage() {
        super(PAGE_NAME);
        setTitle(Localized.__("Selectionnez la seconde date pour la programmation des équipes de travail",0));
        setPageComplete(false);
    }

    /*
     * @see com.patrikdufresne.jface.databinding.AbstractPage#bindValues()
     */
    @Override
    protected void bindValues() {
        // The cast requires the page to belong to a PlanifWeekTransfertPrintWizard, or a
        // ClassCastException is raised.
        final PlanifWeekTransfertPrintWizard wizard = (PlanifWeekTransfertPrintWizard) getWizard();

        final WritableValue previousDate = wizard.previousDate;
        // Busines logic used to validate the selected dates.
        EvvaniaManagers managers = wizard.managers;
        final ObservableWeekStart start = new ObservableWeekStart(managers, wizard.date);
        // The task set is built from the week bounds derived from previousDate, not from
        // previousDate itself, so it covers the whole week containing the chosen calendar date.
        final TaskComputedSet tasks = new TaskComputedSet(managers, new ObservableWeekStart(managers, previousDate),
                new ObservableWeekEnd(managers, previousDate));

        // Bind the previous date.
        getDbc().bindValue(WidgetProperties.selection().observe(this.dateTime), previousDate);

        // Validate the selected dates
        getDbc().addValidationStatusProvider(new MultiValidator() {
            @Override
            protected IStatus validate() {
                // A null in either value also fails the instanceof test and raises
                // IllegalStateException rather than returning an error status.
                if (!(start.getValue() instanceof Date) || !(previousDate.getValue() instanceof Date)) {
                    // Shall never occur
                    throw new IllegalStateException();

                } else if (((Date) start.getValue()).compareTo((Date) previousDate.getValue()) <= 0) {
                    // The chosen date must fall strictly before the start of the selected week:
                    // with weeks starting on Sunday and date on a Wednesday, picking that Sunday
                    // compares equal and gives this error, while the Saturday before passes.
                    return ValidationStatus.error(Localized.__("Selectionez une date précédant la semaine selectionnée",0));

                } else if (tasks.size() == 0) {
                    // This check is reached only once the date order is valid; an empty task set
                    // for the chosen week is reported as an error.
                    return ValidationStatus.error(Localized.__("Selectionez une date contenant des données",0));
                }
                return ValidationStatus.OK_STATUS;
            }
        });

    }

    /*
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(GridLayoutFactory.fillDefaults().create());

        dateTime = new DateTime(comp, SWT.CALENDAR);
        dateTime.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).create());

        setControl(comp);

        bind();

    }
}
