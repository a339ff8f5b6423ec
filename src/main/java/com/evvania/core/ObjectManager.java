package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;

import java.util.Collection;
import java.util.List;

/**
 * Manager of one class of managed objects: lists, adds, updates and removes them through the
 * managers.
 */
public class ObjectManager<T extends ManagedObject> {

  private final EvvaniaManagers managers;

  private final Class<T> cls;

  public ObjectManager(EvvaniaManagers managers, Class<T> cls) {
    this.managers = managers;
    this.cls = cls;
  }

  public EvvaniaManagers getManagers() {
    return managers;
  }

  /**
   * Return a new list of every object of this manager.
   */
  public List<T> list() throws ManagerException {
    return managers.list(cls);
  }

  public void add(Collection<? extends T> objects) throws ManagerException {
    managers.add(objects);
  }

  public void update(Collection<? extends T> objects) throws ManagerException {
    managers.update(objects);
  }

  public void remove(Collection<? extends T> objects) throws ManagerException {
    managers.remove(objects);
  }
}
