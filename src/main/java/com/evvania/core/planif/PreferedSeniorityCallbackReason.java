package com.evvania.core.planif;

import com.evvania.core.Employee;
import com.evvania.core.Team;

/**
 * An employee with preferred seniority cannot work on his preferred team.
 */
public class PreferedSeniorityCallbackReason implements ICallbackReason {

  private final Employee employee;

  private final Team team;

  /**
   * @param employee
   *          the employee.
   * @param team
   *          his preferred team.
   */
  public PreferedSeniorityCallbackReason(Employee employee, Team team) {
    this.employee = employee;
    this.team = team;
  }

  public Employee getEmployee() {
    return employee;
  }

  public Team getTeam() {
    return team;
  }
}
