/*
 * Makes dependent records follow their shift: update copies each shift's times onto the tasks of
 * its production events and saves them in a single call, and remove gathers the shift's production
 * events and their tasks into a single removal.
 */
package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Manager of the shifts. Updating a shift gives its new times to the tasks of its production
 * events. Removing a shift removes its production events and their tasks.
 */
public class ShiftManager extends CalendarEventManager<Shift> {

  public ShiftManager(EvvaniaManagers managers) {
    super(managers, Shift.class);
  }

  @Override
  public void update(Collection<? extends Shift> shifts) throws ManagerException {
    List<ManagedObject> list = new ArrayList<ManagedObject>(shifts);
    for (Task task : getManagers().getTaskManager().list()) {
      Shift shift = task.getProductionEvent().getShift();
      if (shifts.contains(shift)) {
        // Times come from the passed shift, so dates changed in memory before update reach its
        // tasks in the same save.
        task.setStartDate(shift.getStartDate());
        task.setEndDate(shift.getEndDate());
        list.add(task);
      }
    }
    getManagers().update(list);
  }

  @Override
  public void remove(Collection<? extends Shift> shifts) throws ManagerException {
    List<ManagedObject> list = new ArrayList<ManagedObject>(shifts);
    List<ProductionEvent> events = new ArrayList<ProductionEvent>();
    for (ProductionEvent event : getManagers().getProductionEventManager().list()) {
      if (shifts.contains(event.getShift())) {
        events.add(event);
      }
    }
    list.addAll(events);
    // Tasks are found through the collected events rather than the shifts, because a task refers
    // only to its production event.
    list.addAll(getManagers().getProductionEventManager().listTasks(events));
    getManagers().remove(list);
  }
}
