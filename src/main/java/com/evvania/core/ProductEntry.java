package com.evvania.core;

import java.util.Map;

/**
 * A product and a quantity, as listed by the product manager.
 */
public class ProductEntry implements Map.Entry<Product, Integer> {

  private Product product;

  private Integer quantity;

  public ProductEntry(Product product, Integer quantity) {
    this.product = product;
    this.quantity = quantity;
  }

  /**
   * Return the product.
   */
  @Override
  public Product getKey() {
    return product;
  }

  /**
   * Return the quantity.
   */
  @Override
  public Integer getValue() {
    return quantity;
  }

  @Override
  public Integer setValue(Integer value) {
    Integer old = this.quantity;
    this.quantity = value;
    return old;
  }
}
