/*
 * Keeps a set of the tasks that a planning context lists for the employee held in an observable
 * value. The employee observable is passed to the superclass as a dependency, and a listener on
 * the context's "listTaskByEmployee" property marks the set dirty. startListening and
 * stopListening attach and detach that listener. dispose releases the context, so the set must not
 * be listed or listened to after that.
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
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class TaskByEmployeeForContextComputedSet extends ManagedObjectComputedSet {

	private GeneratePlanifContext context;

	private IObservableValue employee;
	
	/**
	 * Runs makeDirty through getRealm().exec, so the recompute happens in the set's realm even
	 * when the context fires from another thread.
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
	 * Constructor for TaskByEmployeeForContextComputedSet.
	 * @param context GeneratePlanifContext
	 * @param employee IObservableValue
	 */
	public TaskByEmployeeForContextComputedSet(GeneratePlanifContext context, IObservableValue employee) {
		// Uses the default realm of the calling thread.
		this(Realm.getDefault(), context, employee);
	}

	/**
	 * Constructor for TaskByEmployeeForContextComputedSet.
	 * @param realm Realm
	 * @param context GeneratePlanifContext
	 * @param employee IObservableValue
	 */
	public TaskByEmployeeForContextComputedSet(Realm realm, GeneratePlanifContext context,
			IObservableValue employee) {
		super(context.getManagers(), Task.class, realm, new IObservable[]{employee});
		this.context = context;
		this.employee = employee;
	}

	public synchronized void dispose() {
		super.dispose();
		// Cleared after super.dispose; after this call, doList or the listening methods would have
		// no context to use.
		this.context = null;
	}
	
	protected Collection doList() throws ManagerException {
		// With no employee selected the set is empty, and the context is not queried.
		if(getEmployee() == null) {
			return Collections.EMPTY_SET;
		}
		try {
			return this.context.listTaskByEmployee(getEmployee());
		} catch (Exception e) {
			EvvaniaPolicy.showException(e);
		}
		return Collections.EMPTY_SET;
	}

	protected Employee getEmployee() {
		// Null and values of other types both count as no employee.
		if(employee.getValue() instanceof Employee) {
			return (Employee) employee.getValue();
		}
		return null;
	}

	protected void startListening() {
		super.startListening();
		// The property name must match the one the context fires, or the set is never marked
		// dirty.
		this.context.addPropertyChangeListener("listTaskByEmployee", this.listener);
	}

	/* (non-Javadoc)
	 * @see com.patrikdufresne.managers.databinding.ManagedObjectComputedSet#stopListening()
	 */
	protected void stopListening() {
		super.stopListening();
		this.context.removePropertyChangeListener("listTaskByEmployee", this.listener);
	}
}
