/*
 * Links one employee to one position that employee is qualified to hold; both references start
 * null, and each setter reports its change through firePropertyChange.
 */
package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * An employee qualified for a position.
 */
public class Qualification extends ManagedObject {

  private Employee employee;
  private Position position;

  /**
   * Return the employee.
   */
  public Employee getEmployee() {
    return employee;
  }

  public void setEmployee(Employee employee) {
    // Keeping the old reference lets listeners compare the previous and the new employee.
    Employee old = this.employee;
    this.employee = employee;
    firePropertyChange("employee", old, employee);
  }

  /**
   * Return the position.
   */
  public Position getPosition() {
    return position;
  }

  public void setPosition(Position position) {
    Position old = this.position;
    this.position = position;
    firePropertyChange("position", old, position);
  }
}
