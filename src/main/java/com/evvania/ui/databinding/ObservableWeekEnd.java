/*
 * Computes the end of the week containing an observed date, using the first day of the week from
 * the application settings; it yields null when the value is not a Date or the settings lookup
 * throws.
 */
package com.evvania.ui.databinding;

import com.patrikdufresne.managers.ManagerException;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.TimeRanges;

import java.util.Date;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObservableWeekEnd extends ComputedValue {

  private IObservableValue value;
  private EvvaniaManagers managers;

  public ObservableWeekEnd(EvvaniaManagers managers, IObservableValue value) {
    this.managers = managers;
    this.value = value;
  }

  @Override
  protected Object calculate() {
    if (!(this.value.getValue() instanceof Date)) {
      return null;
    }
    try {
      return TimeRanges.getWeekEnd((Date) value.getValue(), managers.getApplicationSettingManager().getFirstDayOfWeek());
    }
    catch (ManagerException e) {
      e.printStackTrace();
      return null;
    }
  }

}
