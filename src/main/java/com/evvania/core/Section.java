package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * A section of the plant, grouping work positions.
 */
public class Section extends ManagedObject {

  private String name;

  /**
   * Return the section name.
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    String old = this.name;
    this.name = name;
    firePropertyChange("name", old, name);
  }
}
