package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * The preferences of an employee: his preferred team, and his designated position with its team.
 */
public class EmployeePreference extends ManagedObject {

  private Employee employee;
  private Team preferredTeam;
  private Position preferredPosition;
  private Team preferredPositionTeam;

  /**
   * Return the employee.
   */
  public Employee getEmployee() {
    return employee;
  }

  public void setEmployee(Employee employee) {
    Employee old = this.employee;
    this.employee = employee;
    firePropertyChange("employee", old, employee);
  }

  /**
   * Return the preferred team.
   */
  public Team getPreferredTeam() {
    return preferredTeam;
  }

  public void setPreferredTeam(Team preferredTeam) {
    Team old = this.preferredTeam;
    this.preferredTeam = preferredTeam;
    firePropertyChange("preferredTeam", old, preferredTeam);
  }

  /**
   * Return the designated position.
   */
  public Position getPreferredPosition() {
    return preferredPosition;
  }

  public void setPreferredPosition(Position preferredPosition) {
    Position old = this.preferredPosition;
    this.preferredPosition = preferredPosition;
    firePropertyChange("preferredPosition", old, preferredPosition);
  }

  /**
   * Return the team of the designated position.
   */
  public Team getPreferredPositionTeam() {
    return preferredPositionTeam;
  }

  public void setPreferredPositionTeam(Team preferredPositionTeam) {
    Team old = this.preferredPositionTeam;
    this.preferredPositionTeam = preferredPositionTeam;
    firePropertyChange("preferredPositionTeam", old, preferredPositionTeam);
  }
}
