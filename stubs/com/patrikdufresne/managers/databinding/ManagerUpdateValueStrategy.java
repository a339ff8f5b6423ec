/*
 * Replacement of the maker's managers library (stand-in written from its callers).
 */
package com.patrikdufresne.managers.databinding;

import com.patrikdufresne.managers.ManagedObject;
import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.Managers;

import java.util.Arrays;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.IObserving;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Update strategy that saves the edited managed object through the managers once the value is set
 * on it.
 */
public class ManagerUpdateValueStrategy extends UpdateValueStrategy {

  private final Managers managers;

  public ManagerUpdateValueStrategy(Managers managers, int updatePolicy) {
    super(updatePolicy);
    this.managers = managers;
  }

  @Override
  protected IStatus doSet(IObservableValue observable, Object value) {
    IStatus status = super.doSet(observable, value);
    if (status.isOK() && observable instanceof IObserving
        && ((IObserving) observable).getObserved() instanceof ManagedObject) {
      try {
        managers.update(Arrays.asList((ManagedObject) ((IObserving) observable).getObserved()));
      }
      catch (ManagerException e) {
        return ValidationStatus.error(e.getMessage(), e);
      }
    }
    return status;
  }
}
