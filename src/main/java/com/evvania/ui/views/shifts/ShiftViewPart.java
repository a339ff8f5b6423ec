package com.evvania.ui.views.shifts;

import com.patrikdufresne.jface.databinding.preference.PreferenceStoreProperties;
import com.patrikdufresne.jface.databinding.viewers.PropertyViewerComparator;
import com.patrikdufresne.planner.Planner;
import com.patrikdufresne.planner.databinding.PlannerProperties;
import com.patrikdufresne.planner.databinding.PlannerViewerUpdater;
import com.patrikdufresne.planner.viewer.PlannerViewer;
import com.evvania.core.AbstractCalendarEvent;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.core.comparators.ShiftComparators;
import com.evvania.ui.Localized;
import com.evvania.ui.databinding.Converters;
import com.evvania.ui.databinding.DateColorControlStyleSupport;
import com.evvania.ui.databinding.manager.ShiftComputedSet;
import com.evvania.ui.preference.EvvaniaPreferences;
import com.evvania.ui.viewers.planner.EvvaniaPlannerLook;
import com.evvania.ui.viewers.planner.ObservableMapPlannerLabelProviderWithColor;
import com.evvania.ui.views.AbstractViewPart;
import com.evvania.ui.views.ChangeDateAction;

import java.util.Date;

import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.util.JFaceProperties;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This view is used to plan the shifts: the week's shifts in the planner, each showing its team
 * name on its team colour, with the actions to add, edit and remove them.
 */
public class ShiftViewPart extends AbstractViewPart {

	/** The view identifier. */
	public static final String ID = "com.evvania.ui.views.shifts.ShiftViewPart";

	/** Action used to add a shift. */
	private AddShiftAction addAction;

	/** Action used to edit the selected shift. */
	private EditShiftAction editAction;

	/** Action used to go to the next date. */
	private ChangeDateAction nextAction;

	/** Action used to go to the previous date. */
	private ChangeDateAction previousAction;

	/** Action used to remove the shifts of the week. */
	private RemoveAllShiftAction removeAllAction;

	/** Action to go to the current date. */
	private ChangeDateAction todayAction;

	/** The planner viewer. */
	private PlannerViewer viewer;

	/**
	 * Create new {@link ShiftViewPart}.
	 */
	public ShiftViewPart() {
		super(ID);
		setTitle(Localized.__("Quarts de travail"));
	}

	/**
	 * Create the planner and the tool bar, then bind the values.
	 */
	public void activate(Composite parent) {
		viewer = new PlannerViewer(parent);
		viewer.getPlanner().setLook(new EvvaniaPlannerLook());
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Double-click edits the shift.
		viewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				editAction.run();
			}
		});

		// The actions must exist before bindValues binds them.
		fillToolBar();
		bind();
	}

	@Override
	protected void bindValues() {
		super.bindValues();
		EvvaniaManagers managers = getSite().getService(EvvaniaManagers.class);

		// The selected date, kept in the preferences; today when none is stored.
		WritableValue date = new WritableValue(null, Date.class);
		getDbc().bindValue(date,
				PreferenceStoreProperties.value("context.date", String.class).observe(EvvaniaPreferences.getPreferenceStore()));
		if (date.getValue() == null) {
			date.setValue(new Date());
		}

		// The planner shows the date and the shifts between its start and end.
		Planner planner = viewer.getPlanner();
		getDbc().bindValue(PlannerProperties.dateSelection().observe(planner), date);
		IObservableValue start = PlannerProperties.startDateValue().observe(planner);
		IObservableValue end = PlannerProperties.endDateValue().observe(planner);
		IObservableSet shifts = new ShiftComputedSet(managers, start, end);

		// Labels: the team name; colour: the team colour.
		IObservableMap labels = BeanProperties.value(Shift.class, "team.name")
				.value(BindingProperties.convertedValue(Converters.removeFrontNumber())).observeDetail(shifts);
		IObservableMap shiftStart = BeanProperties.value(AbstractCalendarEvent.class, "startDate", Date.class).observeDetail(shifts);
		IObservableMap shiftEnd = BeanProperties.value(AbstractCalendarEvent.class, "endDate", Date.class).observeDetail(shifts);
		IObservableMap color = BeanProperties.value(Shift.class, "team.color")
				.value(BindingProperties.convertedValue(Converters.StringToRGB())).observeDetail(shifts);

		viewer.setContentProvider(new ObservableSetContentProvider(new PlannerViewerUpdater(viewer)));
		viewer.setLabelProvider(new ObservableMapPlannerLabelProviderWithColor(labels, shiftStart, shiftEnd, color));
		viewer.setComparator(new PropertyViewerComparator(ShiftComparators.byHourAndTeam()));
		viewer.setInput(shifts);
		IObservableValue selectedShift = ViewersObservables.observeSingleSelection(viewer);

		DateColorControlStyleSupport.create(viewer.getPlanner(), date);

		// Bind the actions.
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(previousAction), date);
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(todayAction), date);
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(nextAction), date);
		getDbc().bindValue(JFaceProperties.value(AddShiftAction.class, "date", "date").observe(addAction), date);
		getDbc().bindValue(JFaceProperties.value(EditShiftAction.class, "shift", "shift").observe(editAction), selectedShift);
		getDbc().bindValue(JFaceProperties.value(RemoveAllShiftAction.class, "date", "date").observe(removeAllAction), date);
	}

	/**
	 * Drop the references to the viewer and the actions.
	 */
	@Override
	public void deactivate() {
		try {
			addAction = null;
			editAction = null;
			nextAction = null;
			previousAction = null;
			removeAllAction = null;
			todayAction = null;
			viewer = null;
		} finally {
			super.deactivate();
		}
	}

	/**
	 * Fill the tool bar: navigation, then add, edit and remove all.
	 */
	void fillToolBar() {
		EvvaniaManagers managers = getSite().getService(EvvaniaManagers.class);
		IToolBarManager toolbar = getSite().getToolBarManager();
		toolbar.add(previousAction = ChangeDateAction.previousAction(managers));
		toolbar.add(todayAction = ChangeDateAction.todayAction(managers));
		toolbar.add(nextAction = ChangeDateAction.nextAction(managers));
		toolbar.add(new Separator());

		// Show the text of the actions, not only their icons.
		ActionContributionItem aci;
		toolbar.add(aci = new ActionContributionItem(addAction = new AddShiftAction(managers, getSite(), viewer)));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolbar.add(aci = new ActionContributionItem(editAction = new EditShiftAction(managers, getSite())));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolbar.add(aci = new ActionContributionItem(removeAllAction = new RemoveAllShiftAction(managers, getSite(), getSite()
				.getMainWindow())));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
	}

}
