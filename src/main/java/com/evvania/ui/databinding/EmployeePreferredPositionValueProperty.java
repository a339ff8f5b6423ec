package com.evvania.ui.databinding;

import com.evvania.core.EmployeePreference;

import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.internal.databinding.beans.BeanPropertyHelper;

public class EmployeePreferredPositionValueProperty extends BeanComputedValueProperty {

  private String noneString;

  /**
   * Create a new instance of property.
   * 
   * @param noneString
   *          the string to display when not position set.
   */
  public EmployeePreferredPositionValueProperty(String noneString) {
    super(properties(), String.class);
    this.noneString = noneString;
  }

  /**
   * Create a new instance of property. when property not set, an empty string is returned.
   */
  public EmployeePreferredPositionValueProperty() {
    this("");
  }

  private static PropertyDescriptor[] properties() {
    return new PropertyDescriptor[] {
        BeanPropertyHelper.getPropertyDescriptor(EmployeePreference.class, "preferredPosition"),
        BeanPropertyHelper.getPropertyDescriptor(EmployeePreference.class, "preferredPositionTeam") };
  }

  private IConverter converter = Converters.removeFrontNumber();

  @Override
  protected Object doGetValue(Object source) {
    EmployeePreference pref = (EmployeePreference) source;
    // Both position and team must be set; otherwise noneString is returned.
    if (pref.getPreferredPosition() == null || pref.getPreferredPositionTeam() == null) {
      return noneString;
    }
    else {
      // The result has the form "<converted team name> - <position name>". Only the team name goes
      // through the converter.
      return converter.convert(pref.getPreferredPositionTeam().getName()) +
          " - " + pref.getPreferredPosition().getName();
    }
  }

}
