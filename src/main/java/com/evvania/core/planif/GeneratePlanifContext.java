package com.evvania.core.planif;

import com.patrikdufresne.managers.IManagerObserver;
import com.patrikdufresne.managers.ManagerEvent;
import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.Employee;
import com.evvania.core.EmployeePreference;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.NonAvailability;
import com.evvania.core.Qualification;
import com.evvania.core.Task;
import com.evvania.core.TimeRanges;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.databinding.observable.Realm;

/**
 * The planning of one week: its tasks, the tasks to offer to each employee, and the search of the
 * assignment. A bean: setting {@code week} (a date in the week) sets {@code start} and {@code end};
 * {@code dirty} is true while the week's assignment may be generated again. The events
 * "listTaskByEmployee" and "proposedTasks" are fired when the data change, in the realm the
 * context was created in (the search runs on another thread).
 */
public class GeneratePlanifContext {

  /** The classes whose changes change the data of the context. */
  private static final Class<?>[] OBSERVED = { Task.class, Employee.class, Qualification.class,
      EmployeePreference.class, NonAvailability.class };

  /** Runs and saves what one search fills in the realm, throwing what the managers throw. */
  private interface ManagerRunnable {
    void run() throws ManagerException;
  }

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private final EvvaniaManagers managers;

  /** The realm of the listeners. */
  private final Realm realm;

  private final int firstDayOfWeek;

  private Date week;

  private Date start;

  private Date end;

  private volatile boolean dirty;

  private volatile boolean disposed;

  /** Built when first asked, dropped when the data change. */
  private volatile ProposedTasks proposedTasks;

  private final IManagerObserver observer = new IManagerObserver() {
    @Override
    public void handleManagerEvent(ManagerEvent event) {
      realm.exec(new Runnable() {
        @Override
        public void run() {
          refresh();
        }
      });
    }
  };

  /**
   * Create a context on the managers, observing them until disposed. Its events are fired in the
   * current default realm.
   */
  public GeneratePlanifContext(EvvaniaManagers managers) throws ManagerException {
    this.managers = managers;
    this.realm = Realm.getDefault();
    this.firstDayOfWeek = managers.getApplicationSettingManager().getFirstDayOfWeek();
    for (Class<?> cls : OBSERVED) {
      managers.addObserver(ManagerEvent.ALL, cls, observer);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(propertyName, listener);
  }

  /** Run in the realm and wait for the end. */
  private void syncExec(final ManagerRunnable runnable) throws ManagerException {
    if (realm.isCurrent()) {
      runnable.run();
      return;
    }
    final ManagerException[] error = new ManagerException[1];
    final CountDownLatch latch = new CountDownLatch(1);
    realm.asyncExec(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        }
        catch (ManagerException e) {
          error[0] = e;
        }
        finally {
          latch.countDown();
        }
      }
    });
    try {
      latch.await();
    }
    catch (InterruptedException e) {
      throw new ManagerException(e);
    }
    if (error[0] != null) {
      throw error[0];
    }
  }

  /**
   * The data changed: tell the listeners and mark the week dirty.
   */
  private void refresh() {
    proposedTasks = null;
    changeSupport.firePropertyChange("listTaskByEmployee", null, null);
    changeSupport.firePropertyChange("proposedTasks", null, null);
    setDirty(true);
  }

  public EvvaniaManagers getManagers() {
    return managers;
  }

  /**
   * Return the date that selects the week.
   */
  public Date getWeek() {
    return week;
  }

  /**
   * Select the week holding the date, with the first day of week of the settings.
   */
  public void setWeek(Date week) {
    Date oldWeek = this.week;
    Date oldStart = this.start;
    Date oldEnd = this.end;
    this.week = week;
    this.start = week != null ? TimeRanges.getWeekStart(week, firstDayOfWeek) : null;
    this.end = week != null ? TimeRanges.getWeekEnd(week, firstDayOfWeek) : null;
    changeSupport.firePropertyChange("week", oldWeek, week);
    changeSupport.firePropertyChange("start", oldStart, start);
    changeSupport.firePropertyChange("end", oldEnd, end);
    refresh();
  }

  /**
   * Return the first instant of the week, or null.
   */
  public Date getStart() {
    return start;
  }

  /**
   * Return the last instant of the week, or null.
   */
  public Date getEnd() {
    return end;
  }

  /**
   * True while the week's tasks could get another assignment: after a change of the data, until a
   * search saves its result.
   */
  public boolean isDirty() {
    return dirty;
  }

  private void setDirty(boolean dirty) {
    boolean old = this.dirty;
    this.dirty = dirty;
    changeSupport.firePropertyChange("dirty", old, dirty);
  }

  /**
   * Return a new list of the week's tasks (empty while no week is set).
   */
  public List<Task> listTask() throws ManagerException {
    if (start == null) {
      return new ArrayList<Task>();
    }
    return managers.getTaskManager().list(start, end);
  }

  /**
   * Return a new list of the week's tasks held by the employee.
   */
  public List<Task> listTaskByEmployee(Employee employee) throws ManagerException {
    List<Task> list = listTask();
    for (Iterator<Task> iter = list.iterator(); iter.hasNext();) {
      if (iter.next().getEmployee() != employee) {
        iter.remove();
      }
    }
    return list;
  }

  /**
   * Return a new list of the preferences of the employees.
   */
  public List<EmployeePreference> listEmployeePreferences() throws ManagerException {
    return managers.getEmployeePreferenceManager().list();
  }

  /**
   * Return the tasks to offer to each employee and the warnings, as the data are now.
   */
  public ProposedTasks getProposedTasks() throws ManagerException {
    ProposedTasks tasks = proposedTasks;
    if (tasks == null) {
      proposedTasks = tasks = new ProposedTasks(new PlanifData(this));
    }
    return tasks;
  }

  /**
   * Search the week's assignment and save it in one update; then the context is not dirty. May be
   * called from any thread; the result is applied and saved in the realm.
   * 
   * @throws ManagerException
   *           wrapping a {@link GeneratePlanifException}: reason 1 or 5 for locks that cannot hold,
   *           2 when cancelled through the monitor or a question answered No; nothing is saved.
   */
  public void searchSolution(IGeneratePlanifProgressMonitor monitor) throws ManagerException {
    final Map<Task, Employee> result = new PlanifSearch(new PlanifData(this), monitor).search();
    syncExec(new ManagerRunnable() {
      @Override
      public void run() throws ManagerException {
        for (Map.Entry<Task, Employee> entry : result.entrySet()) {
          entry.getKey().setEmployee(entry.getValue());
        }
        managers.getTaskManager().update(result.keySet());
        setDirty(false);
      }
    });
  }

  public boolean isDisposed() {
    return disposed;
  }

  /**
   * Stop observing the managers.
   */
  public void dispose() {
    for (Class<?> cls : OBSERVED) {
      managers.removeObserver(ManagerEvent.ALL, cls, observer);
    }
    disposed = true;
  }
}
