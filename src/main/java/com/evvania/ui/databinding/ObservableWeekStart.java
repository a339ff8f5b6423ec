package com.evvania.ui.databinding;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.TimeRanges;

import java.util.Date;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * The first instant of the week holding the observed date, following the first day of the week of
 * the application settings; null without a date.
 */
public class ObservableWeekStart extends ComputedValue {

  private IObservableValue value;
  private EvvaniaManagers managers;

  /**
   * ComputedValue is built on the default realm here. value is tracked as a dependency because
   * calculate reads it.
   */
  public ObservableWeekStart(EvvaniaManagers managers, IObservableValue value) {
    this.managers = managers;
    this.value = value;
  }

  @Override
  protected Object calculate() {
    // A null or non-Date value yields null.
    if (!(this.value.getValue() instanceof Date)) {
      return null;
    }
    try {
      return TimeRanges.getWeekStart((Date) value.getValue(), managers.getApplicationSettingManager().getFirstDayOfWeek());
    }
    catch (ManagerException e) {
      // A settings lookup failure yields null after the stack trace is printed.
      e.printStackTrace();
      return null;
    }
  }

}
