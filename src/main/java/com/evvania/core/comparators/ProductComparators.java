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
    return Comparator.comparing(Product::getRefId, Comparator.nullsLast(Comparator.<String> naturalOrder()))
        .thenComparing(Product::getFamily, Comparator.nullsLast(Comparator.<String> naturalOrder()))
        .thenComparing(Product::getName, Comparator.nullsLast(Comparator.<String> naturalOrder()));
  }
}
