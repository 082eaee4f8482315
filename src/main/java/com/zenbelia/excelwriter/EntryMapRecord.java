/*
 * Record holding a count followed by key/value pairs of unsigned shorts, kept in a TreeMap ordered
 * by the ComparatorFactory comparator. readData fills the map and takes the last key read as the
 * end index; compact then collapses runs of equal values below that index and closes the map with
 * an end entry. The compacted flag makes compact run once, until getEntries or setEntries hands
 * out or replaces the map.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Record holding a sorted map of unsigned short keys and values.
 */
class EntryMapRecord extends BiffRecord {

    private TreeMap entries = new TreeMap<>(ComparatorFactory.getInstance());
    private boolean compacted = false;
    private int endIndex;
    private Vector pending;

    public EntryMapRecord(short aIdCode, int aLength, long aPos) {
        super(aIdCode, aLength, aPos);
    }

    protected int defaultLength() {
        return 2;
    }

    /**
     * Two bytes for the count plus four per pair, so three entries give 2 + 12 = 14.
     */
    public int getSize() {
        if (getEntryCount() <= 0) {
            return defaultLength();
        }

        return defaultLength() + (getEntryCount() * 4);
    }

    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(getEntryCount());

        if (getEntryCount() > 0) {

            Set s = entries.entrySet();

            for (Iterator i = s.iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                super.buffer.writeUnsignedShort(((Integer) entry.getKey()).intValue());
                super.buffer.writeUnsignedShort(((Integer) entry.getValue()).intValue());
            }
        }
    }

    /**
     * Drops entries below the end index whose value equals the previous kept
     * value, and ends the map with an entry at the end index.
     */
    public void compact() {
        if (compacted) {
            return;
        }

        TreeMap result = new TreeMap<>(ComparatorFactory.getInstance());

        int lastWidth = -1;
        int curKey = -1;

        for (Iterator itr = entries.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry entry = (Map.Entry) itr.next();
            curKey = ((Integer) entry.getKey()).intValue();
            int curValue = ((Integer) entry.getValue()).intValue();

            // Iteration follows the comparator order and stops at the first key at or above
            // endIndex; keys from there on are dropped, and the endIndex entry with value 0 is
            // added after the loop.
            if (curKey >= endIndex) {
                break;
            }

            // An entry is kept only when its value differs from the last kept one: {0:10, 1:10,
            // 2:12, 5:0} with endIndex 5 becomes {0:10, 2:12, 5:0}.
            if (lastWidth == curValue) {
                continue;
            } else {
                result.put(entry.getKey(), entry.getValue());
            }

            lastWidth = curValue;
        }

        result.put(new Integer(endIndex), new Integer(0));

        entries = null;
        entries = result;
        setLength(getSize());

        compacted = true;
    }

    protected void readData() throws IOException {

        int size = super.buffer.readUnsignedShort();

        int key = 0;
        int val = 0;

        for (int i = 0; i < size; i++) {
            key = super.buffer.readUnsignedShort();
            val = super.buffer.readUnsignedShort();

            entries.put(new Integer(key), new Integer(val));
        }
        // With no pairs read, endIndex stays 0 from the initial key value.
        endIndex = key;
    }

    public TreeMap getEntries() {
        // Clearing the flag lets the next compact run again, since the caller may change the
        // returned map.
        compacted = false;

        return entries;
    }

    public void setEntries(TreeMap aEntries) {
        this.entries = aEntries;
        setLength(getSize());
        compacted = false;
    }

    public void reset() {
        entries.clear();
        setLength(getSize());
        pending = null;
        compacted = true;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void setEndIndex(int aEndIndex) {
        endIndex = aEndIndex;
    }
}
