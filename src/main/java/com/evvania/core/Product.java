package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * A product made by the plant.
 */
public class Product extends ManagedObject {

  private String refId;
  private String name;
  private String family;

  /**
   * Return the reference number.
   */
  public String getRefId() {
    return refId;
  }

  public void setRefId(String refId) {
    String old = this.refId;
    this.refId = refId;
    firePropertyChange("refId", old, refId);
  }

  /**
   * Return the product name.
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
   * Return the product family.
   */
  public String getFamily() {
    return family;
  }

  public void setFamily(String family) {
    String old = this.family;
    this.family = family;
    firePropertyChange("family", old, family);
  }
}
