package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * A work team. Its colour is kept as text ("R,G,B") and read by Converters.StringToRGB().
 */
public class Team extends ManagedObject {

  private String name;
  private String color;

  /**
   * Return the team name.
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
   * Return the colour as "R,G,B".
   */
  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    String old = this.color;
    this.color = color;
    firePropertyChange("color", old, color);
  }
}
