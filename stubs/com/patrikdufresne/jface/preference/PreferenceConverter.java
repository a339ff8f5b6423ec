/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.preference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps a string array in one preference. Each string is written followed by ';', with '\' and ';'
 * escaped by a '\', so any character survives and an empty array differs from one empty string.
 */
public class PreferenceConverter {

  private PreferenceConverter() {
    // Static helpers.
  }

  /**
   * Return the array kept under the key; an empty array when there is none.
   */
  public static String[] getStringArray(IPreferenceStore store, String key) {
    String value = store.getString(key);
    List<String> list = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' && i + 1 < value.length()) {
        buf.append(value.charAt(++i));
      }
      else if (c == ';') {
        list.add(buf.toString());
        buf.setLength(0);
      }
      else {
        buf.append(c);
      }
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Keep the array under the key.
   */
  public static void setValue(IPreferenceStore store, String key, String[] values) {
    StringBuilder buf = new StringBuilder();
    for (String value : values) {
      buf.append(value.replace("\\", "\\\\").replace(";", "\\;")).append(';');
    }
    store.setValue(key, buf.toString());
  }
}
