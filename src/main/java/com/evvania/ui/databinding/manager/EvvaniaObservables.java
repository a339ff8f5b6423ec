package com.evvania.ui.databinding.manager;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Employee;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Team;

import java.util.Collection;

import org.eclipse.core.databinding.observable.set.IObservableSet;

/**
 * Observable sets of managed objects that follow the changes made through the managers.
 */
public class EvvaniaObservables {

  private EvvaniaObservables() {
    // Static factories.
  }

  /**
   * Return the set of the employees not archived.
   */
  public static IObservableSet listEmployees(final EvvaniaManagers managers) {
    return new ManagedObjectComputedSet(managers, Employee.class) {

      @Override
      protected Collection doList() throws ManagerException {
        return managers.getEmployeeManager().list();
      }

      @Override
      protected boolean doSelect(Object element) {
        return ((Employee) element).getArchivedDate() == null;
      }
    };
  }

  /**
   * Return the set of the teams.
   */
  public static IObservableSet listTeam(final EvvaniaManagers managers) {
    return new ManagedObjectComputedSet(managers, Team.class) {

      @Override
      protected Collection doList() throws ManagerException {
        return managers.getTeamManager().list();
      }
    };
  }
}
