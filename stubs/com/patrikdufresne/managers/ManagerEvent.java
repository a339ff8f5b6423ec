/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers;

import java.util.Collection;

/**
 * Event sent to the observers: the type of change and the objects concerned.
 */
public class ManagerEvent {

  /** Objects added. */
  public static final int ADD = 1;

  /** Objects updated. */
  public static final int UPDATE = 2;

  /** Objects removed. */
  public static final int REMOVE = 4;

  /** Every type of change. */
  public static final int ALL = ADD | UPDATE | REMOVE;

  public final Managers managers;

  public final int type;

  public final Collection<? extends ManagedObject> objects;

  public ManagerEvent(Managers managers, int type, Collection<? extends ManagedObject> objects) {
    this.managers = managers;
    this.type = type;
    this.objects = objects;
  }
}
