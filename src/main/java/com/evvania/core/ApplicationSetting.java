package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * A named setting of the application, kept in the database.
 */
public class ApplicationSetting extends ManagedObject {

  private String name;
  private String value;

  /**
   * Return the name.
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    String old = this.name;
    this.name = name;
    firePropertyChange("name", old, name);
  }

  /**
   * Return the value.
   */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    String old = this.value;
    this.value = value;
    firePropertyChange("value", old, value);
  }
}
