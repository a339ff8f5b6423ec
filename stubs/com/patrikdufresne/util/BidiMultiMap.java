/*
 * Replacement of the maker's util library (stand-in written from its callers).
 */
package com.patrikdufresne.util;

import java.util.Set;

/**
 * A map from each key to a set of values, keys and values kept in insertion order.
 */
public interface BidiMultiMap<K, V> {

  /**
   * Add the value to the key's set.
   */
  void put(K key, V value);

  /**
   * Return the keys, in insertion order.
   */
  Set<K> keySet();

  /**
   * Return the values of the key, in insertion order; an empty set for an unknown key.
   */
  Set<V> valueSet(K key);
}
