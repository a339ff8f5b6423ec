package com.evvania.ui.views.nonavailabilities;

import static com.evvania.ui.Localized.__;

import com.patrikdufresne.jface.databinding.datetime.DateTimeSupport;
import com.patrikdufresne.jface.databinding.viewers.TextProposalViewerUpdater;
import com.patrikdufresne.jface.dialogs.DefaultValidationMessageProvider;
import com.patrikdufresne.jface.viewers.TextProposalViewer;
import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.ui.databinding.manager.EvvaniaObservables;
import com.evvania.ui.theme.Resources;
import com.evvania.ui.viewers.EmployeeViewerUtils;

import java.util.Arrays;
import java.util.Date;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.databinding.observable.value.DateAndTimeObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.dialog.TitleAreaDialogSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Boite de dialog pour la saisi d'une absence.
 *
 */
public class NonAvailabilityDialog extends TitleAreaDialog {

    /**
     * Constante utilisé pour indiquer qu'on est en mode "new".
     */
    public final static int NEW = 0;
    /**
     * Constante utilisé pour indiquer qu'on est en mode "edit".
     */
    public final static int EDIT = 1;

    /**
     * Vérifie le style présenté pour déterminer si la dialog est en mode "edit" ou "new".
     * <p>
     * Le style 0 présente en mode NEW. Tout autre nombre présente en mode EDIT.
     * </p>
     *
     * @param style
     *            0 ou {@link #NEW} pour la création, ou {@link #EDIT}.
     * @return le style validé
     */
    private static int checkStyle(int style) {
        // Any value other than NEW, including negatives and numbers above EDIT, becomes EDIT, so
        // the rest of the class only ever sees 0 or 1.
        return style == NEW ? NEW : EDIT;
    }

    private WritableValue employee;
    private TextProposalViewer employeeViewer;
    private WritableValue end;
    private DateTime endDate;
    private Combo endTime;
    private EvvaniaManagers managers;
    private WritableValue start;
    private DateTime startDate;
    private Combo startTime;
    /**
     * Le style courant de la dialog.
     */
    private int style;

    private WritableValue summary;
    private Text summaryText;
    private Button visibileButton;
    private WritableValue visible;

    /**
     * Construction de la dialog.
     *
     * @param provider
     *            le fournisseur de la fenêtre parent.
     * @param managers
     *            les managers d'objets.
     * @param style
     *            le style
     */
    public NonAvailabilityDialog(IShellProvider provider, EvvaniaManagers managers, int style) {
        this(provider.getShell(), managers, style);
    }

    /**
     * Construction de la dialog.
     *
     * @param parentShell
     *            la fenêtre parent ou null pour la fenêtre par défaut.
     * @param managers
     *            les managers d'objets.
     * @param style
     *            le style
     */
    public NonAvailabilityDialog(Shell parentShell, EvvaniaManagers managers, int style) {
        super(parentShell);
        this.style = checkStyle(style);
        this.managers = managers;
        // The model values are created here, before any widget exists, so the setters can be
        // called between construction and open(); the bindings made in bindValues then push those
        // values into the widgets.
        this.initValues();
    }

    @SuppressWarnings("unchecked")
    private void bindEmployeeValues(DataBindingContext dbc) {
        IObservableSet employees;

        // An archived employee is offered as a one-element set holding only the current value, so
        // the edit keeps the employee that is already set.
        boolean isArchived = employee.getValue() != null && ((Employee) employee.getValue()).getArchivedDate() != null;
        if (isArchived) {
            employees = new WritableSet(Arrays.asList(employee.getValue()), Employee.class);
        } else {
            employees = EvvaniaObservables.listEmployees(managers);
        }
        IObservableMap employeeLabels = BindingProperties.convertedValue(EmployeeViewerUtils.fullnameConverter())
                .observeDetail(employees);

        // Configure la liste
        employeeViewer.setContentProvider(new ObservableSetContentProvider(
                new TextProposalViewerUpdater(employeeViewer)));
        employeeViewer.setLabelProvider(new ObservableMapLabelProvider(employeeLabels));
        employeeViewer.setInput(employees);

        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        // A null selection fails this check before the value reaches the model, so an empty or
        // unmatched employee text leaves the model untouched and shows the error.
        targetToModel.setAfterGetValidator(new IValidator() {

            public IStatus validate(Object value) {
                // contrôle si la sélection est incorect.
                if (value == null) {
                    return ValidationStatus.error(__("Veuillez sélectionner un employé."));
                }
                return ValidationStatus.ok();
            }
        });
        dbc.bindValue(ViewersObservables.observeSingleSelection(employeeViewer), employee, targetToModel, null);
    }

    private void bindTimeRangeValues(DataBindingContext dbc) {

        // Intermediate values hold the combined date and time; the MultiValidator reads them, and
        // separate bindings at the end of this method copy them, once valid, to the start and end
        // models.
        WritableValue middleEnd = new WritableValue(null, Date.class);
        WritableValue middleStart = new WritableValue(null, Date.class);

        // Date de départ
        WritableValue startTimeValue = new WritableValue(null, Date.class);
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        DateTimeSupport startTimeSupport = DateTimeSupport.create(startTime, dbc, startTimeValue,
                DateFormatRegistry.getFormat(DateFormatRegistry.TIME | DateFormatRegistry.MEDIUM), 60 * 60 * 1000);
        dbc.bindValue(new DateAndTimeObservableValue(SWTObservables.observeSelection(startDate), startTimeValue),
                middleStart);
        if (endTime.getLayoutData() instanceof GridData) {
            ((GridData) startTime.getLayoutData()).widthHint = startTimeSupport.getWidthHint();
        }

        // Date de fin
        WritableValue endTimeValue = new WritableValue(null, Date.class);
        DateTimeSupport endTimeSupport = DateTimeSupport.create(endTime, dbc, endTimeValue,
                DateFormatRegistry.getFormat(DateFormatRegistry.TIME | DateFormatRegistry.MEDIUM), 60 * 60 * 1000);
        // The width hint is applied only when the combo carries GridData, which createDialogArea
        // sets.
        if (endTime.getLayoutData() instanceof GridData) {
            ((GridData) endTime.getLayoutData()).widthHint = endTimeSupport.getWidthHint();
        }
        dbc.bindValue(new DateAndTimeObservableValue(SWTObservables.observeSelection(endDate), endTimeValue), middleEnd);

        // Règle de validation pour la date.
        MultiValidator validator = new MultiValidator() {

            // Rejects a missing start or end and a start later than the end; an equal start and
            // end passes.
            protected IStatus validate() {
                Date start = (Date) middleStart.getValue();
                Date end = (Date) middleEnd.getValue();
                if (start == null || end == null || start.compareTo(end) > 0) {
                    return ValidationStatus.error(__("Veuillez entrer la date de début et la date de fin."));
                }
                return ValidationStatus.ok();
            }
        };
        // The validator is added to the same context that the title area support is built on.
        dbc.addValidationStatusProvider(validator);

        // Copie les données dans le modèle.
        dbc.bindValue(validator.observeValidatedValue(middleStart), start);
        dbc.bindValue(validator.observeValidatedValue(middleEnd), end);

    }

    /**
     * Configure les valeurs.
     */
    protected void bindValues() {
        DataBindingContext dbc = new DataBindingContext();
        // SWT.Modify updates the summary on every keystroke rather than on focus loss.
        dbc.bindValue(SWTObservables.observeText(summaryText, SWT.Modify), summary);
        bindEmployeeValues(dbc);
        bindTimeRangeValues(dbc);
        dbc.bindValue(SWTObservables.observeSelection(visibileButton), visible);

        // Created after all bindings so that their validation messages appear in the dialog title
        // area; the default text shows while nothing is in error.
        TitleAreaDialogSupport.create(this, dbc).setValidationMessageProvider(
                new DefaultValidationMessageProvider(__("Entrez un nom d'employé, un motif ainsi que la plage horaire de son absence.")));

        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        // Only an OK severity enables the button; a warning or info status disables it just like
        // an error.
        modelToTarget.setConverter(new Converter(IStatus.class, boolean.class) {

            @Override
            public Object convert(Object fromObject) {
                return ((IStatus) fromObject).getSeverity() == IStatus.OK;
            }
        });
        // Aucune mise à jour de la cible vers le modèle.
        UpdateValueStrategy targetToModel = new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);

        // Lier l'état du bouton OK avec l'état de validation
        dbc.bindValue(SWTObservables.observeEnabled(getButton(IDialogConstants.OK_ID)), new AggregateValidationStatus(
                dbc.getValidationStatusProviders(), AggregateValidationStatus.MAX_SEVERITY), targetToModel, modelToTarget);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // Binding must follow super.createContents, because the OK button only exists once the
        // button bar is built; before that getButton returns null.
        bindValues();
        return control;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite comp = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(comp, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        getShell().setText(style == NEW ? __("Ajouter") : __("Modifier"));
        setTitle(style == NEW ? __("Ajouter une absence") : __("Modifier une absence"));
        setTitleImage(Resources.getImage("Resources.dlgEditTitleImage"));

        Composite compEmployee = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        compEmployee.setLayout(layout);
        compEmployee.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label label = new Label(compEmployee, SWT.NONE);
        label.setText(__("Employé :"));
        employeeViewer = new TextProposalViewer(compEmployee, SWT.BORDER);
        employeeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        summaryText = new Text(composite, SWT.BORDER);
        summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Composite compDates = new Composite(composite, SWT.NONE);
        layout = new GridLayout(5, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        compDates.setLayout(layout);

        // Date de départ
        startDate = new DateTime(compDates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        startDate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        startTime = new Combo(compDates, SWT.DROP_DOWN | SWT.BORDER);
        startTime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        // Date de fin
        label = new Label(compDates, SWT.NONE);
        label.setText(__("au"));
        endDate = new DateTime(compDates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        endDate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        endTime = new Combo(compDates, SWT.DROP_DOWN | SWT.BORDER);
        endTime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        visibileButton = new Button(composite, SWT.CHECK);
        visibileButton.setText(__("Afficher l'absence lors de l'impression des rapports"));
        visibileButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Create separator
        Label separator = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return comp;
    }

    /**
     * Retourne l'employé.
     */
    public Employee getEmployee() {
        return (Employee) employee.getValue();
    }

    /**
     * Retourne la date de fin.
     */
    public Date getEndDate() {
        return (Date) end.getValue();
    }

    /**
     * Retourne la date de départ.
     */
    public Date getStartDate() {
        return (Date) start.getValue();
    }

    /**
     * Retourne le motif de l'absences
     */
    public String getSummary() {
        return (String) summary.getValue();
    }

    /**
     * Retourne vrai si l'absence est affichée lors de l'impression des rapports.
     */
    public boolean getVisible() {
        // Unboxing cannot meet null from setVisible, which always stores TRUE or FALSE, and the
        // model starts as TRUE.
        return (Boolean) visible.getValue();
    }

    protected void initValues() {
        summary = new WritableValue("", String.class);
        // Both ends default to the current instant, so a new entry starts with an empty but valid
        // range.
        start = new WritableValue(new Date(), Date.class);
        end = new WritableValue(new Date(), Date.class);
        // No employee by default; the selection validator then keeps the dialog in error until one
        // is chosen.
        employee = new WritableValue(null, Employee.class);
        visible = new WritableValue(Boolean.TRUE, Boolean.class);
    }

    /**
     * Configure l'employé
     *
     * @param employee
     *            l'employé
     */
    public void setEmployee(Employee employee) {
        this.employee.setValue(employee);
    }

    /**
     * Configure la date de fin.
     *
     * @param end
     *            la date
     */
    public void setEndDate(Date end) {
        // A null end falls back to the current time, so the date widgets are never bound to null
        // through this setter.
        if (end == null) {
            this.end.setValue(new Date());
        } else {
            this.end.setValue(end);
        }
    }

    /**
     * Configure la date de départ.
     *
     * @param start
     *            la date
     */
    public void setStartDate(Date start) {
        // A null start falls back to the current time, as setEndDate does.
        if (start == null) {
            this.start.setValue(new Date());
        } else {
            this.start.setValue(start);
        }
    }

    public void setSummary(String summary) {
        // A null summary becomes an empty string so the text binding always gets a String.
        if (summary == null) {
            this.summary.setValue("");
        } else {
            this.summary.setValue(summary);
        }
    }

    /**
     * Configure la visibilité
     *
     * @param visible
     *            true pour rendre le NonAvailability visible lors de l'impression
     */
    public void setVisible(boolean visible) {
        this.visible.setValue(visible ? Boolean.TRUE : Boolean.FALSE);
    }
}
