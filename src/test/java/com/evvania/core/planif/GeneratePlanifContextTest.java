package com.evvania.core.planif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.patrikdufresne.managers.ManagerEvent;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.TestSupport;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.Position;
import com.evvania.core.Product;
import com.evvania.core.Task;
import com.evvania.core.Team;
import com.evvania.ui.views.planif.TaskLockedValueProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The generation of the week's assignment on a small week: two teams (day 7-15, night 15-23) on
 * Monday 2 and Tuesday 3 March 2026, each shift with one task at P1 and one at P2; six employees
 * from the most senior: A (preferred seniority, prefers night; P1, P2), B (designated P1 on day,
 * prefers night; P1), C (prefers day; P2; absent Tuesday), D (prefers day; P1, P2), E (prefers
 * night; P2), F (prefers day; P2).
 */
public class GeneratePlanifContextTest {

  @TempDir
  File folder;

  EvvaniaManagers managers;
  GeneratePlanifContext context;
  Team day = new Team(), night = new Team();
  Position p1 = new Position(), p2 = new Position();
  Employee a, b, c, d, e, f;
  /** The number of updates of tasks through the managers. */
  int updates;

  /** Records what the search reports and answers its questions. */
  static class Recorder implements IGeneratePlanifProgressMonitor {
    List<GeneratePlanifProgressMonitorStep> steps = new ArrayList<GeneratePlanifProgressMonitorStep>();
    List<ICallbackReason> reasons = new ArrayList<ICallbackReason>();
    int total, worked;
    boolean done, canceled, answer = true;

    public void beginSearch(int nbStep) {
      total = nbStep;
    }

    public boolean callbackContinue(ICallbackReason reason) {
      reasons.add(reason);
      return answer;
    }

    public void done() {
      done = true;
    }

    public boolean isCanceled() {
      return canceled;
    }

    public void setStep(GeneratePlanifProgressMonitorStep step) {
      steps.add(step);
    }

    public void worked(int work) {
      worked += work;
    }
  }

  static Date date(int day, int hour) {
    return new GregorianCalendar(2026, Calendar.MARCH, day, hour, 0).getTime();
  }

  @BeforeEach
  void setUp() throws Exception {
    managers = TestSupport.newManagers(folder);
    day.setName("1-Jour");
    night.setName("2-Soir");
    Product product = new Product();
    managers.add(Arrays.asList(day, night, p1, p2, product, TestSupport.productPosition(product, p1), TestSupport.productPosition(product, p2)));
    for (int d = 2; d <= 3; d++) {
      TestSupport.production(managers, product, day, date(d, 7));
      TestSupport.production(managers, product, night, date(d, 15));
    }
    a = TestSupport.employee(managers, 2000, true, night, null, null, p1, p2);
    b = TestSupport.employee(managers, 2001, false, night, p1, day, p1);
    c = TestSupport.employee(managers, 2002, false, day, null, null, p2);
    d = TestSupport.employee(managers, 2003, false, day, null, null, p1, p2);
    e = TestSupport.employee(managers, 2004, false, night, null, null, p2);
    f = TestSupport.employee(managers, 2005, false, day, null, null, p2);
    absent(c, date(3, 0), date(3, 23));
    managers.addObserver(ManagerEvent.UPDATE, Task.class, event -> updates++);
    // As in a view: in the display's realm.
    TestSupport.inRealm(() -> {
      try {
        context = new GeneratePlanifContext(managers);
      }
      catch (ManagerException ex) {
        throw new AssertionError(ex);
      }
    });
    context.setWeek(date(4, 12));
  }

  void absent(Employee employee, Date start, Date end) throws Exception {
    NonAvailability n = new NonAvailability();
    n.setEmployee(employee);
    n.setStartDate(start);
    n.setEndDate(end);
    managers.add(Arrays.asList(n));
  }

  Task task(Team team, int dayOfMonth, Position position) throws Exception {
    for (Task t : context.listTask()) {
      if (t.getProductionEvent().getShift().getTeam() == team && t.getPosition() == position
          && t.getStartDate().getDate() == dayOfMonth) {
        return t;
      }
    }
    throw new AssertionError();
  }

  void lock(Task task, Employee employee) throws Exception {
    WritableValue value = new WritableValue(new Realm() {
      public boolean isCurrent() {
        return true;
      }
    }, employee, Employee.class);
    new TaskLockedValueProperty(value).setValue(task, true);
    managers.getTaskManager().update(Arrays.asList(task));
  }

  /** The rules that always hold: qualification, absence, one team in the week, one task at a time. */
  void checkRules() throws Exception {
    Map<Employee, Team> teams = new HashMap<Employee, Team>();
    List<Task> tasks = context.listTask();
    for (Task t : tasks) {
      Employee emp = t.getEmployee();
      if (emp == null) {
        continue;
      }
      assertTrue(managers.getQualificationManager().list().stream()
          .anyMatch(q -> q.getEmployee() == emp && q.getPosition() == t.getPosition()));
      assertTrue(managers.getNonAvailabilityManager().list().stream()
          .noneMatch(n -> n.getEmployee() == emp && PlanifData.overlap(n, t)));
      Team team = t.getProductionEvent().getShift().getTeam();
      assertSame(teams.computeIfAbsent(emp, k -> team), team);
      assertTrue(tasks.stream().noneMatch(o -> o != t && o.getEmployee() == emp && PlanifData.overlap(o, t)));
    }
  }

  List<Task> tasksOf(Employee employee) throws Exception {
    return context.listTaskByEmployee(employee);
  }

  @Test
  public void generate() throws Exception {
    Recorder monitor = new Recorder();
    assertTrue(context.isDirty());
    context.searchSolution(monitor);
    checkRules();
    // Every task assigned, no question asked.
    assertTrue(context.listTask().stream().allMatch(t -> t.getEmployee() != null));
    assertTrue(monitor.reasons.isEmpty());
    // Preferred seniority on his preferred team.
    assertEquals(2, tasksOf(a).size());
    assertSame(night, tasksOf(a).get(0).getProductionEvent().getShift().getTeam());
    // Seniority: D takes the night tasks E could have had; the junior F gets nothing.
    assertEquals(2, tasksOf(d).size());
    assertSame(night, tasksOf(d).get(0).getProductionEvent().getShift().getTeam());
    assertEquals(Arrays.asList(task(day, 3, p2)), tasksOf(e));
    assertEquals(0, tasksOf(f).size());
    // Designated position rather than preferred team; C on Monday only.
    assertEquals(Arrays.asList(task(day, 2, p1), task(day, 3, p1)), tasksOf(b));
    assertEquals(Arrays.asList(task(day, 2, p2)), tasksOf(c));
    // Saved in one update; steps and work reported.
    assertEquals(1, updates);
    assertFalse(context.isDirty());
    assertEquals(Arrays.asList(GeneratePlanifProgressMonitorStep.CREATE_VARIABLES,
        GeneratePlanifProgressMonitorStep.CHECK_FEASIBLE, GeneratePlanifProgressMonitorStep.MAXIMIZE_ASSIGNED_TASK,
        GeneratePlanifProgressMonitorStep.MAXIMIZE_PREFERRED_SENIORITIES, GeneratePlanifProgressMonitorStep.MAXIMIZE_SENIOR,
        GeneratePlanifProgressMonitorStep.MAXIMIZE_PREFERENCES), monitor.steps);
    assertEquals(monitor.total, monitor.worked);
    assertTrue(monitor.done);
  }

  @Test
  public void searchOnWorkerThread() {
    // The context of a view: its events come in the display's thread though the search runs in
    // another one.
    TestSupport.inRealm(() -> {
      try {
        GeneratePlanifContext inRealm = new GeneratePlanifContext(managers);
        inRealm.setWeek(date(4, 12));
        List<Thread> threads = new ArrayList<Thread>();
        inRealm.addPropertyChangeListener(evt -> threads.add(Thread.currentThread()));
        Thread worker = new Thread(() -> {
          try {
            inRealm.searchSolution(new Recorder());
          } catch (ManagerException ex) {
            throw new RuntimeException(ex);
          }
        });
        worker.start();
        while (worker.isAlive()) {
          TestSupport.flush();
          Thread.sleep(5);
        }
        assertEquals(1, updates);
        assertFalse(inRealm.isDirty());
        assertFalse(threads.isEmpty());
        assertTrue(threads.stream().allMatch(t -> t == TestSupport.display().getThread()));
        inRealm.dispose();
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
  }

  @Test
  public void lockKeptByNextGeneration() throws Exception {
    context.searchSolution(new Recorder());
    int[] events = new int[1];
    context.addPropertyChangeListener("proposedTasks", evt -> events[0]++);
    Task task = task(night, 2, p2);
    lock(task, f);
    assertEquals(1, events[0]);
    assertTrue(context.isDirty());
    context.searchSolution(new Recorder());
    checkRules();
    assertSame(f, task.getEmployee());
    assertTrue(task.getLocked());
    assertFalse(context.isDirty());
  }

  /** Run the search, expect it to fail with the reason, and nothing saved. */
  GeneratePlanifException fails(Recorder monitor, int reason) throws Exception {
    Map<Task, Employee> before = new HashMap<Task, Employee>();
    for (Task t : context.listTask()) {
      before.put(t, t.getEmployee());
    }
    updates = 0;
    ManagerException error = assertThrows(ManagerException.class, () -> context.searchSolution(monitor));
    GeneratePlanifException cause = (GeneratePlanifException) error.getCause();
    assertEquals(reason, cause.getReason());
    assertEquals(0, updates);
    for (Task t : context.listTask()) {
      assertSame(before.get(t), t.getEmployee());
    }
    return cause;
  }

  @Test
  public void lockedWhereNotPossible() throws Exception {
    // Reason 1: absent, then not qualified.
    Task tuesday = task(day, 3, p2);
    lock(tuesday, c);
    GeneratePlanifException error = fails(new Recorder(), 1);
    assertSame(c, error.getEmployee());
    assertSame(tuesday, error.getTask());
    lock(tuesday, e);
    lock(task(day, 2, p1), e);
    assertSame(e, fails(new Recorder(), 1).getEmployee());
    // Reason 5: two teams, then two tasks at once.
    tuesday.setLocked(false);
    lock(task(day, 2, p1), d);
    lock(task(night, 3, p1), d);
    assertSame(d, fails(new Recorder(), 5).getEmployee());
    task(night, 3, p1).setLocked(false);
    lock(task(day, 2, p2), d);
    assertSame(d, fails(new Recorder(), 5).getEmployee());
  }

  @Test
  public void cancel() throws Exception {
    context.searchSolution(new Recorder());
    lock(task(night, 2, p2), f);
    Recorder monitor = new Recorder();
    monitor.canceled = true;
    fails(monitor, 2);
    // A question answered No: a task nobody can take is left.
    Position p3 = new Position();
    Product other = new Product();
    managers.add(Arrays.asList(p3, other, TestSupport.productPosition(other, p3)));
    TestSupport.production(managers, other, day, date(4, 7));
    monitor = new Recorder();
    monitor.answer = false;
    fails(monitor, 2);
    assertEquals(1, monitor.reasons.size());
    assertTrue(monitor.reasons.get(0) instanceof UnassignedTaskCallbackReason);
  }

  @Test
  public void callbacks() throws Exception {
    // Unassigned: a task nobody can take.
    Position p3 = new Position();
    Product other = new Product();
    managers.add(Arrays.asList(p3, other, TestSupport.productPosition(other, p3)));
    TestSupport.production(managers, other, day, date(4, 7));
    // A, preferred seniority, absent on the night shifts: he can't have his preferred team.
    absent(a, date(2, 15), date(3, 23));
    // G, preferred seniority without preferred team.
    Employee g = TestSupport.employee(managers, 2006, true, null, null, null, p1);
    Recorder monitor = new Recorder();
    context.searchSolution(monitor);
    assertEquals(3, monitor.reasons.size());
    PreferedSeniorityCallbackReason team = (PreferedSeniorityCallbackReason) monitor.reasons.get(0);
    assertSame(a, team.getEmployee());
    assertSame(night, team.getTeam());
    assertSame(g, ((PreferedSeniorityWithoutPrefTeamCallbackReason) monitor.reasons.get(1)).getEmployee());
    assertTrue(monitor.reasons.get(2) instanceof UnassignedTaskCallbackReason);
  }

  @Test
  public void proposedTasksAndWarnings() throws Exception {
    // B holds his designated position on the day team; on the night team (his preferred) D, less
    // senior, holds a P1 task; A, more senior, holds the other; E holds a P2 task, which B is not
    // qualified for.
    task(day, 2, p1).setEmployee(b);
    task(night, 2, p1).setEmployee(d);
    task(night, 3, p1).setEmployee(a);
    task(night, 2, p2).setEmployee(e);
    ProposedTasks proposed = context.getProposedTasks();
    assertEquals(Arrays.asList(task(night, 2, p1)), new ArrayList<Task>(proposed.tasks(b)));
    List<ProposedWarning> warnings = new ArrayList<ProposedWarning>(proposed.warnings(b));
    assertEquals(1, warnings.size());
    HasSeniorityToWorkOnPreferedTeamWarning warning = (HasSeniorityToWorkOnPreferedTeamWarning) warnings.get(0);
    assertSame(b, warning.getEmployee());
    assertSame(d, warning.getBumpEmployee());
    assertSame(night, warning.getBumpTeam());
    // Free tasks are proposed too; a locked one is not; no warning off the designated position.
    task(night, 3, p1).setEmployee(null);
    task(night, 2, p1).setLocked(true);
    task(day, 2, p1).setEmployee(c);
    assertEquals(Arrays.asList(task(night, 3, p1)), new ArrayList<Task>(proposed.tasks(b)));
    assertTrue(proposed.warnings(b).isEmpty());
  }
}
