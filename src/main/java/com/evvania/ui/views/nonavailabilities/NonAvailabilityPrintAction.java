/*
 * Prints or previews a calendar of non-availabilities over a period the user picks. The action is
 * disabled until setDate gives it a date. run opens NonAvailabilityPrintDialog filled from saved
 * preferences and saves the user's choices. It then widens the chosen months to whole weeks and
 * stores the title, range, filter and first day of week in fields before calling the superclass.
 * initFactory reads those fields to list the events, filter them by summary and configure the
 * factory, so run must set them before initFactory relies on them.
 */
package com.evvania.ui.views.nonavailabilities;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.jface.filter.PatternsFilter;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.printing.IPrintFactory;
import com.patrikdufresne.printing.PrintAction;
import com.evvania.core.ApplicationSettingManager;
import com.evvania.core.ConcreteTimeRange;
import com.evvania.core.NonAvailability;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.TimeRange;
import com.evvania.core.TimeRanges;
import com.evvania.ui.ApplicationSettingPreferenceStore;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.preference.EvvaniaPreferences;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;

/**
 * 
 * Action d'impression / Preview des NonAvailability
 * 
 */
public class NonAvailabilityPrintAction extends PrintAction {

    /**
     * Property name passed to firePropertyChange when setDate changes the date.
     */
    public static final String DATE = "date";
    /**
     * Prefix for every preference key used here, e.g. PREF_KEY + PREFERENCE_TITLE gives
     * "NonAvailabilityPrintAction.title".
     */
    private static final String PREF_KEY = "NonAvailabilityPrintAction";

    private static final String PREFERENCE_END_DATE = ".endDate";

    private static final String PREFERENCE_FILTER = ".filter";

    private static final String PREFERENCE_START_DATE = ".startDate";

    private static final String PREFERENCE_TITLE = ".title";

    private Date date;

    private String filter;

    private int firstDayOfWeek;

    private EvvaniaManagers managers;

    private TimeRange range;

    private String title;

    /**
     * Construit de l'action d'impression
     * 
     * @param managers
     *            les managers
     * @param shell
     *            le parent de notre action
     * @param operation
     *            l'opération à effectuée
     * @param context
     *            le context pour l'exécution de notre opération (ex: getViewSite())
     */
    public NonAvailabilityPrintAction(EvvaniaManagers managers, IShellProvider shell, int operation,
            IRunnableContext context) {
        // initFactory casts the factory back to NonAvailabilityPrintFactory, so the factory type
        // is fixed here.
        super(shell, new NonAvailabilityPrintFactory(), operation, context);
        // The check comes after super because the superclass constructor call must be the first
        // statement.
        if (managers == null) {
            throw new IllegalArgumentException();
        }

        this.managers = managers;

        this.setPrefKey(PREF_KEY);
        this.setPreferenceStore(EvvaniaPreferences.getPreferenceStore());
        // date is still null at this point, so the action starts out disabled.
        this.setEnabled(canRun());
        if (operation == PRINT) {
            this.setText(__("Imprimer calendrier d'absence"));
        } else {
            this.setText(__("Aperçu avant impression"));
        }
    }

    protected boolean canRun() {
        return date != null;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Retourne les managers configurer pour cette action.
     * 
     * @return les managers
     */
    protected EvvaniaManagers getManagers() {
        return managers;
    }

    protected void initFactory(IPrintFactory factory) {

        // Without a date nothing is configured; range is not checked here and comes from run.
        if (date == null) {
            return;
        }

        List<NonAvailability> events;
        try {
            // On a ManagerException the error is shown and the factory is left unconfigured.
            events = managers.getNonAvailabilityManager().list(range.getStartDate(), range.getEndDate());
        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
            return;
        }

        // Applique le filtre
        PatternsFilter patternFilter = PatternsFilter.create(filter);
        // Removes in place through the iterator, so only events whose summary the pattern filter
        // selects reach the factory.
        Iterator<NonAvailability> iter = events.iterator();
        while (iter.hasNext()) {
            NonAvailability na = iter.next();
            if (!patternFilter.select(na.getSummary())) {
                iter.remove();
            }
        }

        ((NonAvailabilityPrintFactory) factory).setTitle(title);
        ((NonAvailabilityPrintFactory) factory).setFirstDayOfWeek(firstDayOfWeek);
        ((NonAvailabilityPrintFactory) factory).setTimeRange(range);
        ((NonAvailabilityPrintFactory) factory).setCalendarEvents(events);
    }

    private void restorePreferences(NonAvailabilityPrintDialog dlg, IPreferenceStore store) {

        if (store == null) {
            return;
        }

        // Without a saved title, the default localized title is used.
        if (store.contains(PREF_KEY + PREFERENCE_TITLE)) {
            dlg.setPrintTitle(store.getString(PREF_KEY + PREFERENCE_TITLE));
        } else {
            dlg.setPrintTitle(__("Calendrier d'absence"));
        }

        // IPreferenceStore.getLong returns 0 for a missing key, so 0 means nothing was saved and
        // the start falls back to the month start of date.
        long start = store.getLong(PREF_KEY + PREFERENCE_START_DATE);
        if (start != 0) {
            dlg.setStart(new Date(start));
        } else {
            dlg.setStart(TimeRanges.getMonthStart(date));
        }

        long end = store.getLong(PREF_KEY + PREFERENCE_END_DATE);
        if (end != 0) {
            dlg.setEnd(new Date(end));
        } else {
            dlg.setEnd(TimeRanges.getMonthStart(date));
        }

        // contains is tested separately so that a saved empty filter is kept instead of being
        // replaced by the default patterns.
        String filter = store.getString(PREF_KEY + PREFERENCE_FILTER);
        if (store.contains(PREF_KEY + PREFERENCE_FILTER)) {
            dlg.setFilter(filter);
        } else {
            dlg.setFilter(__("vacances, vaco"));
        }
    }

    @Override
    public void run() {
        IPreferenceStore store;
        try {
            store = new ApplicationSettingPreferenceStore(getManagers());
        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
            return;
        }

        // Prefilled with saved values before opening, so the user sees their last choices.
        NonAvailabilityPrintDialog dlg = new NonAvailabilityPrintDialog(getShellProvider().getShell());
        restorePreferences(dlg, store);

        // Demander à l'utilisateur quelle période il souhaite imprimer.
        if (dlg.open() != Window.OK) {
            return;
        }

        // A missing start or end ends the action without saving preferences or printing.
        if (dlg.getStart() == null || dlg.getEnd() == null) {
            return;
        }

        // Saved before printing, so the choices are kept even if the print later fails.
        savePreferences(dlg, store);

        // Read from the same store; it decides where the weeks used for the range begin and end.
        this.firstDayOfWeek = store.getInt(ApplicationSettingManager.FIRST_DAY_OF_WEEK);
        this.title = dlg.getPrintTitle();

        // Construit la plage horaire à imprimer
        this.range = new ConcreteTimeRange(
                TimeRanges.getFirstDayOfFirstWeekOfMonth(dlg.getStart(), firstDayOfWeek),
                TimeRanges.getLastDayOfLastWeekOfMonth(dlg.getEnd(), firstDayOfWeek));
        // The range above runs from the first day of the first week of the start month to the last
        // day of the last week of the end month.
        this.filter = dlg.getFilter();

        // Called only after title, range, filter and firstDayOfWeek are set, because initFactory
        // reads them.
        super.run();
    }

    private void savePreferences(NonAvailabilityPrintDialog dlg, IPreferenceStore store) {

        if (store == null) {
            return;
        }

        // garde en mémoire les préférences pour la prochaine fois
        store.setValue(PREF_KEY + PREFERENCE_TITLE, dlg.getPrintTitle());
        if (dlg.getStart() != null) {
            store.setValue(PREF_KEY + PREFERENCE_START_DATE, dlg.getStart().getTime());
        }
        if (dlg.getEnd() != null) {
            store.setValue(PREF_KEY + PREFERENCE_END_DATE, dlg.getEnd().getTime());
        }
        store.setValue(PREF_KEY + PREFERENCE_FILTER, dlg.getFilter());
    }

    /**
     * Configure la période à imprimé
     * 
     * @param date
     *            la date
     */
    public void setDate(Date date) {
        // Compares in a null-safe way, so setting an equal date (or null twice) fires no event and
        // leaves the enabled state unchanged.
        if ((this.date == null && date != null)
                || (this.date != null && date == null)
                || (this.date != null && date != null && !date.equals(this.date))) {

            Object oldValue = this.date;
            this.date = date;
            firePropertyChange(DATE, oldValue, this.date);
            // Called after every change, because canRun depends only on date being non-null.
            this.setEnabled(canRun());
        }
    }
}
