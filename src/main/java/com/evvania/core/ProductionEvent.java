package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * One production of a product on a shift. Its tasks are created when it is added.
 */
public class ProductionEvent extends ManagedObject {

  private Product product;
  private Shift shift;

  /**
   * Return the product.
   */
  public Product getProduct() {
    return product;
  }

  public void setProduct(Product product) {
    Product old = this.product;
    this.product = product;
    firePropertyChange("product", old, product);
  }

  /**
   * Return the shift.
   */
  public Shift getShift() {
    return shift;
  }

  public void setShift(Shift shift) {
    Shift old = this.shift;
    this.shift = shift;
    firePropertyChange("shift", old, shift);
  }
}
