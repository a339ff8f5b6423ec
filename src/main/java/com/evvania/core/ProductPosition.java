package com.evvania.core;

import com.patrikdufresne.managers.ManagedObject;

/**
 * The number of tasks a position gets for one production of a product.
 */
public class ProductPosition extends ManagedObject {

  private Product product;
  private Position position;
  private int number;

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
   * Return the position.
   */
  public Position getPosition() {
    return position;
  }

  public void setPosition(Position position) {
    Position old = this.position;
    this.position = position;
    firePropertyChange("position", old, position);
  }

  /**
   * Return the number of tasks.
   */
  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    int old = this.number;
    this.number = number;
    firePropertyChange("number", old, number);
  }
}
