/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers.databinding;

import com.patrikdufresne.managers.IManagerObserver;
import com.patrikdufresne.managers.ManagerEvent;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.Managers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.ObservableTracker;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.set.ComputedSet;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A computed set of managed objects: the elements of {@link #doList()} that {@link #doSelect(Object)}
 * accepts. It is computed again when one of its dependencies changes, when {@link #makeDirty()} is
 * called, and when the managers report a change of objects of its element class.
 */
public abstract class ManagedObjectComputedSet extends ComputedSet {

  private final Managers managers;

  private final Class<?> elementClass;

  private final IObservable[] dependencies;

  /**
   * Changed to make the set dirty: the computation reads it, so it is one of the dependencies.
   */
  private final WritableValue revision;

  private final IManagerObserver observer = new IManagerObserver() {
    @Override
    public void handleManagerEvent(ManagerEvent event) {
      // Events may come from any thread.
      getRealm().exec(new Runnable() {
        @Override
        public void run() {
          makeDirty();
        }
      });
    }
  };

  public ManagedObjectComputedSet(Managers managers, Class<?> elementClass) {
    this(managers, elementClass, null, null);
  }

  public ManagedObjectComputedSet(Managers managers, Class<?> elementClass, IObservable[] dependencies) {
    this(managers, elementClass, null, dependencies);
  }

  /**
   * @param realm
   *          the realm, or null for the default realm.
   * @param dependencies
   *          observables that make the set dirty when they change, or null.
   */
  public ManagedObjectComputedSet(Managers managers, Class<?> elementClass, Realm realm, IObservable[] dependencies) {
    super(realm != null ? realm : Realm.getDefault(), elementClass);
    this.managers = managers;
    this.elementClass = elementClass;
    this.dependencies = dependencies != null ? dependencies : new IObservable[0];
    this.revision = new WritableValue(getRealm(), Integer.valueOf(0), Integer.class);
  }

  public Managers getManagers() {
    return managers;
  }

  /**
   * Return the candidate elements.
   */
  protected abstract Collection doList() throws ManagerException;

  /**
   * Return true if the element belongs to the set. Every element does unless overridden.
   */
  protected boolean doSelect(Object element) {
    return true;
  }

  @Override
  protected Set calculate() {
    revision.getValue();
    for (IObservable dependency : dependencies) {
      ObservableTracker.getterCalled(dependency);
    }
    Set<Object> set = new HashSet<Object>();
    try {
      for (Object element : doList()) {
        if (doSelect(element)) {
          set.add(element);
        }
      }
    }
    catch (ManagerException e) {
      Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE_DATABINDING, e.getMessage(), e));
    }
    return set;
  }

  /**
   * Mark the set dirty: it is computed again when next read. Must run in the set's realm.
   */
  protected void makeDirty() {
    if (!isDisposed()) {
      revision.setValue(Integer.valueOf(((Integer) revision.getValue()).intValue() + 1));
    }
  }

  @Override
  protected void firstListenerAdded() {
    super.firstListenerAdded();
    startListening();
  }

  @Override
  protected void lastListenerRemoved() {
    stopListening();
    super.lastListenerRemoved();
  }

  /**
   * Called with the first listener: start observing the managers.
   */
  protected void startListening() {
    managers.addObserver(ManagerEvent.ALL, elementClass, observer);
  }

  /**
   * Called with the last listener: stop observing the managers.
   */
  protected void stopListening() {
    managers.removeObserver(ManagerEvent.ALL, elementClass, observer);
  }
}
