package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.core.planif.ProposedTasks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * The employees, not archived, to whom the context proposes the task held in the observable value.
 * Recomputed when that value changes, when the managers report a change of employees or when the
 * context fires "proposedTasks".
 */
public class EmployeeByTaskProposedForContextComputedSet extends ManagedObjectComputedSet {

	private GeneratePlanifContext context;

	private IObservableValue task;

	private PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// The context event may come from any thread; exec marks the set dirty inside its
			// realm.
			getRealm().exec(new Runnable() {
				public void run() {
					makeDirty();
				}
			});
		}
	};

	/**
	 * Constructor for EmployeeByTaskProposedForContextComputedSet.
	 * @param context GeneratePlanifContext
	 * @param task IObservableValue
	 */
	public EmployeeByTaskProposedForContextComputedSet(GeneratePlanifContext context, IObservableValue task) {
		super(context.getManagers(), Employee.class, null, new IObservable[] { task });
		this.context = context;
		this.task = task;
	}

	public synchronized void dispose() {
		super.dispose();
		this.context = null;
	}

	/**
	 * No task selected gives an empty set.
	 */
	protected Collection doList() throws ManagerException {
		if (!(task.getValue() instanceof Task)) {
			return Collections.EMPTY_SET;
		}
		ProposedTasks proposed = this.context.getProposedTasks();
		List<Employee> list = new ArrayList<Employee>();
		for (Employee e : this.context.getManagers().getEmployeeManager().list()) {
			if (e.getArchivedDate() == null && proposed.tasks(e).contains(task.getValue())) {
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
