package com.evvania.ui;

/**
 * Gives the user texts. The French text is its own key.
 */
public class Localized {

  private Localized() {
    // Static helpers.
  }

  /**
   * Return the text to show for the key.
   */
  public static String __(String text) {
    return text;
  }

  /**
   * Return the text to show for the key, formatted with the arguments as String.format does.
   */
  public static String __(String format, Object... args) {
    return String.format(__(format), args);
  }
}
