package com.evvania.core.planif;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.Position;
import com.evvania.core.Qualification;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.core.TimeRange;
import com.evvania.core.comparators.EmployeeComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the search and the proposed tasks read, taken once from the managers: the week's tasks, the
 * employees not archived (by seniority), their qualifications, absences and preferences.
 */
class PlanifData {

  final List<Task> tasks;

  final List<Employee> employees = new ArrayList<Employee>();

  private final Map<Employee, Set<Position>> qualifications = new HashMap<Employee, Set<Position>>();

  private final Map<Employee, List<NonAvailability>> absences = new HashMap<Employee, List<NonAvailability>>();

  private final Map<Employee, EmployeePreference> preferences = new HashMap<Employee, EmployeePreference>();

  PlanifData(GeneratePlanifContext context) throws ManagerException {
    EvvaniaManagers managers = context.getManagers();
    this.tasks = context.listTask();
    for (Employee e : managers.getEmployeeManager().list()) {
      if (e.getArchivedDate() == null) {
        employees.add(e);
      }
    }
    Collections.sort(employees, EmployeeComparators.bySeniority());
    for (Qualification q : managers.getQualificationManager().list()) {
      qualifications.computeIfAbsent(q.getEmployee(), e -> new HashSet<Position>()).add(q.getPosition());
    }
    if (context.getStart() != null) {
      for (NonAvailability n : managers.getNonAvailabilityManager().list(context.getStart(), context.getEnd())) {
        absences.computeIfAbsent(n.getEmployee(), e -> new ArrayList<NonAvailability>()).add(n);
      }
    }
    for (EmployeePreference p : context.listEmployeePreferences()) {
      preferences.put(p.getEmployee(), p);
    }
  }

  /**
   * Return the team of the task's shift.
   */
  static Team team(Task task) {
    return task.getProductionEvent().getShift().getTeam();
  }

  /**
   * True if the two ranges share some time; a range ending when the other starts does not.
   */
  static boolean overlap(TimeRange a, TimeRange b) {
    return a.getStartDate().before(b.getEndDate()) && b.getStartDate().before(a.getEndDate());
  }

  /**
   * Return the preferences of the employee, or null.
   */
  EmployeePreference preference(Employee employee) {
    return preferences.get(employee);
  }

  /**
   * True if the employee is qualified for the task's position and not absent during the task.
   */
  boolean eligible(Employee employee, Task task) {
    Set<Position> positions = qualifications.get(employee);
    if (positions == null || !positions.contains(task.getPosition())) {
      return false;
    }
    List<NonAvailability> list = absences.get(employee);
    if (list != null) {
      for (NonAvailability n : list) {
        if (overlap(n, task)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True if the task is the employee's designated position on the designated team.
   */
  boolean designated(Employee employee, Task task) {
    EmployeePreference pref = preferences.get(employee);
    return pref != null && pref.getPreferredPosition() != null && pref.getPreferredPosition() == task.getPosition()
        && pref.getPreferredPositionTeam() == team(task);
  }
}
