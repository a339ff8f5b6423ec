package com.evvania.core.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.util.BidiMultiHashMap;
import com.patrikdufresne.util.BidiMultiMap;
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
import java.util.List;
import java.util.Map;

/**
 * What the search and the proposed tasks read, taken once from the managers: the week's tasks, the
 * employees not archived (by seniority), their qualifications, absences and preferences.
 */
class PlanifData {

  final List<Task> tasks;

  final List<Employee> employees = new ArrayList<Employee>();

  private final BidiMultiMap<Employee, Position> qualifications = new BidiMultiHashMap<Employee, Position>();

  private final BidiMultiMap<Employee, NonAvailability> absences = new BidiMultiHashMap<Employee, NonAvailability>();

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
      qualifications.put(q.getEmployee(), q.getPosition());
    }
    if (context.getStart() != null) {
      for (NonAvailability n : managers.getNonAvailabilityManager().list(context.getStart(), context.getEnd())) {
        absences.put(n.getEmployee(), n);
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
    if (!qualifications.valueSet(employee).contains(task.getPosition())) {
      return false;
    }
    for (NonAvailability n : absences.valueSet(employee)) {
      if (overlap(n, task)) {
        return false;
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
