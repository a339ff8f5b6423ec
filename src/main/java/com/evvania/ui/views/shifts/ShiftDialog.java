/*
 * Title-area dialog that collects a team and a start and end date-time for a shift. The NEW and
 * EDIT styles differ only in the window text and title. The model is held in three WritableValues
 * (start, end, team) that callers fill through the setters before open and read through the
 * getters afterwards. createDialogArea builds the widgets. createContents then binds them through
 * bindValues after the button bar exists. Validators require a team and a start not after the end,
 * and the OK button is enabled only while every validator reports OK.
 */
package com.evvania.ui.views.shifts;

import com.patrikdufresne.jface.databinding.datetime.DateTimeSupport;
import com.patrikdufresne.jface.databinding.viewers.PropertyViewerComparator;
import com.patrikdufresne.jface.dialogs.DefaultValidationMessageProvider;
import com.patrikdufresne.util.DateFormatRegistry;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Team;
import com.evvania.core.comparators.TeamComparators;
import com.evvania.ui.Localized;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.databinding.manager.EvvaniaObservables;
import com.evvania.ui.theme.Resources;

import java.util.Date;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.DateAndTimeObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.dialog.TitleAreaDialogSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewerSupport;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements the dialog used to add or edit a shift.
 * 
 */
public class ShiftDialog extends TitleAreaDialog {

	/** New shift dialog. */
	public static final int NEW = 0;
	/** Edit shift dialog. */
	public static final int EDIT = 1;

	/**
	 * Any value other than NEW maps to EDIT; for example, 5 becomes EDIT.
	 */
	private static int checkStyle(int style) {
		return style == NEW ? NEW : EDIT;
	}

	/**
	 * Created in createContents, so it is null until the dialog's contents are built.
	 */
	private DataBindingContext dbc;
	protected WritableValue end;
	private DateTime endDate;
	private Combo endTime;
	private EvvaniaManagers managers;
	/**
	 * Tracks the observables created while binding, together with those registered in dbc.
	 */
	private ObservablesManager om;
	protected WritableValue team;
	private ComboViewer teamViewer;
	protected WritableValue start;
	private DateTime startDate;
	private Combo startTime;

	/** Dialog style. */
	private int style;

	public ShiftDialog(IShellProvider provider, EvvaniaManagers managers, int style) {
		this(provider.getShell(), managers, style);
	}

	public ShiftDialog(Shell parentShell, EvvaniaManagers managers, int style) {
		super(parentShell);
		// Check arguments.
		if (managers == null) {
			// Required because bindValues uses the managers to list the teams.
			throw new NullPointerException();
		}
		this.style = checkStyle(style);
		this.managers = managers;
		// The model values exist from construction, so setStart, setEnd and setTeam work before
		// open. Start and end default to the current time, and team starts null, which fails the
		// team validator until a team is chosen.
		start = new WritableValue(new Date(), Date.class);
		end = new WritableValue(new Date(), Date.class);
		team = new WritableValue(null, Team.class);
	}

	/**
	 * Must run after the widgets and the OK button exist, because it binds to both; createContents
	 * guarantees this order.
	 */
	protected void bindValues() {
		/*
		 * Date y compris l'heure (séparé en deux combo)
		 */
		WritableValue startTimeValue = new WritableValue(null, Date.class);
		// These intermediate values hold only the time part entered in each combo; the date part
		// comes from the DateTime widget.
		WritableValue endTimeValue = new WritableValue(null, Date.class);
		DateTimeSupport startTimeSupport = DateTimeSupport.create(startTime, dbc, startTimeValue,
				DateFormatRegistry.getFormat(DateFormatRegistry.TIME | DateFormatRegistry.MEDIUM), 3600000);
		// The start date widget and the start time value are joined into one Date bound to the
		// start model. The initial model-to-target sync shows the value passed to setStart.
		dbc.bindValue(new DateAndTimeObservableValue(SWTObservables.observeSelection(startDate), startTimeValue), this.start);
		// The width hint from DateTimeSupport is applied only when the combo has GridData, which
		// createDialogArea always assigns.
		if (startTime.getLayoutData() instanceof GridData) {
			((GridData) startTime.getLayoutData()).widthHint = startTimeSupport.getWidthHint();
		}
		DateTimeSupport endTimeSupport = DateTimeSupport.create(endTime, dbc, endTimeValue,
				DateFormatRegistry.getFormat(DateFormatRegistry.TIME | DateFormatRegistry.MEDIUM), 3600000);
		// End date and time are bound exactly like start, to the end model.
		dbc.bindValue(new DateAndTimeObservableValue(SWTObservables.observeSelection(endDate), endTimeValue), this.end);
		if (endTime.getLayoutData() instanceof GridData) {
			((GridData) endTime.getLayoutData()).widthHint = endTimeSupport.getWidthHint();
		}

		// Team
		IObservableSet teams = EvvaniaObservables.listTeam(managers);
		IValueProperty teamLabel = BeanProperties.value(Team.class, "name").value(
				BindingProperties.convertedValue(Converters.removeFrontNumber()));
		// Teams are listed in name order; the label shows the name passed through the
		// removeFrontNumber converter.
		this.teamViewer.setComparator(new PropertyViewerComparator(TeamComparators.byName()));
		ViewerSupport.bind(this.teamViewer, teams, teamLabel);
		// The combo's single selection is bound to the team model, so getTeam returns whatever
		// team is selected when the dialog closes.
		dbc.bindValue(ViewersObservables.observeSingleSelection(this.teamViewer), this.team);
		MultiValidator validator = new MultiValidator() {

			@Override
			protected IStatus validate() {
				if (team.getValue() == null) {
					return ValidationStatus.error(Localized.__("Sélectionnez un équipe de travail.")); //$NON-NLS-1$
				}
				return ValidationStatus.ok();
			}
		};
		dbc.addValidationStatusProvider(validator);

		// Start and end
		validator = new MultiValidator() {

			@Override
			protected IStatus validate() {
				Date start = (Date) ShiftDialog.this.start.getValue();
				Date end = (Date) ShiftDialog.this.end.getValue();
				// Only a start strictly after the end is an error; for example, start 08:00 and
				// end 08:00 on the same day is valid.
				if (start == null || end == null || start.compareTo(end) > 0) {
					return ValidationStatus.error(Localized.__("Entrez la date de début et la date de fin.")); //$NON-NLS-1$
				}
				return ValidationStatus.ok();
			}
		};
		dbc.addValidationStatusProvider(validator);
		// The title area shows the current validation error, or the default instruction message
		// when all statuses are OK.
		TitleAreaDialogSupport.create(this, dbc).setValidationMessageProvider(
				new DefaultValidationMessageProvider(Localized.__("Sélectionnez l'équipe de travail associé et modifiez la plage horaire.")));

		// Update OK button
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		// Converts the aggregated status to the OK button's enabled flag: an OK severity gives
		// true, and any warning or error gives false.
		modelToTarget.setConverter(new Converter(IStatus.class, boolean.class) {

			@Override
			public Object convert(Object fromObject) {
				return ((IStatus) fromObject).getSeverity() == IStatus.OK;
			}
		});
		// Target-to-model updates are POLICY_NEVER, so only the aggregated status drives the
		// button. MAX_SEVERITY combines every provider registered so far, including both
		// validators above.
		dbc.bindValue(SWTObservables.observeEnabled(getButton(IDialogConstants.OK_ID)), new AggregateValidationStatus(
			dbc.getValidationStatusProviders(), AggregateValidationStatus.MAX_SEVERITY), new UpdateValueStrategy(
			UpdateValueStrategy.POLICY_NEVER), modelToTarget);

	}

	@Override
    protected Control createContents(Composite parent) {
		// Creating the dialog area and the button bar first makes getButton(OK_ID) available
		// inside bindValues.
		Control control = super.createContents(parent);
		dbc = new DataBindingContext();
		this.om = new ObservablesManager();
		// runAndCollect records the observables created during bindValues, and
		// addObservablesFromContext then adds the bindings' targets and models from dbc.
		this.om.runAndCollect(new Runnable() {

			@Override
			public void run() {
				bindValues();
			}
		});
		this.om.addObservablesFromContext(dbc, true, true);
		return control;
	}

	@Override
    protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(comp, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		// The style changes only the shell text and the title.
		getShell().setText(style == NEW ? Localized.__("Ajouter") : Localized.__("Modifier")); //$NON-NLS-1$ //$NON-NLS-2$
		setTitle(style == NEW ? Localized.__("Ajouter un quart de travail") : Localized.__("Modifier un quart de travail")); //$NON-NLS-1$
		setTitleImage(Resources.getImage("Resources.dlgEditTitleImage")); //$NON-NLS-1$

		// Team
		Composite compTeam = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		compTeam.setLayout(layout);
		compTeam.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Team
		Label label = new Label(compTeam, SWT.NONE);
		label.setText(Localized.__("Équipe de travaille :")); //$NON-NLS-1$
		this.teamViewer = new ComboViewer(compTeam);
		this.teamViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Composite compDates = new Composite(composite, SWT.NONE);
		// Five columns hold start date, start time, the "à" label, end date and end time, in that
		// order.
		layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		compDates.setLayout(layout);

		// Start date and time
		this.startDate = new DateTime(compDates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		this.startDate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.startTime = new Combo(compDates, SWT.BORDER);
		this.startTime.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		label = new Label(compDates, SWT.NONE);
		label.setText(Localized.__("à")); //$NON-NLS-1$

		// End date and time
		this.endDate = new DateTime(compDates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		this.endDate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.endTime = new Combo(compDates, SWT.BORDER);
		this.endTime.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Separator
		Label separator = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return comp;
	}

	public Date getEnd() {
		return (Date) this.end.getValue();
	}

	public Team getTeam() {
		return (Team) this.team.getValue();
	}

	/**
	 * Return the start date selected by the user.
	 * 
	 * @return the start date
	 */
	public Date getStart() {
		return (Date) this.start.getValue();
	}

	/**
	 * A null end is replaced by the current time, so the end model never receives null through
	 * this setter; setStart does the same.
	 */
	public void setEnd(Date end) {
		if (end == null) {
			this.end.setValue(new Date());
		} else {
			this.end.setValue(end);
		}
	}

	public void setTeam(Team team) {
		this.team.setValue(team);
	}

	public void setStart(Date start) {
		if (start == null) {
			this.start.setValue(new Date());
		} else {
			this.start.setValue(start);
		}
	}
}
