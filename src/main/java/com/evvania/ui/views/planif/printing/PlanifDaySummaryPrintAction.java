package com.evvania.ui.views.planif.printing;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.printing.IPrintFactory;
import com.patrikdufresne.printing.PrintAction;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.Localized;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.printing.EvvaniaPrintFactory;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.IShellProvider;

/**
 * Print action for daily planification summary.
 */
public class PlanifDaySummaryPrintAction extends PrintAction {

    /**
     * Preference key for print action.
     */
    private static final String PREF_KEY = "PlanifDaySummaryPrintAction.printPreference";

    /** the context. */
    private GeneratePlanifContext context;

    /**
     * Create a new print action for daily summary of the planification.
     * 
     * @param context
     *            the planification context.
     * @param shell
     *            a shell provider.
     * @param mode
     *            The mode ({@link #PRINT} to print, otherwise preview).
     * @param runnableContext
     *            a runnable context.
     * 
     * @throws NullPointerException
     *             if the context is null.
     */
    public PlanifDaySummaryPrintAction(GeneratePlanifContext context, IShellProvider shell, int mode,
            IRunnableContext runnableContext) {
        // Java requires super() first, so the factory is built even when the null check below then
        // throws.
        super(shell, new PlanifDaySummaryPrintFactory(), mode, runnableContext);
        if (context == null)
            throw new NullPointerException();

        this.context = context;

        setPrefKey(PREF_KEY);
        setPreferenceStore(EvvaniaPreferences.getPreferenceStore());
        // The enabled state is taken from the context as it is now; a later disposal only shows
        // through another canRun() call.
        setEnabled(canRun());
        // Only the label depends on the mode: PRINT gives the print label, any other value gives the
        // preview label.
        if (mode == PRINT)
            setText(Localized.__("Imprimer planification main d'oeuvre journalière"));
        else
            setText(Localized.__("Aperçu avant impression"));

    }

    /*
     * @see com.patrikdufresne.printing.PrintAction#canRun()
     */
    @Override
    protected boolean canRun() {
        return context != null && !context.isDisposed();
    }

    /**
     * Return the managers of the planification context.
     */
    protected EvvaniaManagers getManagers() {
        return context.getManagers();
    }

    /*
     * @see com.patrikdufresne.printing.PrintAction#initFactory()
     */
    @Override
    protected void initFactory(IPrintFactory factory) {
        if (context == null) {
            return;
        }
        // A ManagerException from any lookup is shown and not rethrown, and the setters after it
        // are skipped, so the factory can be left partly filled.
        try {
            // The casts require the factory handed in to be both a EvvaniaPrintFactory and a
            // PlanifDaySummaryPrintFactory, or a ClassCastException is raised.
            String custonerName = getManagers().getApplicationSettingManager().getByName("customerName");
            ((EvvaniaPrintFactory) factory).setSubTitle(custonerName);

            ((PlanifDaySummaryPrintFactory) factory).setTasks(context.listTask());
            ((PlanifDaySummaryPrintFactory) factory).setEmployeePreferences(context.listEmployeePreferences());

            ((PlanifDaySummaryPrintFactory) factory).setNonAvailabilties(context.getManagers()
                    .getNonAvailabilityManager().list(context.getStart(), context.getEnd()));

        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
        }
    }
}
