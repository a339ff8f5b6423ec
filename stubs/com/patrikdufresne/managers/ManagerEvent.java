/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers;

/**
 * Event sent to the observers of a change; the types of change are its flags.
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
}
