/*
 * A boolean value property for a Task's locked flag, with the Task employee and locked bean
 * properties handed to the superclass. Reading gives only the locked flag. Writing sets the flag
 * and, when the observable holds an Employee, also assigns the task to that employee.
 */
package com.evvania.ui.views.planif;

import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.ui.databinding.BeanComputedValueProperty;

import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.internal.databinding.beans.BeanPropertyHelper;

public class TaskLockedValueProperty extends BeanComputedValueProperty {

	IObservableValue employee;
	
	private static PropertyDescriptor[] properties() {
		return new PropertyDescriptor[] {
				BeanPropertyHelper.getPropertyDescriptor(Task.class, "employee"),
				BeanPropertyHelper.getPropertyDescriptor(Task.class, "locked"), };
	}

	/**
	 * Constructor for TaskLockedValueProperty.
	 * @param employee IObservableValue
	 */
	public TaskLockedValueProperty(IObservableValue employee) {
		super(properties(), boolean.class);
		// Rejected here, so getEmployee can read the observable without a null check.
		if (employee == null) throw new NullPointerException();
		this.employee = employee;
	}

	protected Object doGetValue(Object source) {
		// The employee property does not affect the value that is read.
		return ((Task)source).getLocked(); 
	}

	/**
	 * Sets the locked state and, when an employee is selected, assigns the
	 * task to that employee.
	 */
	protected void doSetValue(Object source, Object value) {
		// A non-Boolean value, null included, leaves the task unchanged. A Boolean of either true
		// or false assigns the selected employee.
		if(value instanceof Boolean) {
			((Task)source).setLocked( (Boolean) value);
			Employee emp = getEmployee();
			if(emp != null) {
				((Task)source).setEmployee(emp);
			}
		}
	}

	protected Employee getEmployee() {
		if(employee.getValue() instanceof Employee) {
			return (Employee) employee.getValue();
		}
		return null;
	}
}
