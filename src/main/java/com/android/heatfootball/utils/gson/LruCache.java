/*
 * Keeps at most maxCapacity entries and drops the least recently used. The map runs in access
 * order, so each read moves an entry to the end.
 */
package com.android.heatfootball.utils.gson;

import app.heatmap.core.json.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache<K, V> extends LinkedHashMap<K, V>
    implements Cache<K, V> {

    public static final long serialVersionUID = 1L;

    public final int maxCapacity;

    public LruCache(int maxCapacity) {
      super(maxCapacity, 0.7f, true);
      this.maxCapacity = maxCapacity;
    }

    @Override
    public synchronized void addElement(K key, V value) {
      put(key, value);
    }

    @Override
    public synchronized V getElement(K key) {
      return get(key);
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
      return size() > maxCapacity;
    }

}
