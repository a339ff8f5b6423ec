/*
 * Replacement of the maker's util library (stand-in written from its callers).
 */
package com.patrikdufresne.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hash implementation of {@link BidiMultiMap}.
 */
public class BidiMultiHashMap<K, V> implements BidiMultiMap<K, V> {

  private final Map<K, Set<V>> map = new LinkedHashMap<K, Set<V>>();

  @Override
  public void put(K key, V value) {
    if (!map.containsKey(key)) {
      map.put(key, new LinkedHashSet<V>());
    }
    map.get(key).add(value);
  }

  @Override
  public Set<K> keySet() {
    return Collections.unmodifiableSet(map.keySet());
  }

  @Override
  public Set<V> valueSet(K key) {
    Set<V> values = map.get(key);
    return values != null ? Collections.unmodifiableSet(values) : Collections.<V> emptySet();
  }
}
