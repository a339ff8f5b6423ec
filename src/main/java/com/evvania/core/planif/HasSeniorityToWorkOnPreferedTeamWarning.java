package com.evvania.core.planif;

import com.evvania.core.Employee;
import com.evvania.core.Team;

/**
 * The employee holds his designated position off his preferred team, while a less senior employee
 * (bumpEmployee) holds a task of the preferred team (bumpTeam) that the employee could take.
 */
public class HasSeniorityToWorkOnPreferedTeamWarning extends ProposedWarning {

  private final Employee bumpEmployee;

  private final Team bumpTeam;

  public HasSeniorityToWorkOnPreferedTeamWarning(Employee employee, Employee bumpEmployee, Team bumpTeam) {
    super(employee);
    this.bumpEmployee = bumpEmployee;
    this.bumpTeam = bumpTeam;
  }

  /**
   * Return the less senior employee who could be replaced.
   */
  public Employee getBumpEmployee() {
    return bumpEmployee;
  }

  /**
   * Return the team of the task he could be replaced on.
   */
  public Team getBumpTeam() {
    return bumpTeam;
  }
}
