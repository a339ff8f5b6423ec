package com.evvania.core.planif;

import com.evvania.core.Employee;
import com.evvania.core.Task;
import com.evvania.core.Team;

/**
 * Why the planning could not be generated. The search throws it wrapped in a ManagerException.
 * Reasons: 1 an employee is locked on a task he is not qualified or not available for, 2 the search
 * was cancelled, 4 no solution, 5 an employee is locked on two overlapping tasks or on two teams.
 */
public class GeneratePlanifException extends Exception {

  private static final long serialVersionUID = 1L;

  private final Employee employee;

  private final Task task;

  private final Team team;

  private final int reason;

  /**
   * @param employee
   *          the employee concerned, or null.
   * @param task
   *          the task concerned, or null.
   * @param team
   *          the team concerned, or null.
   * @param reason
   *          the reason code.
   */
  public GeneratePlanifException(Employee employee, Task task, Team team, int reason) {
    super("Can't generate the planning, reason " + reason + ".");
    this.employee = employee;
    this.task = task;
    this.team = team;
    this.reason = reason;
  }

  public Employee getEmployee() {
    return employee;
  }

  public Task getTask() {
    return task;
  }

  public Team getTeam() {
    return team;
  }

  public int getReason() {
    return reason;
  }
}
