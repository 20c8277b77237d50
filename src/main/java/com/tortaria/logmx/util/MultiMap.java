package com.tortaria.logmx.util;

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
}
