package com.evvania.core.planif;

import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.CHECK_FEASIBLE;
import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.CREATE_VARIABLES;
import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.MAXIMIZE_ASSIGNED_TASK;
import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.MAXIMIZE_PREFERENCES;
import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.MAXIMIZE_PREFERRED_SENIORITIES;
import static com.evvania.core.planif.GeneratePlanifProgressMonitorStep.MAXIMIZE_SENIOR;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.util.BidiMultiHashMap;
import com.patrikdufresne.util.BidiMultiMap;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.core.comparators.TaskComparators;
import com.evvania.core.comparators.TeamComparators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The search of the week's assignment, in plain code.
 * <p>
 * Each employee works on one team in the week. The tasks of a team are cut in groups of tasks that
 * overlap in time; in a group an employee takes one task. For a choice of teams, each group is
 * filled by a maximum matching built in the order the employees are served (preferred seniority
 * first, then by seniority), so that the employees matched are the most senior possible; then an
 * employee is moved to his designated position where a swap allows it. The choice of teams starts
 * from the preferences and improves by moving one employee, or swapping two, while a score gets
 * better; the score compares, in order: the number of tasks assigned, the employees with preferred
 * seniority working on their preferred team, the tasks of each employee in the order they are
 * served, and for each employee his tasks on his designated position and on his preferred team.
 * Locked tasks keep their employee.
 */
class PlanifSearch {

  private final PlanifData data;

  private final IGeneratePlanifProgressMonitor monitor;

  /** The employees in the order they are served. */
  private final List<Employee> employees;

  private final Map<Employee, Integer> rank = new HashMap<Employee, Integer>();

  /** The teams having tasks in the week, by name. */
  private final List<Team> teams = new ArrayList<Team>();

  /** The groups of overlapping tasks of each team. */
  private final Map<Team, List<List<Task>>> groups = new HashMap<Team, List<List<Task>>>();

  /** The team of the employees locked on a task. */
  private final Map<Employee, Team> lockedTeams = new HashMap<Employee, Team>();

  /** The team chosen for each employee. */
  private final Map<Employee, Team> teamOf = new HashMap<Employee, Team>();

  /** The assignment of each team's tasks, locked ones included. */
  private final Map<Team, Map<Task, Employee>> assignments = new HashMap<Team, Map<Task, Employee>>();

  PlanifSearch(PlanifData data, IGeneratePlanifProgressMonitor monitor) {
    this.data = data;
    this.monitor = monitor;
    this.employees = new ArrayList<Employee>();
    // Preferred seniority first, by seniority within each part.
    int preferred = 0;
    for (Employee e : data.employees) {
      employees.add(e.getPreferredSeniority() ? preferred++ : employees.size(), e);
    }
    for (int i = 0; i < employees.size(); i++) {
      rank.put(employees.get(i), i);
    }
  }

  private static ManagerException exception(Employee employee, Task task, Team team, int reason) {
    GeneratePlanifException e = new GeneratePlanifException(employee, task, team, reason);
    return new ManagerException(e.getMessage(), e);
  }

  private void checkCanceled() throws ManagerException {
    if (monitor.isCanceled()) {
      throw exception(null, null, null, 2);
    }
  }

  private void ask(ICallbackReason reason) throws ManagerException {
    if (!monitor.callbackContinue(reason)) {
      throw exception(null, null, null, 2);
    }
  }

  /**
   * Run the search and return the employee of each task of the week (null when none).
   */
  Map<Task, Employee> search() throws ManagerException {
    monitor.beginSearch(6);
    try {
      monitor.setStep(CREATE_VARIABLES);
      createGroups();
      monitor.worked(1);

      checkCanceled();
      monitor.setStep(CHECK_FEASIBLE);
      checkLocks();
      monitor.worked(1);

      initialTeams();
      improve(MAXIMIZE_ASSIGNED_TASK, 1);
      improve(MAXIMIZE_PREFERRED_SENIORITIES, 1 + employees.size());
      improve(MAXIMIZE_SENIOR, 1 + 2 * employees.size());
      improve(MAXIMIZE_PREFERENCES, 1 + 4 * employees.size());

      // The questions, now that the assignment is known.
      for (Employee e : employees) {
        EmployeePreference pref = data.preference(e);
        Team team = pref != null ? pref.getPreferredTeam() : null;
        if (!e.getPreferredSeniority() || lockedTeams.containsKey(e)) {
          continue;
        }
        if (team == null) {
          ask(new PreferedSeniorityWithoutPrefTeamCallbackReason(e));
        }
        else if (teamOf.get(e) != null && teamOf.get(e) != team) {
          ask(new PreferedSeniorityCallbackReason(e, team));
        }
      }
      Map<Task, Employee> result = new LinkedHashMap<Task, Employee>();
      boolean unassigned = false;
      for (Task task : data.tasks) {
        Employee e = task.getLocked() ? task.getEmployee() : assignments.get(PlanifData.team(task)).get(task);
        unassigned |= e == null && !task.getLocked();
        result.put(task, e);
      }
      if (unassigned) {
        ask(new UnassignedTaskCallbackReason());
      }
      return result;
    }
    finally {
      monitor.done();
    }
  }

  /**
   * Cut the week's tasks in groups of tasks overlapping in time, then by team.
   */
  private void createGroups() {
    List<Task> sorted = new ArrayList<Task>(data.tasks);
    sorted.sort(TaskComparators.byStartDate());
    Map<Team, List<Task>> current = new HashMap<Team, List<Task>>();
    Date end = null;
    for (Task task : sorted) {
      if (end == null || !task.getStartDate().before(end)) {
        current.clear();
        end = task.getEndDate();
      }
      else if (task.getEndDate().after(end)) {
        end = task.getEndDate();
      }
      Team team = PlanifData.team(task);
      if (!groups.containsKey(team)) {
        groups.put(team, new ArrayList<List<Task>>());
        teams.add(team);
      }
      if (!current.containsKey(team)) {
        current.put(team, new ArrayList<Task>());
        groups.get(team).add(current.get(team));
      }
      current.get(team).add(task);
    }
    teams.sort(Comparator.nullsLast(TeamComparators.byName()));
  }

  /**
   * Reason 1: a locked employee not qualified or absent. Reason 5: a locked employee on two
   * overlapping tasks or on two teams.
   */
  private void checkLocks() throws ManagerException {
    BidiMultiMap<Employee, Task> locked = new BidiMultiHashMap<Employee, Task>();
    for (Task task : data.tasks) {
      Employee e = task.getEmployee();
      if (!task.getLocked() || e == null) {
        continue;
      }
      Team team = PlanifData.team(task);
      if (!data.eligible(e, task)) {
        throw exception(e, task, team, 1);
      }
      Team other = lockedTeams.put(e, team);
      if (other != null && other != team) {
        throw exception(e, task, team, 5);
      }
      for (Task t : locked.valueSet(e)) {
        if (PlanifData.overlap(t, task)) {
          throw exception(e, task, team, 5);
        }
      }
      locked.put(e, task);
    }
  }

  /**
   * Start from the preferences: the locked team, else the first team the employee can work on
   * among (preferred team for preferred seniority), designated team, preferred team, the others.
   */
  private void initialTeams() {
    for (Employee e : employees) {
      if (lockedTeams.containsKey(e)) {
        teamOf.put(e, lockedTeams.get(e));
        continue;
      }
      List<Team> candidates = new ArrayList<Team>();
      EmployeePreference pref = data.preference(e);
      if (pref != null) {
        if (e.getPreferredSeniority()) {
          candidates.add(pref.getPreferredTeam());
        }
        if (pref.getPreferredPosition() != null) {
          candidates.add(pref.getPreferredPositionTeam());
        }
        candidates.add(pref.getPreferredTeam());
      }
      candidates.addAll(teams);
      for (Team team : candidates) {
        if (canWork(e, team)) {
          teamOf.put(e, team);
          break;
        }
      }
    }
    for (Team team : teams) {
      assign(team);
    }
  }

  private boolean canWork(Employee e, Team team) {
    for (List<Task> group : groups.getOrDefault(team, new ArrayList<List<Task>>())) {
      for (Task task : group) {
        if (!task.getLocked() && data.eligible(e, task)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * While some move of one employee to another team, or swap of the teams of two employees, makes
   * the first {@code length} values of the score better, make the one giving the best score.
   */
  private void improve(GeneratePlanifProgressMonitorStep step, int length) throws ManagerException {
    checkCanceled();
    monitor.setStep(step);
    int[] best = score();
    while (true) {
      int[] bestScore = null;
      Object[] move = null;
      for (Employee e : employees) {
        if (lockedTeams.containsKey(e)) {
          continue;
        }
        checkCanceled();
        Team old = teamOf.get(e);
        for (Team team : teams) {
          if (team == old) {
            continue;
          }
          // Null for the move alone, then the employees of the team to swap with.
          List<Employee> others = new ArrayList<Employee>();
          others.add(null);
          for (Employee other : employees) {
            if (old != null && teamOf.get(other) == team && !lockedTeams.containsKey(other)) {
              others.add(other);
            }
          }
          for (Employee other : others) {
            int[] score = move(e, team, other, false);
            if (compare(score, best, length) > 0 && (move == null || compare(score, bestScore, score.length) > 0)) {
              bestScore = score;
              move = new Object[] { e, team, other };
            }
          }
        }
      }
      if (move == null) {
        break;
      }
      best = move((Employee) move[0], (Team) move[1], (Employee) move[2], true);
    }
    monitor.worked(1);
  }

  /**
   * Move the employee to the team and the other one (or null) to the employee's team, and return
   * the score; undo it unless kept.
   */
  private int[] move(Employee e, Team team, Employee other, boolean keep) {
    Team old = teamOf.get(e);
    Map<Task, Employee> oldAssignment = assignments.get(old);
    Map<Task, Employee> newAssignment = assignments.get(team);
    teamOf.put(e, team);
    if (other != null) {
      teamOf.put(other, old);
    }
    if (old != null) {
      assign(old);
    }
    assign(team);
    int[] score = score();
    if (!keep) {
      if (old != null) {
        teamOf.put(e, old);
        assignments.put(old, oldAssignment);
      }
      else {
        teamOf.remove(e);
      }
      if (other != null) {
        teamOf.put(other, team);
      }
      assignments.put(team, newAssignment);
    }
    return score;
  }

  private static int compare(int[] a, int[] b, int length) {
    for (int i = 0; i < length; i++) {
      if (a[i] != b[i]) {
        return Integer.compare(a[i], b[i]);
      }
    }
    return 0;
  }

  /**
   * The score: tasks assigned; for each employee in the order served, 1 if he has preferred
   * seniority and some task on his preferred team; for each, his tasks; for each, his tasks on his
   * designated position and his tasks on his preferred team.
   */
  private int[] score() {
    int n = employees.size();
    int[] score = new int[1 + 4 * n];
    for (Map<Task, Employee> assignment : assignments.values()) {
      for (Map.Entry<Task, Employee> entry : assignment.entrySet()) {
        score[0]++;
        Employee e = entry.getValue();
        Integer i = rank.get(e);
        if (i == null) {
          continue;
        }
        score[1 + n + i]++;
        if (data.designated(e, entry.getKey())) {
          score[1 + 2 * n + 2 * i]++;
        }
        EmployeePreference pref = data.preference(e);
        if (pref != null && pref.getPreferredTeam() == PlanifData.team(entry.getKey())) {
          score[2 + 2 * n + 2 * i]++;
          if (e.getPreferredSeniority()) {
            score[1 + i] = 1;
          }
        }
      }
    }
    return score;
  }

  /**
   * Fill the groups of the team with its employees.
   */
  private void assign(Team team) {
    List<Employee> members = new ArrayList<Employee>();
    for (Employee e : employees) {
      if (teamOf.containsKey(e) && teamOf.get(e) == team) {
        members.add(e);
      }
    }
    Map<Task, Employee> assignment = new HashMap<Task, Employee>();
    for (List<Task> group : groups.get(team)) {
      Map<Task, Employee> holder = new HashMap<Task, Employee>();
      for (Task task : group) {
        if (task.getLocked() && task.getEmployee() != null) {
          holder.put(task, task.getEmployee());
        }
      }
      Set<Employee> busy = new HashSet<Employee>(holder.values());
      for (Employee e : members) {
        // Once every task is held, nobody else can get one.
        if (holder.size() == group.size()) {
          break;
        }
        if (!busy.contains(e)) {
          augment(e, group, holder, new HashSet<Task>());
        }
      }
      swapToDesignated(members, group, holder);
      assignment.putAll(holder);
    }
    assignments.put(team, assignment);
  }

  /**
   * Give a task of the group to the employee, moving the holders along a path of tasks they can
   * take (a maximum matching grows this way). His designated position is tried first.
   */
  private boolean augment(Employee e, List<Task> group, Map<Task, Employee> holder, Set<Task> visited) {
    // His designated position first, in the group's order.
    List<Task> tasks = new ArrayList<Task>();
    int designated = 0;
    for (Task task : group) {
      tasks.add(data.designated(e, task) ? designated++ : tasks.size(), task);
    }
    for (Task task : tasks) {
      if (task.getLocked() || !data.eligible(e, task) || !visited.add(task)) {
        continue;
      }
      Employee other = holder.get(task);
      if (other == null || augment(other, group, holder, visited)) {
        holder.put(task, e);
        return true;
      }
    }
    return false;
  }

  /**
   * Put each employee, in the order served, on his designated position when it is free or when
   * its holder can take his task instead and does not hold it as his own designated position with
   * more seniority.
   */
  private void swapToDesignated(List<Employee> members, List<Task> group, Map<Task, Employee> holder) {
    for (Employee e : members) {
      Task current = null;
      for (Map.Entry<Task, Employee> entry : holder.entrySet()) {
        if (entry.getValue() == e) {
          current = entry.getKey();
        }
      }
      if (current == null || current.getLocked() || data.designated(e, current)) {
        continue;
      }
      for (Task task : group) {
        if (task.getLocked() || !data.designated(e, task) || !data.eligible(e, task)) {
          continue;
        }
        Employee other = holder.get(task);
        if (other == null) {
          holder.remove(current);
          holder.put(task, e);
          break;
        }
        if (data.eligible(other, current) && (!data.designated(other, task) || rank.get(e) < rank.get(other))) {
          holder.put(current, other);
          holder.put(task, e);
          break;
        }
      }
    }
  }
}
