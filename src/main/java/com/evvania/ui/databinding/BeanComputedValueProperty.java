package com.evvania.ui.databinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;
import org.eclipse.core.internal.databinding.beans.BeanPropertyListenerSupport;

/**
 * A value property that manipulates the values of a set of given property descriptors.
 * <p>
 * This class is abstract. To create a computed property over some nested property values override
 * the {@link #doGetValue(Object)} method to calculate the derived value from the specified property
 * descriptors.
 * 
 */
public abstract class BeanComputedValueProperty extends SimpleValueProperty {

  /**
   * The list of specified property descriptors.
   */
  protected final PropertyDescriptor[] propertyDescriptors;

  /**
   * The value type.
   */
  protected final Class valueType;

  /**
   * A property listener for nested properties.
   */
  protected class Listener extends NativePropertyListener implements PropertyChangeListener {

    /**
     * Listens to every descriptor's bean property on each source.
     */
    protected Listener(ISimplePropertyListener listener) {
      super(BeanComputedValueProperty.this, listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A null property name means all properties may have changed, so it always fires. A named
      // change fires only when a descriptor has that name; with startDate and endDate, a "title"
      // event is dropped.
      if (evt.getPropertyName() != null) {
        // Filters out events of those properties not contained in our property descriptors.
        int i = 0;
        while (i < propertyDescriptors.length && !propertyDescriptors[i].getName().equals(evt.getPropertyName())) {
          i++;
        }
        if (i >= propertyDescriptors.length) {
          return;
        }
      }
      // A null diff makes listeners fetch the value again through doGetValue.
      fireChange(evt.getSource(), null);
    }

    @Override
    protected void doAddTo(Object source) {
      for (int i = 0; i < propertyDescriptors.length; i++) {
        BeanPropertyListenerSupport.hookListener(source, propertyDescriptors[i].getName(), this);
      }
    }

    @Override
    protected void doRemoveFrom(Object source) {
      for (int i = 0; i < propertyDescriptors.length; i++) {
        BeanPropertyListenerSupport.unhookListener(source, propertyDescriptors[i].getName(), this);
      }
    }
  };

  /**
   * Create a new property instance.
   * 
   * @param propertyDescriptors
   *          the array of property descriptors.
   * @param valueType
   *          the type of the value.
   */
  public BeanComputedValueProperty(PropertyDescriptor[] propertyDescriptors, Class valueType) {
    // The array is stored as given, not copied.
    this.propertyDescriptors = propertyDescriptors;
    this.valueType = valueType;
  }

  @Override
  public Object getValueType() {
    return valueType;
  }

  /**
   * Setter not supported. Subclass should override if needed.
   */
  @Override
  protected void doSetValue(Object source, Object value) {
    // Computed values are read-only unless a subclass overrides this.
    throw new UnsupportedOperationException(this.toString() + ": Setter not supported on a converted value!"); //$NON-NLS-1$
  }

  @Override
  public INativePropertyListener adaptListener(ISimplePropertyListener listener) {
    return new Listener(listener);
  }

}
