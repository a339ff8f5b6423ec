/*
 * Maps each source object to a boolean that is true while a given observable set contains it;
 * setting true adds the source to the set and false removes it. The listener subscribes to the set
 * only while at least one source is hooked, and turns set additions and removals of hooked sources
 * into false-to-true and true-to-false value changes.
 */
package com.evvania.ui.databinding;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;

/**
 * Return for each value of the value source if the observable set contains or not the value.
 * 
 */
public class SetContainsPropertyValue extends SimpleValueProperty {

  /*
   * Listens to the observable set and fires a change for known sources added to or removed from it.
   */
  private class Listener extends NativePropertyListener implements ISetChangeListener {

    /**
     * Hooked sources, or null when none; a list keeps one entry per hook, so a source hooked twice
     * stays known until unhooked twice.
     */
    List<Object> knownValue;

    public Listener(ISimplePropertyListener listener) {
      super(SetContainsPropertyValue.this, listener);
    }

    @Override
    protected void doAddTo(Object source) {
      // The set listener is attached with the first hooked source and detached when the last one
      // is removed, which resets the list to null so a later hook attaches it again.
      if (this.knownValue == null) {
        this.knownValue = new ArrayList<Object>();
        set.addSetChangeListener(this);
      }
      this.knownValue.add(source);
    }

    @Override
    protected void doRemoveFrom(Object source) {
      if (this.knownValue != null) {
        this.knownValue.remove(source);
        if (this.knownValue.size() == 0) {
          this.knownValue = null;
          set.removeSetChangeListener(this);
        }
      }
    }

    @Override
    public void handleSetChange(SetChangeEvent event) {
      for (Object val : event.diff.getAdditions()) {
        if (knownValue.contains(val)) {
          fireChange(val, Diffs.createValueDiff(Boolean.FALSE, Boolean.TRUE));
        }
      }
      for (Object val : event.diff.getRemovals()) {
        if (knownValue.contains(val)) {
          fireChange(val, Diffs.createValueDiff(Boolean.TRUE, Boolean.FALSE));
        }
      }
    }

  }

  IObservableSet set;

  public SetContainsPropertyValue(IObservableSet set) {
    this.set = set;
  }

  @Override
  public Object getValueType() {
    return boolean.class;
  }

  @Override
  protected Object doGetValue(Object source) {
    return set.contains(source);
  }

  @Override
  protected void doSetValue(Object source, Object value) {
    // A null or non-Boolean value leaves the set unchanged.
    if (Boolean.TRUE.equals(value)) {
      this.set.add(source);
    }
    else if (Boolean.FALSE.equals(value)) {
      this.set.remove(source);
    }
  }

  @Override
  public INativePropertyListener adaptListener(ISimplePropertyListener listener) {
    return new Listener(listener);
  }

}
