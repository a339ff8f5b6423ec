/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers.jface;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.Managers;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.IShellProvider;

/**
 * Action that creates new objects, adds them through the managers and selects them.
 */
public abstract class AbstractAddAction extends Action {

  private final Managers managers;

  private final IShellProvider shellProvider;

  private final ISelectionProvider selectionProvider;

  public AbstractAddAction(Managers managers, IShellProvider shellProvider, ISelectionProvider selectionProvider) {
    this.managers = managers;
    this.shellProvider = shellProvider;
    this.selectionProvider = selectionProvider;
  }

  public Managers getManagers() {
    return managers;
  }

  public IShellProvider getShellProvider() {
    return shellProvider;
  }

  /**
   * Return true if the objects can be created now.
   */
  protected abstract boolean canCreateObject();

  /**
   * Return the new objects to add.
   */
  protected abstract List<? extends ManagedObject> createObjects();

  @Override
  public void run() {
    if (!canCreateObject()) {
      return;
    }
    List<? extends ManagedObject> list = createObjects();
    try {
      managers.add(list);
    }
    catch (ManagerException e) {
      Policy.getStatusHandler().show(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e), null);
      return;
    }
    if (selectionProvider != null) {
      selectionProvider.setSelection(new StructuredSelection(list));
    }
  }
}
