package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.planif.GeneratePlanifContext;

import java.util.Collection;

/**
 * The employees of the planning context that are not archived. Recomputed when the managers report
 * a change of employees.
 */
public class EmployeeForContextComputedSet extends ManagedObjectComputedSet {

	private GeneratePlanifContext context;

	/**
	 * Constructor for EmployeeForContextComputedSet.
	 * @param context GeneratePlanifContext
	 */
	public EmployeeForContextComputedSet(GeneratePlanifContext context) {
		super(context.getManagers(), Employee.class);
		this.context = context;
	}

	public synchronized void dispose() {
		super.dispose();
		this.context = null;
	}

	protected Collection doList() throws ManagerException {
		return this.context.getManagers().getEmployeeManager().list();
	}

	protected boolean doSelect(Object element) {
		return element instanceof Employee && ((Employee) element).getArchivedDate() == null;
	}
}
