/*
 * Shows the tasks of the planning context's week in a table, inside a PlanifViewPart whose context
 * it reads through the page site. activate builds the week label and the table, then fillToolBar
 * creates the navigation, generation and print actions, and only then does bind() run bindValues.
 * bindValues takes one "week" observable from the context and shares it with the navigation
 * actions, the transfer print action and the table's date styling. deactivate disposes the
 * generation action, drops the widget and action references and always ends with the base class's
 * deactivate.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.jface.databinding.viewers.ColumnSupport;
import com.patrikdufresne.jface.viewers.ColumnViewerPreferences;
import com.patrikdufresne.managers.databinding.ManagerUpdateValueStrategy;
import com.patrikdufresne.printing.PrintAction;
import com.patrikdufresne.ui.IPageSite;
import com.patrikdufresne.ui.IViewPartPage;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Task;
import com.evvania.core.comparators.SectionComparators;
import com.evvania.core.comparators.TaskComparators;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.Localized;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.databinding.DateColorControlStyleSupport;
import com.evvania.ui.databinding.DateFormatRangeValueProperty;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.theme.Resources;
import com.evvania.ui.viewers.EmployeeViewerUtils;
import com.evvania.ui.views.AbstractViewPart;
import com.evvania.ui.views.ChangeDateAction;
import com.evvania.ui.views.planif.printing.PlanifDaySummaryPrintAction;
import com.evvania.ui.views.planif.printing.PlanifWeekSummaryPrintAction;
import com.evvania.ui.views.planif.printing.PlanifWeekTransfertPrintAction;

import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.internal.databinding.property.value.SelfValueProperty;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.util.JFaceProperties;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

/**
 * Affiche les tâches de la semaine du context, avec la génération de la planification et
 * l'impression.
 */
public class TaskViewPartPage extends AbstractViewPart implements IViewPartPage {

    /**
     * Passed to the base class by the constructor.
     */
    public static final String ID = "com.evvania.ui.views.planif.TaskViewPartPage";

    /** Préférence des colonnes de la table des tâches. */
    private static final String PREFERENCE_COLUMNS = "TaskViewPartPage.columns";

    /** Date du context. */
    private Label dateLabel;
    /** Génère la planification. */
    private GeneratePlanifAction generatePlanifAction;
    /** Avance d'une semaine. */
    private ChangeDateAction nextAction;
    /** Recule d'une semaine. */
    private ChangeDateAction previousAction;
    /** Liste des tâches de la semaine. */
    private TableViewer taskViewer;
    /** Move to this week. */
    private ChangeDateAction todayAction;
    /** Impression des transferts d'équipe, sur la semaine du context. */
    private PlanifWeekTransfertPrintAction transfertPrintAction;

    public TaskViewPartPage() {
        super(ID);
        setTitle(Localized.__("Tâches"));
    }

    /**
     * Widgets and toolbar actions exist before bind(), because bindValues() reads them.
     */
    @Override
    public void activate(Composite parent) {
        // One column with 5 pixels of margin on the left, right and bottom and none on top, so the
        // week title sits at the top edge.
        parent.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(5, 5, 0, 5).create());

        // Date du context.
        this.dateLabel = new Label(parent, SWT.CENTER);
        dateLabel.setFont(Resources.getWeekTitleFont());
        // Fills the width without grabbing height, so the label keeps its natural height and the
        // table takes the rest.
        dateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Liste des tâches.
        this.taskViewer = createTableViewer(parent);
        // The table grabs space both ways and takes whatever the label leaves.
        this.taskViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Grid lines follow the "showLines" preference as it stands at activation; a later change
        // of the preference does not reach an open page.
        this.taskViewer.getTable().setLinesVisible(EvvaniaPreferences.getPreferenceStore().getBoolean("showLines"));

        fillToolBar();

        bind();
    }

    @Override
    protected void bindValues() {
        // The base bindings are made first, then this page's bindings are added to the same
        // binding context.
        super.bindValues();

        GeneratePlanifContext context = getContext();
        // This single observable feeds the table styling and all four action bindings below, so
        // they all follow the context's "week" property together.
        IObservableValue week = BeanProperties.value(GeneratePlanifContext.class, "week").observe(context);

        // Titre de la semaine.
        getDbc().bindValue(SWTObservables.observeText(dateLabel), BeanProperties.value(GeneratePlanifContext.class, "start").value(BindingProperties.convertedValue(Converters.weekTitleConverter())).observe(context));

        // Tâches de la semaine.
        TaskForContextComputedSet tasks = new TaskForContextComputedSet(context);
        taskViewer.setContentProvider(new ObservableSetContentProvider());
        // The computed set is also passed as the known elements, so each column's label map tracks
        // exactly the tasks the table shows.
        createColumns(taskViewer, tasks);
        // The content provider is set before the input, so the viewer's rows follow the set's
        // additions and removals as it recomputes.
        taskViewer.setInput(tasks);
        DateColorControlStyleSupport.create(taskViewer.getTable(), week);

        // Actions sur la semaine.
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(previousAction), week);
        // With no strategies given, bindValue updates both ways: the week is pushed to each
        // action's date, and a date set on an action is written back to the context's week.
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(todayAction), week);
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(nextAction), week);
        // The transfer print action is bound through its DATE property because it receives
        // managers rather than the context and gets its week only from this binding.
        getDbc().bindValue(JFaceProperties.value(PlanifWeekTransfertPrintAction.class, PlanifWeekTransfertPrintAction.DATE, PlanifWeekTransfertPrintAction.DATE).observe(transfertPrintAction), week);
    }

    /**
     * Adds eight columns on the given set of tasks, then applies the stored column preferences.
     */
    protected void createColumns(TableViewer viewer, IObservableSet knownElements) {

        // Produit
        IValueProperty productLabel = BeanProperties.value(Task.class, "productionEvent.product.name");
        ColumnSupport.create(viewer, Localized.__("Produit"), knownElements, productLabel).setWidth(200).addPropertySorting();

        // Section
        IValueProperty sectionProperty = BeanProperties.value(Task.class, "position.section");
        IValueProperty sectionLabel = BeanProperties.value(Task.class, "position.section.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        // Sorting compares the section objects with SectionComparators.byName rather than the
        // displayed label, which has had its front number removed.
        ColumnSupport.create(viewer, Localized.__("Section"), knownElements, sectionLabel).setWidth(100).addPropertySorting(sectionProperty, SectionComparators.byName());

        // Poste de travail
        IValueProperty positionLabel = BeanProperties.value(Task.class, "position.name");
        ColumnSupport.create(viewer, Localized.__("Poste"), knownElements, positionLabel).setWidth(250).addPropertySorting();

        // Employé assigné
        IValueProperty employeeLabel = BeanProperties.value(Task.class, "employee").value(BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()));
        ColumnSupport.create(viewer, Localized.__("Employé"), knownElements, employeeLabel).setWidth(150).addPropertySorting();

        // Équipe
        IValueProperty teamLabel = BeanProperties.value(Task.class, "productionEvent.shift.team.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        // The whole task is compared through byTeam, and this is the only column that calls
        // activateSorting.
        ColumnSupport.create(viewer, Localized.__("Équipe"), knownElements, teamLabel).setWidth(150)
                .addPropertySorting(new SelfValueProperty(Task.class), TaskComparators.byTeam()).activateSorting();

        // Jour et heures, triés sur le début.
        IValueProperty startDateProperty = BeanProperties.value(Task.class, "startDate");
        // Both date columns sort on startDate, so "Début - Fin" orders rows by their start and
        // never by their end.
        ColumnSupport.create(viewer, Localized.__("Date"), knownElements, DateFormatRangeValueProperty.createDateMedium()).setWidth(150)
                .addPropertySorting(startDateProperty);
        ColumnSupport.create(viewer, Localized.__("Début - Fin"), knownElements, DateFormatRangeValueProperty.createTimeMedium()).setWidth(150)
                .addPropertySorting(startDateProperty);

        // Verrouillé, enregistré par les managers.
        IValueProperty lockedProperty = BeanProperties.value(Task.class, "locked", boolean.class);
        // The column shows the converted boolean text, while the checkbox editing below reads and
        // writes the raw boolean property.
        IValueProperty lockedLabel = lockedProperty.value(BindingProperties.convertedValue(Converters.booleanConverter()));
        ColumnSupport.create(viewer, Localized.__("Verrouillé"), knownElements, lockedLabel).addPropertySorting()
                .addCheckboxEditingSupport(getDbc(), lockedProperty,
                        new ManagerUpdateValueStrategy(getSite().getService(EvvaniaManagers.class), UpdateValueStrategy.POLICY_CONVERT), null);

        // Called after all eight columns exist, so the stored column preferences can cover each of
        // them.
        ColumnViewerPreferences.create(viewer, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_COLUMNS);
    }

    @Override
    public void deactivate() {
        // The finally block makes super.deactivate run even when disposing the generation action
        // throws.
        try {
            // The null check lets deactivate run when activate never created the action.
            if (generatePlanifAction != null) {
                generatePlanifAction.dispose();
                generatePlanifAction = null;
            }
            // The remaining fields are only set to null, so the page keeps no reference to the
            // widgets and actions of the ended activation.
            this.dateLabel = null;
            this.nextAction = null;
            this.previousAction = null;
            this.taskViewer = null;
            this.todayAction = null;
            this.transfertPrintAction = null;
        }
        finally {
            super.deactivate();
        }
    }

    /**
     * Assigns previousAction, todayAction, nextAction, generatePlanifAction and
     * transfertPrintAction as they are added; bindValues reads them afterwards.
     */
    void fillToolBar() {
        EvvaniaManagers managers = getSite().getService(EvvaniaManagers.class);
        GeneratePlanifContext context = getContext();
        IToolBarManager toolbar = getSite().getToolBarManager();
        // Toolbar order: previous, today, next, separator, generation, separator, print menu.
        toolbar.add(previousAction = ChangeDateAction.previousAction(managers));
        toolbar.add(todayAction = ChangeDateAction.todayAction(managers));
        toolbar.add(nextAction = ChangeDateAction.nextAction(managers));
        toolbar.add(new Separator());
        ActionContributionItem aci = new ActionContributionItem(generatePlanifAction = new GeneratePlanifAction(context, getSite(), getSite().getMainWindow()));
        // Forces the action's text to show on the button even if it also has an image.
        aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        toolbar.add(aci);
        toolbar.add(new Separator());
        // Impression (mode 1) et aperçu (mode 0) des sommaires, dans un menu : leurs textes ne
        // tiennent pas tous dans la barre d'outils.
        final MenuManager printMenu = new MenuManager();
        printMenu.add(new PlanifDaySummaryPrintAction(context, getSite(), PrintAction.PRINT, getSite().getMainWindow()));
        printMenu.add(new PlanifDaySummaryPrintAction(context, getSite(), 0, getSite().getMainWindow()));
        printMenu.add(new Separator());
        printMenu.add(new PlanifWeekSummaryPrintAction(context, getSite(), PrintAction.PRINT, getSite().getMainWindow()));
        printMenu.add(new PlanifWeekSummaryPrintAction(context, getSite(), 0, getSite().getMainWindow()));
        printMenu.add(new Separator());
        // Kept in a field because bindValues binds its date to the week; unlike the other print
        // actions it is built from the managers, not the context.
        printMenu.add(transfertPrintAction = new PlanifWeekTransfertPrintAction(managers, getSite()));
        // As a drop-down action, clicking the button calls run, while the arrow asks the menu
        // creator; both show the same printMenu.
        Action print = new Action(Localized.__("Imprimer"), IAction.AS_DROP_DOWN_MENU) {
            @Override
            public void run() {
                // The menu is built on the page's shell and made visible without a position, so
                // SWT shows it at the cursor.
                printMenu.createContextMenu(getSite().getShell()).setVisible(true);
            }
        };
        print.setMenuCreator(new IMenuCreator() {
            public Menu getMenu(Control parent) {
                return printMenu.createContextMenu(parent);
            }

            // Returning null means this action offers no submenu when it sits inside another menu.
            public Menu getMenu(Menu parent) {
                return null;
            }

            public void dispose() {
                // Disposing the creator disposes printMenu along with the menus it created.
                printMenu.dispose();
            }
        });
        aci = new ActionContributionItem(print);
        aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        toolbar.add(aci);
    }

    /**
     * Return the context of the parent PlanifViewPart.
     */
    private GeneratePlanifContext getContext() {
        // Throws ClassCastException if the parent part is not a PlanifViewPart; each call asks the
        // parent again, so nothing is cached here.
        return ((PlanifViewPart) getSite().getParentPart()).getContext();
    }

    @Override
    public IPageSite getSite() {
        // Narrowed to IPageSite so callers reach getParentPart, getToolBarManager and
        // getMainWindow without casting.
        return (IPageSite) super.getSite();
    }

}
