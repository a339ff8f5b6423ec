package com.evvania.ui.preference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds the preference store of the user, set by Main at start.
 */
public class EvvaniaPreferences {

  private static IPreferenceStore store;

  private EvvaniaPreferences() {
    // Static helpers.
  }

  /**
   * Return the preference store; an empty one in memory when none was set.
   */
  public static IPreferenceStore getPreferenceStore() {
    if (store == null) {
      store = new PreferenceStore();
    }
    return store;
  }

  public static void setPreferenceStore(IPreferenceStore preferenceStore) {
    store = preferenceStore;
  }
}
