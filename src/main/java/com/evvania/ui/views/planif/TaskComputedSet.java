/*
 * Keeps a set of the tasks that fall within a range given by two observable dates. Both
 * observables are dependencies for the superclass. doList loads tasks from the task manager for
 * the range, and doSelect decides whether a single element belongs. Both read the bounds through
 * getStart and getEnd, which give null for any value that is not a Date.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Task;
import com.evvania.core.TimeRanges;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class TaskComputedSet extends ManagedObjectComputedSet {

	private final IObservableValue end;

	private final IObservableValue start;

	public TaskComputedSet(EvvaniaManagers managers, IObservableValue start, IObservableValue end) {
		super(managers, Task.class, new IObservable[] { start, end });
		this.start = start;
		this.end = end;
	}

	/*
	 * (non-Javadoc)
	 * @seecom.patrikdufresne.managers.databinding.ManagedObjectComputedSet#
	 * doList()
	 */
	protected Collection doList() throws ManagerException {
		// While either bound is missing the set is empty, and the manager is not called.
		if (getStart() == null || getEnd() == null) return Collections.emptyList();
		// The cast holds because the constructor only accepts EvvaniaManagers.
		return ((EvvaniaManagers) getManagers()).getTaskManager().list(getStart(), getEnd());
	}

	/*
	 * (non-Javadoc)
	 * @seecom.patrikdufresne.managers.databinding.ManagedObjectComputedSet#
	 * doSelect(java.lang.Object)
	 */
	protected boolean doSelect(Object element) {
		Date start = getStart();
		Date end = getEnd();
		// With a bound missing, no element is kept, which matches the empty list from doList.
		if (start == null || end == null) return false;

		// Non-Task elements are rejected, and tasks are kept when TimeRanges.intersectEquals
		// accepts them for the range.
		return (element instanceof Task) && TimeRanges.intersectEquals((Task) element, start, end);
	}

	/**
	 * Returns the end date.
	 * @return the 'end' date.
	 */
	protected Date getEnd() {
		if (end.getValue() instanceof Date) return (Date) end.getValue();
		return null;
	}

	/**
	 * Returns the start date.
	 * @return the 'start' date.
	 */
	protected Date getStart() {
		if (start.getValue() instanceof Date) return (Date) start.getValue();
		return null;
	}

}
