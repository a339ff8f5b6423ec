/*
 * Replacement of the maker's ui library (written from its callers).
 */
package com.patrikdufresne.ui;

import org.eclipse.swt.graphics.RGB;

/**
 * Color helpers.
 */
public class ColorUtil {

  private ColorUtil() {
    // Static helpers.
  }

  /**
   * Return the blend of two colors: percent of c1 and the rest of c2.
   */
  public static RGB blend(RGB c1, RGB c2, int percent) {
    return new RGB(blend(c1.red, c2.red, percent), blend(c1.green, c2.green, percent), blend(c1.blue, c2.blue, percent));
  }

  private static int blend(int v1, int v2, int percent) {
    return (percent * v1 + (100 - percent) * v2) / 100;
  }
}
