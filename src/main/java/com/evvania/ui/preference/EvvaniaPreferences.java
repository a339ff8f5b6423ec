package com.evvania.ui.preference;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Holds the preference store of the user, set by Main at start.
 */
public class EvvaniaPreferences {

  private static IPreferenceStore store;

  private EvvaniaPreferences() {
    // Static helpers.
  }

  public static IPreferenceStore getPreferenceStore() {
    return store;
  }

  public static void setPreferenceStore(IPreferenceStore preferenceStore) {
    store = preferenceStore;
  }
}
