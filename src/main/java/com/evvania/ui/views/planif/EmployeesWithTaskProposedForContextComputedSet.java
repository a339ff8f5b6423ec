/*
 * Keeps an observable set of employees that the superclass recomputes from doList: doList filters
 * the employee manager's list against the context's current proposed tasks. A property listener on
 * the context marks the set dirty when the proposals change. The listener is added in
 * startListening and removed in stopListening, and doList relies on the context given to the
 * constructor until dispose clears it.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.core.planif.ProposedTasks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The employees, not archived, to whom the context proposes some tasks. Recomputed when the managers
 * report a change of employees or when the context fires "proposedTasks".
 */
public class EmployeesWithTaskProposedForContextComputedSet extends ManagedObjectComputedSet {

	private GeneratePlanifContext context;

	private PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Realm.exec runs makeDirty in the set's realm, since the context's event may be fired
			// from another thread.
			getRealm().exec(new Runnable() {
				public void run() {
					makeDirty();
				}
			});
		}
	};

	/**
	 * Constructor for EmployeesWithTaskProposedForContextComputedSet.
	 * @param context GeneratePlanifContext
	 */
	public EmployeesWithTaskProposedForContextComputedSet(GeneratePlanifContext context) {
		super(context.getManagers(), Employee.class);
		this.context = context;
	}

	public synchronized void dispose() {
		super.dispose();
		this.context = null;
	}

	protected Collection doList() throws ManagerException {
		ProposedTasks proposed = this.context.getProposedTasks();
		List<Employee> list = new ArrayList<Employee>();
		for (Employee e : this.context.getManagers().getEmployeeManager().list()) {
			// Archived employees are left out even when tasks are proposed to them.
			if (e.getArchivedDate() == null && !proposed.tasks(e).isEmpty()) {
				list.add(e);
			}
		}
		return list;
	}

	protected void startListening() {
		super.startListening();
		this.context.addPropertyChangeListener("proposedTasks", this.listener);
	}

	protected void stopListening() {
		super.stopListening();
		this.context.removePropertyChangeListener("proposedTasks", this.listener);
	}
}
