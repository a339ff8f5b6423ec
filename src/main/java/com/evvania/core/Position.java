package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * A work position of a section.
 */
public class Position extends ManagedObject {

  private String name;
  private Section section;

  /**
   * Return the position name.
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
   * Return the section.
   */
  public Section getSection() {
    return section;
  }

  public void setSection(Section section) {
    Section old = this.section;
    this.section = section;
    firePropertyChange("section", old, section);
  }
}
