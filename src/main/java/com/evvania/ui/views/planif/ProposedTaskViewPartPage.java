/*
 * Builds one page of the planning view: a centered week title, an employee list, and a vertical
 * split with the tasks to offer above the tasks already assigned. activate creates the widgets,
 * fillToolBar adds the week navigation and generate actions, and bind() is called last. bindValues
 * reads the GeneratePlanifContext of the parent PlanifViewPart and builds every list from it. The
 * employee selected in the list drives the proposed tasks, the assigned tasks and the warning text
 * above the assigned list. deactivate disposes the generate action and drops references before the
 * inherited teardown runs.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.jface.databinding.ControlStyleSupport;
import com.patrikdufresne.jface.databinding.ControlStyleUpdater;
import com.patrikdufresne.jface.databinding.collections.CollectionProperties;
import com.patrikdufresne.jface.databinding.forms.FormWidgetProperties;
import org.eclipse.jface.databinding.util.JFaceProperties;
import com.patrikdufresne.jface.databinding.viewers.ColumnSupport;
import com.patrikdufresne.jface.databinding.viewers.PropertyViewerComparator;
import com.patrikdufresne.jface.viewers.ColumnViewerPreferences;
import com.patrikdufresne.managers.databinding.ManagerUpdateValueStrategy;
import com.patrikdufresne.ui.IPageSite;
import com.patrikdufresne.ui.IViewPartPage;
import com.patrikdufresne.ui.SashFactory;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Task;
import com.evvania.core.comparators.EmployeeComparators;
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

import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.internal.databinding.property.value.SelfValueProperty;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Affiche le moulinet de planification.
 */
public class ProposedTaskViewPartPage extends AbstractViewPart implements IViewPartPage {

    /**
     * Identifier passed to the superclass constructor.
     */
    public static final String ID = "com.evvania.ui.views.planif.LockedStyleViewPart";

    /**
     * Preference keys under which ColumnViewerPreferences keeps the column settings of the
     * assigned-task table and of the proposed-task table.
     */
    private static final String PREFERENCE_COLUMNS_CURRENT_TASK = "LockedStyleViewPart.columns.current";
    private static final String PREFERENCE_COLUMNS_OFFER_TASK = "LockedStyleViewPart.columns.offer";

    // Préférence pour sauvegarder le poids des sash.
    private static final int PREFERENCE_SASH1_DEFAULT_WIDTH = 320;
    /**
     * Key and default width passed to SashFactory.createLeftPane together with comp1.
     */
    private static final String PREFERENCE_SASH1_WIDTH = "LockedStyleViewPart.sash1.width";
    /**
     * Default weights passed to createSashForm with PREFERENCE_SASH2_WEIGHTS. SashForm weights are
     * proportions, so 50 and 50 split the height equally between the proposed-task pane and the
     * assigned-task pane, the same as 1 and 1 would.
     */
    private static final int[] PREFERENCE_SASH2_DEFAULT_WEIGHTS = new int[] { 50, 50 };
    private static final String PREFERENCE_SASH2_WEIGHTS = "LockedStyleViewPart.sash2.weights";

    /** Date du context. */
    private Label dateLabel;
    /** Génère la planification. */
    private GeneratePlanifAction generatePlanifAction;
    /** Liste des employés du context. */
    private TableViewer employeeViewer;
    /** Avance d'une semaine. */
    private ChangeDateAction nextAction;
    /** Liste des tâches de l'employé. */
    private TableViewer taskAssignedViewer;
    /** Liste des tâches à trier pour l'employé courrant. */
    private TableViewer taskProposedViewer;
    /** Recule d'une semaine. */
    private ChangeDateAction previousAction;
    /** Move to this week. */
    private ChangeDateAction todayAction;
    /** Alert holder. */
    private FormText warningsFormText;

    /**
     * Registers under ID and sets the localized page title.
     */
    public ProposedTaskViewPartPage() {
        super(ID);
        setTitle(Localized.__("Verrouillé"));
    }

    @Override
    public void activate(Composite parent) {
        // Monter le layout principal.
        GridLayout layout = GridLayoutFactory.fillDefaults().extendedMargins(5, 5, 0, 5).create();
        // The factory's default single column stacks the date label above the employee and task
        // area. Margins are 5 on the left, right and bottom, and 0 on top.
        parent.setLayout(layout);
        // Création des widgets de la vue.
        // Création de la date du context.
        this.dateLabel = new Label(parent, SWT.CENTER);
        dateLabel.setFont(Resources.getWeekTitleFont());
        // The label grabs only horizontal space, so all spare height goes to comp1 below it.
        dateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Création du sash en deux parties.
        Composite comp1 = new Composite(parent, SWT.NONE);
        // comp1 grabs both directions, so the employee list and the task panes fill the height
        // under the title.
        comp1.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

        // Created first, so the employee list is the first child of comp1, ahead of sash2.
        createEmployeeViewer(comp1);

        // Sash en deux, liste des postes à offrir en haut, postes actuels en bas.
        SashForm sash2 = createSashForm(comp1, SWT.VERTICAL, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_SASH2_WEIGHTS, PREFERENCE_SASH2_DEFAULT_WEIGHTS);
        // Runs once both the employee list and sash2 are children of comp1, and passes the stored
        // width key with 320 as the default.
        SashFactory.createLeftPane(comp1, false, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_SASH1_WIDTH, PREFERENCE_SASH1_DEFAULT_WIDTH);

        // SashForm orders panes by creation, so this viewer becomes the top pane and takes the
        // first of the two weights.
        createTaskProposedViewer(sash2);

        createTaskAssignedViewer(sash2);

        // Must run before bind(), because bindValues binds the date of previousAction, todayAction
        // and nextAction, and those fields are only assigned in fillToolBar.
        fillToolBar();

        // Associer les observables.
        bind();
    }

    /**
     * Casts the parent part to PlanifViewPart to reach the shared context, so the page only works
     * under that part. A single selection observable on employeeViewer feeds three computed sets:
     * proposed tasks, warnings and assigned tasks. Each set also takes the context. The context
     * week drives the table colors and the three date actions.
     */
    @Override
    protected void bindValues() {

        // Binding sur le context de la page.
        GeneratePlanifContext context = ((PlanifViewPart) getSite().getParentPart()).getContext();
        // This one week observable is shared by the three DateColorControlStyleSupport instances
        // and the three date action bindings.
        IObservableValue week = BeanProperties.value(GeneratePlanifContext.class, "week").observe(context);

        // Binding sur le label de la date.
        getDbc().bindValue(SWTObservables.observeText(dateLabel), BeanProperties.value(GeneratePlanifContext.class, "start").value(BindingProperties.convertedValue(Converters.weekTitleConverter())).observe(context));

        // Binding sur la liste des employés valides.
        EmployeeForContextComputedSet employees = new EmployeeForContextComputedSet(context);
        // Detail map from each employee in the set to the full name from fullnameConverter. It
        // follows the set's elements, so labels exist for every row shown.
        IObservableMap employeeLabels = BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()).observeDetail(employees);
        // Separate computed set of employees that have tasks to offer. EmployeeLabelWithAnnotation
        // receives it alongside the name map.
        IObservableSet employeeWithTaskProposed = new EmployeesWithTaskProposedForContextComputedSet(context);
        employeeViewer.setContentProvider(new ObservableSetContentProvider());
        employeeViewer.setLabelProvider(new EmployeeLabelWithAnnotation(employeeLabels, employeeWithTaskProposed));
        // Rows are ordered by seniority through EmployeeComparators, not by the displayed name.
        employeeViewer.setComparator(new PropertyViewerComparator(EmployeeComparators.bySeniority()));
        // JFace requires the content provider before setInput, so the input is assigned after the
        // providers and comparator are in place.
        employeeViewer.setInput(employees);

        // Observer l'employé sélectioné.
        IObservableValue selectedEmployee = ViewersObservables.observeSingleSelection(employeeViewer);

        // Binding sur la couleur d'arrière-plan de la table des employés.
        DateColorControlStyleSupport.create(employeeViewer.getTable(), week);

        // Binding sur la liste des tâches à offrir.
        TaskProposedByEmployeeForContextComputedSet taskProposed = new TaskProposedByEmployeeForContextComputedSet(context, selectedEmployee);
        taskProposedViewer.setContentProvider(new ObservableSetContentProvider());
        // Columns are added after the content provider and before the input. The same computed set
        // is passed as the known elements for each column's label property.
        createTaskProposedColumns(taskProposedViewer, taskProposed);
        taskProposedViewer.setInput(taskProposed);

        DateColorControlStyleSupport.create(taskProposedViewer.getTable(), week);

        // Avertissements de l'employé sélectionné, convertis en texte.
        ProposedWarningComputedSet proposedWarning = new ProposedWarningComputedSet(context, selectedEmployee);
        // The whole warning set is observed as one value and turned into a single string by
        // ProposedWarningsToStringConverter. Any change to the set therefore yields a new text for
        // both the form text and the style updater.
        IObservableValue warningsText = CollectionProperties.set().value(BindingProperties.convertedValue(new ProposedWarningsToStringConverter())).observe(proposedWarning);
        getDbc().bindValue(FormWidgetProperties.text(true, false).observe(warningsFormText), warningsText);
        // The updater is given warningsText, so its status argument is the current warning text.
        ControlStyleSupport.create(warningsFormText, warningsText, new ControlStyleUpdater() {
            @Override
            public void update(Control control, Object status) {
                // An empty text shrinks the control to a 0x0 hint and hides it, so the title and
                // table take the space. Any other text gives it a full-width row that grabs
                // horizontally again.
                if (!status.toString().isEmpty()) {
                    control.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
                    control.setVisible(true);
                }
                else {
                    control.setLayoutData(GridDataFactory.fillDefaults().grab(false, false).hint(0, 0).create());
                    control.setVisible(false);
                }
                // SWT does not relayout when layout data changes, so the parent composite is laid
                // out again to apply the show or hide.
                control.getParent().layout();
            }
        });

        // Binding sur la liste des tâches assignées à l'employé.
        TaskByEmployeeForContextComputedSet taskAssigned = new TaskByEmployeeForContextComputedSet(context, selectedEmployee);
        taskAssignedViewer.setContentProvider(new ObservableSetContentProvider());
        // Same order as the proposed table: content provider, then columns built on the computed
        // set, then input.
        createTaskAssignedViewerColumns(taskAssignedViewer, taskAssigned);
        taskAssignedViewer.setInput(taskAssigned);

        DateColorControlStyleSupport.create(taskAssignedViewer.getTable(), week);

        // Bind actions.
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(previousAction), week);
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(todayAction), week);
        getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(nextAction), week); // Binding next week.

    }

    /**
     * Création du viewer contenant la liste des employés disponibles.
     * 
     * @param parent
     * @return
     */
    protected Control createEmployeeViewer(Composite parent) {
        GridLayout layout = GridLayoutFactory.fillDefaults().create();
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(layout);

        Label label = new Label(comp, SWT.NONE);
        label.setText(Localized.__("Liste des employés"));
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Built directly with the default style, unlike the two task tables, which use the
        // inherited createTableViewer and the showLines preference.
        employeeViewer = new TableViewer(comp);
        employeeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The wrapper composite is returned, but activate does not use the returned value.
        return comp;
    }

    /**
     * Création du viewer assigné. C'est la liste des tâches qui ont été assignées à un employé.
     * 
     * @param parent
     */
    protected void createTaskAssignedViewer(Composite parent) {
        // Zero spacing means a collapsed warning row with a 0x0 hint adds no gap above the title.
        GridLayout layout = GridLayoutFactory.fillDefaults().spacing(0, 0).create();
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(layout);

        // Form text for error
        // This is the first child of comp, so the warnings sit above the title. They start hidden
        // until the style updater sees a non-empty text.
        warningsFormText = new FormText(comp, SWT.NO_FOCUS | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.BORDER);
        warningsFormText.marginWidth = 1;
        warningsFormText.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
        // The system info background sets the warnings apart from the table below.
        warningsFormText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        warningsFormText.setVisible(false);

        // Title
        Label label = new Label(comp, SWT.NONE);
        label.setText(Localized.__("Postes actuels"));
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Taskforce list
        this.taskAssignedViewer = createTableViewer(comp);
        this.taskAssignedViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Grid lines follow the boolean showLines preference as read when the table is created.
        this.taskAssignedViewer.getTable().setLinesVisible(EvvaniaPreferences.getPreferenceStore().getBoolean("showLines"));
    }

    /**
     * Each column reads a Task bean path, and section and team names pass through
     * removeFrontNumber for display. The team column gives the initial order. The time column
     * shows the start–end range but sorts on startDate. The employee column has no sorting.
     */
    protected void createTaskAssignedViewerColumns(TableViewer viewer, IObservableSet knownElements) {

        // Produit
        IValueProperty productLabel = BeanProperties.value(Task.class, "productionEvent.product.name");
        ColumnSupport.create(viewer, Localized.__("Produit"), knownElements, productLabel).setWidth(200).addPropertySorting();

        // Section
        IValueProperty sectionLabel = BeanProperties.value(Task.class, "position.section.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        // Sorted with the no-argument addPropertySorting, whereas the proposed table sorts
        // sections on the Section object with SectionComparators.byName.
        ColumnSupport.create(viewer, Localized.__("Section"), knownElements, sectionLabel).setWidth(100).addPropertySorting();

        // Poste de travail
        IValueProperty positionLabel = BeanProperties.value(Task.class, "position.name");
        ColumnSupport.create(viewer, Localized.__("Poste"), knownElements, positionLabel).setWidth(250).addPropertySorting();

        // ÉMployé assigné
        IValueProperty employeeLabel = BeanProperties.value(Task.class, "employee").value(BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()));
        ColumnSupport.create(viewer, Localized.__("Employé"), knownElements, employeeLabel).setWidth(150);

        // Quart de travail
        IValueProperty teamLabel = BeanProperties.value(Task.class, "productionEvent.shift.team.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        // Sorting compares whole Task objects through SelfValueProperty with
        // TaskComparators.byTeam. activateSorting makes this the order the table starts with.
        ColumnSupport.create(viewer, Localized.__("Équipe"), knownElements, teamLabel).setWidth(150)
                .addPropertySorting(new SelfValueProperty(Task.class), TaskComparators.byTeam()).activateSorting();

        // Heure de l'assignation via le startDate/endDate
        IValueProperty timeRangeProperty = DateFormatRangeValueProperty.createTimeMedium();
        IValueProperty startDateProperty = BeanProperties.value(Task.class, "startDate");
        // The cell text comes from the formatted time range, while sorting reads startDate only.
        ColumnSupport.create(viewer, Localized.__("Début - Fin"), knownElements, timeRangeProperty).setWidth(150)
                .addPropertySorting(startDateProperty);

        // Si prioritaire
        IValueProperty lockedProperty = BeanProperties.value(Task.class, "locked", boolean.class);
        // lockedProperty declares boolean.class as its value type and is the one the checkbox
        // edits. The cell text goes through booleanConverter.
        IValueProperty lockedLabel = lockedProperty.value(BindingProperties.convertedValue(Converters.booleanConverter()));
        // With POLICY_CONVERT, data binding converts and validates on each checkbox change but
        // copies to the model only when explicitly asked. The strategy is built on the site's
        // EvvaniaManagers.
        ColumnSupport.create(viewer, Localized.__("Verrouillé"), knownElements, lockedLabel).addPropertySorting()
                .addCheckboxEditingSupport(getDbc(), lockedProperty,
                        new ManagerUpdateValueStrategy(getSite().getService(EvvaniaManagers.class), UpdateValueStrategy.POLICY_CONVERT), null);

        // Persistence sur les préférences
        ColumnViewerPreferences.create(viewer, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_COLUMNS_CURRENT_TASK);
    }

    /**
     * Observes the selections of taskProposedViewer and employeeViewer, so it must run after both
     * viewers exist. Unlike the assigned table, the employee column is edited through a combo. The
     * locked checkbox writes through TaskLockedValueProperty, which is tied to the selected
     * employee.
     */
    protected void createTaskProposedColumns(TableViewer viewer, IObservableSet knownElements) {

        // Need knowledge about the selected task
        IObservableValue taskSelection = ViewersObservables.observeSingleSelection(taskProposedViewer);

        // Nom du produit
        IValueProperty productLabel = BeanProperties.value(Task.class, "productionEvent.product.name");
        ColumnSupport.create(viewer, Localized.__("Produit"), knownElements, productLabel).setWidth(200).addPropertySorting();

        // Section du poste de travail
        IValueProperty sectionProperty = BeanProperties.value(Task.class, "position.section");
        IValueProperty sectionLabel = BeanProperties.value(Task.class, "position.section.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        // The displayed section name drops its leading number, but rows are sorted on the Section
        // object with SectionComparators.byName.
        ColumnSupport.create(viewer, Localized.__("Section"), knownElements, sectionLabel).setWidth(100).addPropertySorting(sectionProperty, SectionComparators.byName());

        // Nom du poste de travail
        IValueProperty positionLabel = BeanProperties.value(Task.class, "position.name");
        ColumnSupport.create(viewer, Localized.__("Poste"), knownElements, positionLabel).setWidth(250).addPropertySorting();

        // Employé or non
        IObservableSet proposedEmployees = new EmployeeByTaskProposedForContextComputedSet(((PlanifViewPart) getSite().getParentPart()).getContext(), taskSelection);
        // The combo choices come from EmployeeByTaskProposedForContextComputedSet, built from the
        // same context and the task selected in this table. The choices therefore depend on which
        // row is selected, and this map supplies their full names.
        IObservableMap proposedEmployeeLabels = BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()).observeDetail(proposedEmployees);

        // Viewer en mode édition.
        ComboBoxViewerCellEditor employeeCellEditor = new ComboBoxViewerCellEditor(viewer.getTable());
        ComboViewer comboViewer = employeeCellEditor.getViewer();
        comboViewer.setContentProvider(new ObservableSetContentProvider());
        comboViewer.setLabelProvider(new ObservableMapLabelProvider(proposedEmployeeLabels));
        comboViewer.setComparator(new PropertyViewerComparator(EmployeeComparators.bySeniority()));
        comboViewer.setInput(proposedEmployees);

        IValueProperty employeeProperty = BeanProperties.value(Task.class, "employee");
        IValueProperty employeeLabel = employeeProperty.value(BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter()));
        // Editing writes the chosen employee to Task.employee through the binding context. It uses
        // a ManagerUpdateValueStrategy built on the site's EvvaniaManagers with POLICY_CONVERT.
        ColumnSupport.create(viewer, Localized.__("Employé"), knownElements, employeeLabel).setWidth(150).addPropertySorting()
                .addViewerEditingSupport(getDbc(), employeeProperty, employeeCellEditor, new ManagerUpdateValueStrategy(getSite().getService(EvvaniaManagers.class), UpdateValueStrategy.POLICY_CONVERT), null);

        // Quart de travail
        IValueProperty teamLabel = BeanProperties.value(Task.class, "productionEvent.shift.team.name").value(BindingProperties.convertedValue(Converters.removeFrontNumber()));
        ColumnSupport.create(viewer, Localized.__("Équipe"), knownElements, teamLabel).setWidth(150)
                .addPropertySorting(new SelfValueProperty(Task.class), TaskComparators.byTeam()).activateSorting();

        // Heure de l'assignation via le startDate/endDate
        IValueProperty timeRangeProperty = DateFormatRangeValueProperty.createTimeMedium();
        IValueProperty startDateProperty = BeanProperties.value(Task.class, "startDate");
        ColumnSupport.create(viewer, Localized.__("Début - Fin"), knownElements, timeRangeProperty).setWidth(150)
                .addPropertySorting(startDateProperty);

        // Prioritaire
        IObservableValue selectedEmployee = ViewersObservables.observeSingleSelection(employeeViewer);
        // The checkbox edits through TaskLockedValueProperty, built on a second selection
        // observable of employeeViewer. Display still reads Task.locked through booleanConverter.
        // The assigned table edits Task.locked directly instead.
        IValueProperty lockedProperty = new TaskLockedValueProperty(selectedEmployee);
        IValueProperty lockedLabel = BeanProperties.value(Task.class, "locked").value(BindingProperties.convertedValue(Converters.booleanConverter()));
        ColumnSupport.create(viewer, Localized.__("Verrouillé"), knownElements, lockedLabel).addPropertySorting()
                .addCheckboxEditingSupport(getDbc(), lockedProperty,
                        new ManagerUpdateValueStrategy(getSite().getService(EvvaniaManagers.class), UpdateValueStrategy.POLICY_CONVERT), null);

        // Persistence sur les préférences
        ColumnViewerPreferences.create(viewer, EvvaniaPreferences.getPreferenceStore(), PREFERENCE_COLUMNS_OFFER_TASK);

    }

    /**
     * Création de la liste des tâches à offrir, en fonction de l'employé sélectioné.
     * 
     * @param parent
     */
    protected void createTaskProposedViewer(Composite parent) {
        GridLayout layout = GridLayoutFactory.fillDefaults().create();
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(layout);

        Label label = new Label(comp, SWT.NONE);
        label.setText(Localized.__("Postes à offrir"));
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        taskProposedViewer = createTableViewer(comp);
        taskProposedViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        taskProposedViewer.getTable().setLinesVisible(EvvaniaPreferences.getPreferenceStore().getBoolean("showLines"));

    }

    @Override
    public void deactivate() {
        // super.deactivate sits in finally, so the inherited teardown runs even if disposing the
        // generate action throws.
        try {

            // Dispose l'action pour libérer les ressources.
            if (generatePlanifAction != null) {
                generatePlanifAction.dispose();
                // Nulled after dispose, so a repeated deactivate skips the dispose call.
                generatePlanifAction = null;
            }

            // Libérer les références
            this.dateLabel = null;
            this.employeeViewer = null;
            this.nextAction = null;
            this.taskProposedViewer = null;
            this.previousAction = null;
            this.todayAction = null;

        }
        finally {
            super.deactivate();
        }
    }

    /**
     * The toolbar order is previous, today, next, a separator, then the generate action. Each add
     * also stores the action in its field for use by bindValues and deactivate.
     */
    void fillToolBar() {
        EvvaniaManagers managers = getSite().getService(EvvaniaManagers.class);
        getSite().getToolBarManager().add(previousAction = ChangeDateAction.previousAction(managers));
        getSite().getToolBarManager().add(this.todayAction = ChangeDateAction.todayAction(managers));
        getSite().getToolBarManager().add(nextAction = ChangeDateAction.nextAction(managers));
        getSite().getToolBarManager().add(new Separator());
        // The generate action gets the same parent context that bindValues uses, plus the page
        // site and the main window.
        ActionContributionItem aci = new ActionContributionItem(this.generatePlanifAction = new GeneratePlanifAction(((PlanifViewPart) getSite().getParentPart()).getContext(), getSite(), getSite().getMainWindow()));
        // MODE_FORCE_TEXT makes the toolbar show the action's text even when the action also has
        // an image.
        aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        getSite().getToolBarManager().add(aci);
    }

    /**
     * Narrows the inherited site to IPageSite for the toolbar manager, services and parent part
     * used above. If the site is of another type, the cast throws ClassCastException.
     */
    @Override
    public IPageSite getSite() {
        return (IPageSite) super.getSite();
    }

}
