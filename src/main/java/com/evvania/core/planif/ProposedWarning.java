package com.evvania.core.planif;

import com.evvania.core.Employee;

/**
 * A warning about the assignment of an employee, shown with his proposed tasks.
 */
public class ProposedWarning {

  private final Employee employee;

  public ProposedWarning(Employee employee) {
    this.employee = employee;
  }

  /**
   * Return the employee the warning is about.
   */
  public Employee getEmployee() {
    return employee;
  }
}
