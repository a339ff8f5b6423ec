package com.evvania.core.planif;

import com.evvania.core.Employee;

/**
 * An employee with preferred seniority has no preferred team.
 */
public class PreferedSeniorityWithoutPrefTeamCallbackReason implements ICallbackReason {

  private final Employee employee;

  public PreferedSeniorityWithoutPrefTeamCallbackReason(Employee employee) {
    this.employee = employee;
  }

  public Employee getEmployee() {
    return employee;
  }
}
