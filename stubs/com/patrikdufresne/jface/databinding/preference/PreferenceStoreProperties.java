/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.databinding.preference;

import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Properties of a preference store.
 */
public class PreferenceStoreProperties {

  private PreferenceStoreProperties() {
    // Static factory.
  }

  /**
   * Return the property of the preference key of an {@link IPreferenceStore}, kept as text: a
   * binding context converts it from and to the type of the other side (e.g. a Date is written with
   * the context's date format and read back with it; no stored value gives "", hence null).
   * 
   * @param type
   *          the value type, String.
   */
  public static IValueProperty value(final String key, final Class type) {
    return new SimpleValueProperty() {
      @Override
      public Object getValueType() {
        return type;
      }

      @Override
      protected Object doGetValue(Object source) {
        return ((IPreferenceStore) source).getString(key);
      }

      @Override
      protected void doSetValue(Object source, Object value) {
        ((IPreferenceStore) source).setValue(key, value == null ? "" : value.toString());
      }

      @Override
      public INativePropertyListener adaptListener(final ISimplePropertyListener listener) {
        return new Listener(this, listener, key);
      }
    };
  }

  /**
   * Tells the property's observables about changes of the key.
   */
  private static class Listener extends NativePropertyListener implements IPropertyChangeListener {

    private final String key;

    private Object source;

    Listener(SimpleValueProperty property, ISimplePropertyListener listener, String key) {
      super(property, listener);
      this.key = key;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      if (key.equals(event.getProperty())) {
        fireChange(source, null);
      }
    }

    @Override
    protected void doAddTo(Object source) {
      this.source = source;
      ((IPreferenceStore) source).addPropertyChangeListener(this);
    }

    @Override
    protected void doRemoveFrom(Object source) {
      ((IPreferenceStore) source).removePropertyChangeListener(this);
    }
  }
}
