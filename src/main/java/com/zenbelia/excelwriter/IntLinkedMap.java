package com.zenbelia.excelwriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/**
 * Map from int keys to values, kept in ascending key order, so the rows of a sheet come back in
 * row order.
 */
class IntLinkedMap {

    private final TreeMap map = new TreeMap();

    /**
     * Returns the value the key held before, or null.
     */
    public Object put(int key, Object value) {
        // Keys are boxed and ordered numerically by the TreeMap, so -1 comes before 0.
        return map.put(Integer.valueOf(key), value);
    }

    public Object get(int key) {
        return map.get(Integer.valueOf(key));
    }

    public Object remove(int key) {
        return map.remove(Integer.valueOf(key));
    }

    public int size() {
        return map.size();
    }

    /**
     * Throws NoSuchElementException when the map is empty.
     */
    public int firstKey() {
        return ((Integer) map.firstKey()).intValue();
    }

    /**
     * Like firstKey, this throws NoSuchElementException on an empty map.
     */
    public int lastKey() {
        return ((Integer) map.lastKey()).intValue();
    }

    /**
     * A copy of the values in key order; changing it leaves the map alone.
     */
    public Collection values() {
        return new ArrayList(map.values());
    }

    static boolean objectsEqual(Object a, Object b) {
        // Two nulls count as equal; null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }
}
