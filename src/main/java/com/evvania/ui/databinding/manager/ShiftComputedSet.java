package com.evvania.ui.databinding.manager;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.EvvaniaManagers;
import com.evvania.core.Shift;
import com.evvania.core.TimeRanges;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Shifts within the start to end range given by two observable dates. Recomputed when either date
 * changes or when shifts change through the managers.
 */
public class ShiftComputedSet extends ManagedObjectComputedSet {

  private final IObservableValue end;

  private final IObservableValue start;

  public ShiftComputedSet(EvvaniaManagers managers, IObservableValue start, IObservableValue end) {
    super(managers, Shift.class, new IObservable[] { start, end });
    this.start = start;
    this.end = end;
  }

  @Override
  protected Collection doList() throws ManagerException {
    // Without both bounds no query is made and the set is empty.
    if (getStart() == null || getEnd() == null) {
      return Collections.emptyList();
    }
    return ((EvvaniaManagers) getManagers()).getShiftManager().list(getStart(), getEnd());
  }

  @Override
  protected boolean doSelect(Object element) {
    // The same range as doList; nothing while a bound is missing.
    Date start = getStart();
    Date end = getEnd();
    if (start == null || end == null) {
      return false;
    }
    return (element instanceof Shift) && TimeRanges.intersectEquals((Shift) element, start, end);
  }

  /**
   * Return the end date, or null when the value is not a date.
   */
  protected Date getEnd() {
    return end.getValue() instanceof Date ? (Date) end.getValue() : null;
  }

  /**
   * Return the start date, or null when the value is not a date.
   */
  protected Date getStart() {
    return start.getValue() instanceof Date ? (Date) start.getValue() : null;
  }
}
