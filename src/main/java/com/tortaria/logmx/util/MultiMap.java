package com.tortaria.logmx.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map holding several values for one key.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class MultiMap<K, V> {

    /** The values of each key. */
    private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    /** @return the keys that have values */
    public Set<K> keys() {
        return map.keySet();
    }

    /**
     * @param key the key
     * @return the values of this key, or <code>null</code> if it has none
     */
    public List<V> get(final K key) {
        return map.get(key);
    }

    /**
     * Adds a value to the values of a key.
     *
     * @param key the key
     * @param value the value added
     */
    public void put(final K key, final V value) {
        map.computeIfAbsent(key, k -> new ArrayList<V>()).add(value);
    }
}
