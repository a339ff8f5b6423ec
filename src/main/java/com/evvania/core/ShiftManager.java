package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Manager of the shifts. Removing a shift removes its production events and their tasks.
 */
public class ShiftManager extends CalendarEventManager<Shift> {

  public ShiftManager(EvvaniaManagers managers) {
    super(managers, Shift.class);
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
    list.addAll(getManagers().getProductionEventManager().listTasks(events));
    getManagers().remove(list);
  }
}
