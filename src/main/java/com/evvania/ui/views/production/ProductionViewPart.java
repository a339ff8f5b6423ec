package com.evvania.ui.views.production;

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
import com.evvania.ui.viewers.planner.ObservableMapPlannerLabelProviderWithColor;
import com.evvania.ui.viewers.planner.EvvaniaPlannerLook;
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
 * This view is used to display the production planning.
 * */
public class ProductionViewPart extends AbstractViewPart {

	/** The view identifier. */
	public static final String ID = "com.evvania.ui.views.production.ProductionViewPart";

	/** Action used to copy production event for the current week. */
	private DuplicateProductionEventAction duplicateProductionEventAction;

	/** Action used to edit shift content. */
	protected EditProductionEventAction editProductionAction;

	/** Action used to go to the next date. */
	private ChangeDateAction nextAction;

	/** Action used to go to the previous date. */
	private ChangeDateAction previousAction;

	/** Action for deleting all production events. */
	private RemoveAllProductionEventAction removeProductionEventAction;

	/** Action to go to the current date. */
	private ChangeDateAction todayAction;

	/** The planner viewer. */
	private PlannerViewer viewer;

	/**
	 * Create new {@link ProductionViewPart}.
	 */
	public ProductionViewPart() {
		super(ID);
		setTitle(Localized.__("Production"));
	}

	/**
	 * Used to configure the viewer and bind the values.
	 * */
	public void activate(Composite parent) {

		// Create the planner viewer.
		viewer = createPlannerViewer(parent);
		// The planner takes all the space left in the parent.
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Must run before bind(), because bindValues binds the action fields created here. The
		// double-click listener also relies on editProductionAction existing.
		fillToolBar();

		// Bind values.
		bind();
	}

	@Override
	protected void bindValues() {
		super.bindValues();

		//
		// Data binding for the all context
		//

		// Create the selected date.
		WritableValue date = new WritableValue(null, Date.class);

		// Bind the date with the preference.
		getDbc().bindValue(
				date,
				PreferenceStoreProperties.value("context.date", String.class).observe(
						EvvaniaPreferences.getPreferenceStore()));

		// Initial the date: if date is null, set current date.
		if (date.getValue() == null) {
			// When no date is stored in the preference, start on today. This runs after the
			// binding so the binding can carry the value back to the preference.
			date.setValue(new Date());
		}

		//
		// Bind The view selection.
		//

		// Bind the selected date.
		Planner planner = viewer.getPlanner();
		// The planner selection follows the shared date, so the toolbar actions and the planner
		// stay on the same day.
		getDbc().bindValue(PlannerProperties.dateSelection().observe(planner), date);

		// Observe the start and end date.
		IObservableValue start = PlannerProperties.startDateValue().observe(planner);
		// The shifts shown are those between the planner's start and end date. The labels, dates
		// and colours below are all keyed on this same set.
		IObservableValue end = PlannerProperties.endDateValue().observe(planner);

		// Create the set of shifts between the start and end date.
		IObservableSet shifts = new ShiftComputedSet(getSite().getService(EvvaniaManagers.class), start,
				end);

		//
		// Mapping for the viewer.
		//

		// Create observable map for the shift label.
		IObservableMap shiftLabels = new ShiftProductionEventObservableMap(getSite().getService(
				EvvaniaManagers.class), shifts);

		// Create the map observable for shift start.
		IObservableMap shiftStart = BeanProperties.value(AbstractCalendarEvent.class, "startDate", Date.class).observeDetail(shifts);

		// Create the map observable for shift end.
		IObservableMap shiftEnd = BeanProperties.value(AbstractCalendarEvent.class, "endDate", Date.class).observeDetail(shifts);

		// Create the color observable for this shift.
		IObservableMap color = BeanProperties.value(Shift.class, "team.color").value(BindingProperties.convertedValue(Converters.StringToRGB()))
				.observeDetail(shifts);

		//
		// Viewer data binding
		//

		// Create the viewer content provider.
		viewer.setContentProvider(new ObservableSetContentProvider(new PlannerViewerUpdater(viewer)));

		// Create the viewer label provider.
		viewer.setLabelProvider(new ObservableMapPlannerLabelProviderWithColor(shiftLabels, shiftStart, shiftEnd, color));

		// Create the viewer comparator.
		viewer.setComparator(new PropertyViewerComparator(ShiftComparators.byHourAndTeam()));

		// Set the viewer set of input.
		viewer.setInput(shifts);

		// Observe the viewer selection.
		IObservableValue selectedShift = ViewersObservables.observeSingleSelection(viewer);

		//
		// ToolBar data binding
		//

		// Configure the color style support.
		DateColorControlStyleSupport.create(viewer.getPlanner(), date);

		// Bind the date with the previous action.
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(previousAction), date);

		// Bind the date with the today action.
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(todayAction), date);

		// Bind the date with the next action.
		getDbc().bindValue(JFaceProperties.value(ChangeDateAction.class, "date", "date").observe(nextAction), date);

		// Bind the date with the copy action.
		getDbc().bindValue(
				JFaceProperties.value(DuplicateProductionEventAction.class, "date", "date").observe(
						duplicateProductionEventAction), date);

		// Bind the selection with the edit action.
		getDbc().bindValue(JFaceProperties.value(EditProductionEventAction.class, "shift", "shift").observe(editProductionAction),
				selectedShift);

		// Bind the date with remove action
		getDbc().bindValue(
				JFaceProperties.value(RemoveAllProductionEventAction.class, "date", "date").observe(removeProductionEventAction),
				date);

	}

	/**
	 * Create the planner viewer
	 * 
	 * @param parent
	 *            the widget parent.
	 */
	protected PlannerViewer createPlannerViewer(Composite parent) {
		// Each call builds a new viewer with the Evvania look. The caller stores it in the viewer
		// field.
		PlannerViewer viewer = new PlannerViewer(parent);
		viewer.getPlanner().setLook(new EvvaniaPlannerLook());

		// Add a listener to handle double-click.
		viewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				// Reads the field when the event fires. fillToolBar, which activate calls right
				// after this method, sets it.
				editProductionAction.run();
			}
		});

		return viewer;
	}

	/**
	 * Drop references to the viewer and actions so they can be released. super.deactivate runs in
	 * finally so the parent's cleanup always happens.
	 */
	@Override
	public void deactivate() {
		try {
			duplicateProductionEventAction = null;
			editProductionAction = null;
			nextAction = null;
			previousAction = null;
			removeProductionEventAction = null;
			todayAction = null;
			viewer = null;
		}
		finally {
			super.deactivate();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Fill the tool-bar.
	 */
	void fillToolBar() {
		// Get the managers.
		EvvaniaManagers managers = getSite().getService(EvvaniaManagers.class);

		// Get the toolbar manager.
		IToolBarManager toolbar = getSite().getToolBarManager();

		// Create the first group : navigation.
		previousAction = ChangeDateAction.previousAction(managers);
		// The three navigation actions share the date binding set up in bindValues.
		todayAction = ChangeDateAction.todayAction(managers);
		nextAction = ChangeDateAction.nextAction(managers);
		toolbar.add(previousAction);
		toolbar.add(todayAction);
		toolbar.add(nextAction);

		// Add separator
		toolbar.add(new Separator());

		// Configure actions
		ActionContributionItem aci;

		// Each action is stored in its field and wrapped in one step. MODE_FORCE_TEXT shows the
		// action's text on the toolbar and not just its icon.
		toolbar.add(aci = new ActionContributionItem(editProductionAction = new EditProductionEventAction(managers, getSite())));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolbar.add(aci = new ActionContributionItem(removeProductionEventAction = new RemoveAllProductionEventAction(managers,
				getSite(), getSite().getMainWindow())));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolbar.add(aci = new ActionContributionItem(duplicateProductionEventAction = new DuplicateProductionEventAction(managers,
				getSite(), getSite().getMainWindow())));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);

	}

}
