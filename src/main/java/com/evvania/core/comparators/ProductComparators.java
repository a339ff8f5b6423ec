package com.evvania.core.comparators;

import com.evvania.core.Product;

import java.util.Comparator;

/**
 * Comparators of products.
 */
public class ProductComparators {

  private ProductComparators() {
    // Static helpers.
  }

  /**
   * By reference number, then family, then name.
   */
  public static Comparator<Product> byRefIdFamilyName() {
    return new KeyComparator<Product>() {

      @Override
      protected Comparable<?>[] keys(Product product) {
        return new Comparable<?>[] { product.getRefId(), product.getFamily(), product.getName() };
      }
    };
  }
}
