package com.evvania.core.comparators;

import java.util.Comparator;

/**
 * Compares two objects by their keys in order, the first key first; a null key comes after the
 * others.
 */
public abstract class KeyComparator<T> implements Comparator<T> {

  /**
   * Return the keys of the object, in the order they are compared.
   */
  protected abstract Comparable<?>[] keys(T object);

  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public int compare(T o1, T o2) {
    Comparable[] keys1 = keys(o1);
    Comparable[] keys2 = keys(o2);
    for (int i = 0; i < keys1.length; i++) {
      if (keys1[i] == null || keys2[i] == null) {
        if (keys1[i] != keys2[i]) {
          return keys1[i] == null ? 1 : -1;
        }
      }
      else if (keys1[i].compareTo(keys2[i]) != 0) {
        return keys1[i].compareTo(keys2[i]);
      }
    }
    return 0;
  }
}
