/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers;

/**
 * Notified of the objects added, updated or removed through the managers.
 */
public interface IManagerObserver {

  /**
   * Called after the change is saved, on the thread that made it.
   */
  void handleManagerEvent(ManagerEvent event);
}
