package com.evvania.ui.databinding;

import com.patrikdufresne.jface.databinding.value.ComputedObservableValue;
import com.evvania.core.ConcreteTimeRange;
import com.evvania.core.TimeRange;

import java.util.Date;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ComputedObservableTimeRange extends ComputedObservableValue {

  private IObservableValue start;
  private IObservableValue end;

  public ComputedObservableTimeRange(IObservableValue start, IObservableValue end) {
    this(Realm.getDefault(), start, end);
  }

  /**
   * Create a new computed observable value.
   * 
   * @param realm
   *          the realm.
   * @param start
   *          the observable date start.
   * @param end
   *          the observable date end.
   */
  public ComputedObservableTimeRange(Realm realm, IObservableValue start, IObservableValue end) {
    // Both observables are dependencies, so a change to either one recomputes the range.
    super(realm, TimeRange.class, new IObservable[] { start, end });
    this.start = start;
    this.end = end;
  }

  @Override
  protected Object calculate() {
    // If a value is not set, return nothing
    if ((!(start.getValue() instanceof Date) || !(end.getValue() instanceof Date))) {
      return null;
    }
    else {
      Date s = (Date) start.getValue();
      Date e = (Date) end.getValue();
      return new ConcreteTimeRange(s, e);
    }
  }

}
