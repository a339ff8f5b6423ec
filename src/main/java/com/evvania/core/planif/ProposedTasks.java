package com.evvania.core.planif;

import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.Task;
import com.evvania.core.comparators.EmployeeComparators;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The tasks that can be offered to each employee of the week, and the warnings about him. Built by
 * {@link GeneratePlanifContext#getProposedTasks()} from the data of the week.
 */
public class ProposedTasks {

  private final PlanifData data;

  ProposedTasks(PlanifData data) {
    this.data = data;
  }

  /**
   * Return the unlocked tasks of the employee's preferred team that he is qualified and available
   * for, free or held by a less senior employee.
   */
  public Set<Task> tasks(Employee employee) {
    Set<Task> set = new LinkedHashSet<Task>();
    EmployeePreference pref = data.preference(employee);
    if (pref == null || pref.getPreferredTeam() == null) {
      return set;
    }
    for (Task task : data.tasks) {
      Employee holder = task.getEmployee();
      if (!task.getLocked() && PlanifData.team(task) == pref.getPreferredTeam() && data.eligible(employee, task)
          && (holder == null || EmployeeComparators.bySeniority().compare(holder, employee) > 0)) {
        set.add(task);
      }
    }
    return set;
  }

  /**
   * When the employee holds his designated position on a team other than his preferred team: one
   * warning per less senior employee holding one of his proposed tasks.
   */
  public Set<ProposedWarning> warnings(Employee employee) {
    Set<ProposedWarning> set = new LinkedHashSet<ProposedWarning>();
    EmployeePreference pref = data.preference(employee);
    if (pref == null || pref.getPreferredTeam() == null || pref.getPreferredPositionTeam() == pref.getPreferredTeam()) {
      return set;
    }
    boolean holdsDesignated = false;
    for (Task task : data.tasks) {
      holdsDesignated |= task.getEmployee() == employee && data.designated(employee, task);
    }
    if (!holdsDesignated) {
      return set;
    }
    Set<Employee> bumped = new LinkedHashSet<Employee>();
    for (Task task : tasks(employee)) {
      if (task.getEmployee() != null && bumped.add(task.getEmployee())) {
        set.add(new HasSeniorityToWorkOnPreferedTeamWarning(employee, task.getEmployee(), pref.getPreferredTeam()));
      }
    }
    return set;
  }
}
