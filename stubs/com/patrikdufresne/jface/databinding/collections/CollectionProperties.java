/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.collections;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;

/**
 * Properties of observable collections.
 */
public class CollectionProperties {

  private CollectionProperties() {
    // Static factory.
  }

  /**
   * Return the value property of an {@link IObservableSet} whose value is the set's content (a copy,
   * so that each change of the set is a change of the value).
   */
  public static IValueProperty set() {
    return new SimpleValueProperty() {
      @Override
      public Object getValueType() {
        return Set.class;
      }

      @Override
      protected Object doGetValue(Object source) {
        return new LinkedHashSet<Object>((IObservableSet) source);
      }

      @Override
      protected void doSetValue(Object source, Object value) {
        throw new UnsupportedOperationException();
      }

      @Override
      public INativePropertyListener adaptListener(ISimplePropertyListener listener) {
        return new SetListener(this, listener);
      }
    };
  }

  private static class SetListener extends NativePropertyListener implements ISetChangeListener {

    private Object source;

    SetListener(SimpleValueProperty property, ISimplePropertyListener listener) {
      super(property, listener);
    }

    @Override
    public void handleSetChange(SetChangeEvent event) {
      fireChange(source, null);
    }

    @Override
    protected void doAddTo(Object source) {
      this.source = source;
      ((IObservableSet) source).addSetChangeListener(this);
    }

    @Override
    protected void doRemoveFrom(Object source) {
      ((IObservableSet) source).removeSetChangeListener(this);
    }
  }
}
