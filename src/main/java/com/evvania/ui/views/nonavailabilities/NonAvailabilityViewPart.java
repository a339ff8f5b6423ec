/*
 * Shows the absences of the week holding the selected date in a table, with toolbar actions to
 * change the week, add, edit, print and preview. activate builds the week title label and the
 * table, then fillToolBar creates the actions, and only then bind runs bindValues. bindValues
 * needs the label, the table and every action to exist. The single date observable is the shared
 * state: it is stored in the preferences, drives the week title and the listed absences, and is
 * bound two-way to the date of each navigation and print action. deactivate drops the widget and
 * action references, then lets the base class dispose the bindings.
 */
package com.evvania.ui.views.nonavailabilities;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.jface.databinding.preference.PreferenceStoreProperties;
import com.patrikdufresne.jface.databinding.viewers.ColumnSupport;
import com.patrikdufresne.jface.viewers.ColumnViewerPreferences;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.patrikdufresne.printing.PrintAction;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.TimeRange;
import com.evvania.ui.EvvaniaPolicy;
import com.evvania.ui.databinding.ComputedObservableTimeRange;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.databinding.DateColorControlStyleSupport;
import com.evvania.ui.databinding.DateFormatRangeValueProperty;
import com.evvania.ui.databinding.ObservableWeekEnd;
import com.evvania.ui.databinding.ObservableWeekStart;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.theme.Resources;
import com.evvania.ui.viewers.EmployeeViewerUtils;
import com.evvania.ui.views.AbstractViewPart;
import com.evvania.ui.views.ChangeDateAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.util.JFaceProperties;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Vue des absences : la liste des absences de la semaine sélectionnée, avec les actions pour
 * ajouter, modifier, imprimer et prévisualiser le calendrier des absences.
 */
public class NonAvailabilityViewPart extends AbstractViewPart {

    /** The view identifier. */
    public static final String ID = "com.evvania.ui.views.nonavailabilities.NonAvailabilityViewPart";

    /** Preference key of the column widths. */
    private static final String PREFERENCE_COLUMNS = "NonAvailabilityViewPart.columns";

    /**
     * The actions are created by fillToolBar, and bindValues binds their date; every field below
     * is null again after deactivate.
     */
    private Action addAction;
    /** La date sélectionnée. */
    private IObservableValue date;
    private Label dateLabel;
    private Action editAction;
    private ChangeDateAction nextAction;
    private NonAvailabilityPrintAction previewAction;
    private ChangeDateAction previousAction;
    private NonAvailabilityPrintAction printAction;
    private ChangeDateAction todayAction;
    private TableViewer viewer;

    public NonAvailabilityViewPart() {
        super(ID);
        setTitle(__("Absences"));
    }

    /**
     * Crée le titre de la semaine, la table et la barre d'outils, puis lie les valeurs.
     */
    @Override
    public void activate(Composite parent) {
        // Its text is never set here: bindValues binds it to the week start through the week title
        // converter.
        dateLabel = new Label(parent, SWT.CENTER);
        dateLabel.setFont(Resources.getWeekTitleFont());
        dateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The table has no columns yet; bindValues adds them together with the content provider
        // and input.
        viewer = createTableViewer(parent);
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Double-click edits the absence.
        viewer.addOpenListener(new IOpenListener() {
            public void open(OpenEvent event) {
                // Runs edit() directly, whatever the enabled state of editAction; edit() returns
                // without a dialog when nothing is selected.
                editAction.run();
            }
        });

        // The actions must exist before bindValues binds them.
        fillToolBar();
        // bindValues reads viewer, dateLabel and the five date-bound actions, so bind must come
        // after all of them are created.
        bind();
    }

    /**
     * Ouvre la dialog pour ajouter une absence puis l'enregistre.
     */
    void add() {
        NonAvailabilityDialog dlg = new NonAvailabilityDialog(getSite(), getManagers(), NonAvailabilityDialog.NEW);
        // Start and end both default to the selected date, so a new absence starts as a single
        // day.
        dlg.setStartDate((Date) date.getValue());
        dlg.setEndDate((Date) date.getValue());
        // Any other result than OK, such as cancel, creates nothing.
        if (dlg.open() != Window.OK) {
            return;
        }
        NonAvailability event = new NonAvailability();
        copy(dlg, event);
        try {
            getManagers().getNonAvailabilityManager().add(Arrays.asList(event));
        } catch (ManagerException e) {
            // On a manager failure the new absence is only reported, not kept.
            EvvaniaPolicy.showException(e);
        }
    }

    @Override
    protected void bindValues() {
        super.bindValues();
        final EvvaniaManagers managers = getManagers();

        // La date sélectionnée, gardée dans les préférences ; aujourd'hui par défaut.
        date = new WritableValue(null, Date.class);
        // date is the target and the preference the model, so the binding first copies the stored
        // value into date and later writes each new date back to the store.
        getDbc().bindValue(date,
                PreferenceStoreProperties.value("context.date", String.class).observe(EvvaniaPreferences.getPreferenceStore()));
        // With nothing stored the date is today, which the binding then writes to the store.
        if (date.getValue() == null) {
            date.setValue(new Date());
        }

        // La semaine de la date.
        IObservableValue start = new ObservableWeekStart(managers, date);
        // Both ends follow date and the first day of the week from the managers, so moving date to
        // any day of another week changes the range.
        final IObservableValue range = new ComputedObservableTimeRange(start, new ObservableWeekEnd(managers, date));
        // observeDetail on start makes the label follow every change of the week start.
        getDbc().bindValue(SWTObservables.observeText(dateLabel),
                BindingProperties.convertedValue(Converters.weekTitleConverter()).observeDetail(start));

        // Les absences de la semaine.
        IObservableSet events = new ManagedObjectComputedSet(managers, NonAvailability.class, new IObservable[] { range }) {
            @Override
            protected Collection doList() throws ManagerException {
                // range is listed as a dependency of the set, so this list is recomputed when the
                // week changes; a null range gives an empty set without a query.
                TimeRange r = (TimeRange) range.getValue();
                if (r == null) {
                    return Collections.emptyList();
                }
                // Asks the manager for the absences between the week's start and end dates.
                return managers.getNonAvailabilityManager().list(r.getStartDate(), r.getEndDate());
            }
        };
        // The content provider must be set before the observable set is given as input.
        viewer.setContentProvider(new ObservableSetContentProvider());
        ColumnSupport.create(viewer, __("Employé"), events,
                BeanProperties.value(NonAvailability.class, "employee").value(
                        BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()))).setWidth(150)
                .addPropertySorting();
        ColumnSupport.create(viewer, __("Motif"), events, BeanProperties.value(NonAvailability.class, "summary"))
                .setWidth(200).addPropertySorting();
        // Sorted on the start date, not on the text.
        ColumnSupport.create(viewer, __("Début - Fin"), events, DateFormatRangeValueProperty.createDateMedium())
                .setWidth(250).addPropertySorting(BeanProperties.value(NonAvailability.class, "startDate"))
                .activateSorting();
        ColumnSupport.create(viewer, __("Visible"), events,
                BeanProperties.value(NonAvailability.class, "visible").value(
                        BindingProperties.convertedValue(Converters.booleanConverter()))).setWidth(80)
                .addPropertySorting();
        // Column widths are read from and kept in the store under PREFERENCE_COLUMNS once all four
        // columns exist.
        ColumnViewerPreferences.create(viewer, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_COLUMNS);
        viewer.setInput(events);

        DateColorControlStyleSupport.create(viewer.getTable(), date);

        // Bind the actions.
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(previousAction), date);
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(todayAction), date);
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(nextAction), date);
        // Print and preview also follow the selected date, as do the three navigation actions
        // above; running a navigation action writes date, which then moves the title, the table
        // and the other actions.
        getDbc().bindValue(JFaceProperties.value(NonAvailabilityPrintAction.class, "date", "date").observe(printAction), date);
        getDbc().bindValue(JFaceProperties.value(NonAvailabilityPrintAction.class, "date", "date").observe(previewAction), date);
    }

    /**
     * Copie les valeurs de la dialog dans l'absence.
     */
    private static void copy(NonAvailabilityDialog dlg, NonAvailability event) {
        // add and edit both use this; the absence gets exactly the dialog's five values.
        event.setEmployee(dlg.getEmployee());
        event.setSummary(dlg.getSummary());
        event.setStartDate(dlg.getStartDate());
        event.setEndDate(dlg.getEndDate());
        event.setVisible(dlg.getVisible());
    }

    /**
     * Drop the references to the widgets and the actions.
     */
    @Override
    public void deactivate() {
        try {
            addAction = null;
            date = null;
            dateLabel = null;
            editAction = null;
            nextAction = null;
            previewAction = null;
            previousAction = null;
            printAction = null;
            todayAction = null;
            viewer = null;
        } finally {
            // The base class then disposes the binding context and the observables collected by
            // bind, whatever happened above.
            super.deactivate();
        }
    }

    /**
     * Ouvre la dialog pour modifier l'absence sélectionnée puis l'enregistre.
     */
    void edit() {
        // getFirstElement is null on an empty selection; with several rows selected only the first
        // is edited.
        NonAvailability event = (NonAvailability) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        if (event == null) {
            return;
        }
        // The dialog is filled from the selected absence, so OK without changes writes the same
        // values back.
        NonAvailabilityDialog dlg = new NonAvailabilityDialog(getSite(), getManagers(), NonAvailabilityDialog.EDIT);
        dlg.setEmployee(event.getEmployee());
        dlg.setSummary(event.getSummary());
        dlg.setStartDate(event.getStartDate());
        dlg.setEndDate(event.getEndDate());
        dlg.setVisible(event.getVisible());
        if (dlg.open() != Window.OK) {
            return;
        }
        // The selected object itself is changed, then saved through the manager.
        copy(dlg, event);
        try {
            getManagers().getNonAvailabilityManager().update(Arrays.asList(event));
        } catch (ManagerException e) {
            EvvaniaPolicy.showException(e);
        }
    }

    /**
     * Remplit la barre d'outils : navigation, ajouter, modifier, imprimer et aperçu.
     */
    void fillToolBar() {
        EvvaniaManagers managers = getManagers();
        IToolBarManager toolbar = getSite().getToolBarManager();
        // Each assignment keeps the action in its field so bindValues can bind its date.
        toolbar.add(previousAction = ChangeDateAction.previousAction(managers));
        toolbar.add(todayAction = ChangeDateAction.todayAction(managers));
        toolbar.add(nextAction = ChangeDateAction.nextAction(managers));
        toolbar.add(new Separator());

        addAction = new Action(__("Ajouter"), Resources.getImageDescriptor("Resources.iconListAdd16")) {
            @Override
            public void run() {
                add();
            }
        };
        addAction.setToolTipText(__("Ajoute une absence."));
        editAction = new Action(__("Modifier"), Resources.getImageDescriptor("Resources.iconEdit16")) {
            @Override
            public void run() {
                edit();
            }
        };
        editAction.setToolTipText(__("Modifie l'absence sélectionnée."));
        // Edit follows the selection.
        editAction.setEnabled(false);
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                editAction.setEnabled(!event.getSelection().isEmpty());
            }
        });
        // The two print actions differ only by their style argument: PrintAction.PRINT here and 0
        // for previewAction.
        printAction = new NonAvailabilityPrintAction(managers, getSite(), PrintAction.PRINT, getSite().getMainWindow());
        previewAction = new NonAvailabilityPrintAction(managers, getSite(), 0, getSite().getMainWindow());

        // Show the text of the actions, not only their icons.
        for (Action action : new Action[] { addAction, editAction, printAction, previewAction }) {
            ActionContributionItem aci = new ActionContributionItem(action);
            aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
            toolbar.add(aci);
        }
    }

    private EvvaniaManagers getManagers() {
        // Looked up from the site on each call; add, edit, bindValues and fillToolBar all get the
        // managers this way.
        return getSite().getService(EvvaniaManagers.class);
    }

}
