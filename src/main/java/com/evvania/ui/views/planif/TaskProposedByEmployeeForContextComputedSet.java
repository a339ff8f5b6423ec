/*
 * Keeps a set of the tasks that the planning context's proposed tasks give to the employee held in
 * an observable value. The employee observable is a dependency for the superclass. A listener on
 * the context's "proposedTasks" property marks the set dirty through the realm. The listener is
 * attached and removed in startListening and stopListening, and dispose releases the context.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.EvvaniaPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class TaskProposedByEmployeeForContextComputedSet extends ManagedObjectComputedSet {

	private GeneratePlanifContext context;

	private IObservableValue employee;
	
	/**
	 * Uses getRealm().exec, so makeDirty runs in the set's realm whatever thread the context fires
	 * from.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			getRealm().exec(new Runnable() {
				public void run() {
					makeDirty();
				}
			});
		}
	};

	/**
	 * Constructor for TaskProposedByEmployeeForContextComputedSet.
	 * @param context GeneratePlanifContext
	 * @param employee IObservableValue
	 */
	public TaskProposedByEmployeeForContextComputedSet(GeneratePlanifContext context, IObservableValue employee) {
		super(context.getManagers(), Task.class, null, new IObservable[]{employee});
		this.context = context;
		this.employee = employee;
	}

	public synchronized void dispose() {
		super.dispose();
		// Set to null after super.dispose; the set must not be listed after that.
		this.context = null;
	}
	
	protected Collection doList() throws ManagerException {
		// No selected employee gives an empty set, and the proposed tasks are not queried.
		if(getEmployee() == null) {
			return Collections.EMPTY_SET;
		}
		try {
			// Any exception, including one from getProposedTasks, is shown and gives an empty set.
			return this.context.getProposedTasks().tasks(getEmployee());
		} catch (Exception e) {
			EvvaniaPolicy.showException(e);
		}
		return Collections.EMPTY_SET;
	}

	protected Employee getEmployee() {
		// Only an Employee value counts, so null or another type means no selection.
		if(employee.getValue() instanceof Employee) {
			return (Employee) employee.getValue();
		}
		return null;
	}

	protected void startListening() {
		super.startListening();
		// Listens to "proposedTasks" and not "listTaskByEmployee", so only changes to the
		// proposals refresh this set.
		this.context.addPropertyChangeListener("proposedTasks", this.listener);
	}

	/* (non-Javadoc)
	 * @see com.patrikdufresne.managers.databinding.ManagedObjectComputedSet#stopListening()
	 */
	protected void stopListening() {
		super.stopListening();
		this.context.removePropertyChangeListener("proposedTasks", this.listener);
	}
}
