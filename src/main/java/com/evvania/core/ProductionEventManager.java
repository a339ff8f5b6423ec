package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Manager of the production events. Adding one creates its tasks: for each position of the
 * product, as many tasks as the product position's number, over the shift's time. Removing one
 * removes its tasks.
 */
public class ProductionEventManager extends ObjectManager<ProductionEvent> {

  public ProductionEventManager(EvvaniaManagers managers) {
    super(managers, ProductionEvent.class);
  }

  /**
   * Return a new list of the events whose shift intersects start to end.
   */
  public List<ProductionEvent> list(Date start, Date end) throws ManagerException {
    List<ProductionEvent> list = list();
    for (Iterator<ProductionEvent> iter = list.iterator(); iter.hasNext();) {
      Shift shift = iter.next().getShift();
      if (shift == null || !TimeRanges.intersectEquals(shift, start, end)) {
        iter.remove();
      }
    }
    return list;
  }

  /**
   * Return the tasks of the events.
   */
  List<Task> listTasks(Collection<? extends ProductionEvent> events) throws ManagerException {
    List<Task> tasks = new ArrayList<Task>();
    for (Task task : getManagers().getTaskManager().list()) {
      if (events.contains(task.getProductionEvent())) {
        tasks.add(task);
      }
    }
    return tasks;
  }

  @Override
  public void add(Collection<? extends ProductionEvent> events) throws ManagerException {
    List<ManagedObject> list = new ArrayList<ManagedObject>(events);
    List<ProductPosition> productPositions = getManagers().getProductPositionManager().list();
    for (ProductionEvent event : events) {
      for (ProductPosition pp : productPositions) {
        if (pp.getProduct() != event.getProduct()) {
          continue;
        }
        for (int i = 0; i < pp.getNumber(); i++) {
          Task task = new Task();
          task.setPosition(pp.getPosition());
          task.setProductionEvent(event);
          task.setStartDate(event.getShift().getStartDate());
          task.setEndDate(event.getShift().getEndDate());
          list.add(task);
        }
      }
    }
    getManagers().add(list);
  }

  @Override
  public void remove(Collection<? extends ProductionEvent> events) throws ManagerException {
    List<ManagedObject> list = new ArrayList<ManagedObject>(events);
    list.addAll(listTasks(events));
    getManagers().remove(list);
  }
}
