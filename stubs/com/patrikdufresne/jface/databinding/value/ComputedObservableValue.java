/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.value;

import java.util.Objects;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;

/**
 * A read-only value computed by {@link #calculate()} from the given dependencies: it is computed
 * again, and a change fired, when one of them changes.
 */
public abstract class ComputedObservableValue extends AbstractObservableValue {

  private final Object valueType;

  private final IObservable[] dependencies;

  /** Last computed value, kept while listeners are attached. */
  private Object value;

  private final IChangeListener listener = new IChangeListener() {
    @Override
    public void handleChange(ChangeEvent event) {
      Object oldValue = value;
      value = calculate();
      if (!Objects.equals(oldValue, value)) {
        fireValueChange(Diffs.createValueDiff(oldValue, value));
      }
    }
  };

  public ComputedObservableValue(Realm realm, Object valueType, IObservable[] dependencies) {
    super(realm);
    this.valueType = valueType;
    this.dependencies = dependencies;
  }

  /**
   * Compute the value from the dependencies.
   */
  protected abstract Object calculate();

  @Override
  protected Object doGetValue() {
    return hasListeners() ? value : calculate();
  }

  @Override
  public Object getValueType() {
    return valueType;
  }

  @Override
  protected void firstListenerAdded() {
    for (IObservable dependency : dependencies) {
      dependency.addChangeListener(listener);
    }
    value = calculate();
  }

  @Override
  protected void lastListenerRemoved() {
    for (IObservable dependency : dependencies) {
      dependency.removeChangeListener(listener);
    }
    value = null;
  }
}
