package com.evvania.ui.views.planif;

import com.evvania.ui.Localized;
import com.evvania.ui.databinding.SetContainsPropertyValue;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;

/**
 * Labels of employees: the name from the labels map, with an annotation for the employees of the
 * second set (those with tasks to offer). Updated when either changes.
 */
public class EmployeeLabelWithAnnotation extends ObservableMapLabelProvider {

	/**
	 * Constructor for EmployeeLabelWithAnnotation.
	 * @param labels the names, keyed by the employees shown
	 * @param withTaskProposed the employees to mark
	 */
	public EmployeeLabelWithAnnotation(IObservableMap labels, IObservableSet withTaskProposed) {
		// The second map tells, for each employee shown, whether the set holds him.
		super(new IObservableMap[] { labels,
				new SetContainsPropertyValue(withTaskProposed).observeDetail((IObservableSet) labels.keySet()) });
	}

	/**
	 * Also disposes the map made in the constructor.
	 */
	public void dispose() {
		IObservableMap marks = attributeMaps[1];
		super.dispose();
		marks.dispose();
	}

	private boolean isMarked(Object element) {
		return Boolean.TRUE.equals(attributeMaps[1].get(element));
	}

	public String getColumnText(Object element, int columnIndex) {
		String name = super.getColumnText(element, 0);
		return isMarked(element) ? Localized.__("%s (postes à offrir)", name) : name;
	}
}
