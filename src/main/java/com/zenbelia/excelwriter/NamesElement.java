/*
 * Holds NAME elements in insertion order, each built with its index at the time it was added, plus
 * optional child records. Sizing and writing walk the same iterator, names first and children
 * last, so the measured size follows the order of the bytes written. When sortedNames is set,
 * iteration, getElement and getCount read its values instead and both remove methods refuse to
 * run.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

class NamesElement extends IndexedElement {
    private Vector names = new Vector();
    /**
     * Null means unsorted, which is exactly what isSorted reports.
     */
    private SortedMap sortedNames = null;

    public int readRecordSize(long filePosition) throws IOException {
        setPosition(filePosition);
        return getRecordSize();
    }

    public NamesElement() {
    }

    /**
     * The given header becomes the first name, at index 0.
     */
    public NamesElement(RecordHeader h) {
        super(h);
        NameElement e1 = new NameElement(h, names.size());
        names.add(e1);
    }

    /**
     * Returns the slot the new name took: with two names present it returns 2.
     */
    public int addName(RecordHeader h) {
        int index = names.size();
        NameElement e1 = new NameElement(h, index);
        names.add(e1);
        return index;
    }

    public int addExternalName(NameRecord nr) {
        int index = names.size();
        NameElement e1 = new NameElement(nr, index);
        names.add(e1);
        return index;
    }

    public boolean isSorted() {
        if (sortedNames == null) {
            return false;
        }
        return true;
    }

    private void buildSortedView() {
    }

    public void finalizeNames() throws IOException {
        if (sortedNames != null) {
            buildSortedView();
        }
    }

    /**
     * Each name is moved to this container's position before being measured; any failure is
     * rethrown wrapped.
     */
    private int calcSize(Iterator i) {
        int size = 0;
        while (i.hasNext()) {
            NameElement ne = (NameElement) i.next();
            try {
                size += ne.readRecordSize(super.position);
            } catch (Exception e) {
                throw new ExcelWriterException("Failed to calcSize on NameElement", e);
            }
        }
        return size;
    }

    private Iterator nameIterator() {
        if (sortedNames != null) {
            return sortedNames.values().iterator();
        } else {
            return names.iterator();
        }
    }

    /**
     * Children are counted after the names, matching the order write uses.
     */
    protected int computeSize() {
        int size = 0;
        size += calcSize(nameIterator());
        size += childrenSize();
        return size;
    }

    /**
     * An empty list with no child format records measures 0 bytes.
     */
    protected int getRecordSize() throws IOException {
        if (names.size() == 0 && childrenSize() == 0) {
            return 0;
        }

        // compute the content size:
        return computeSize();
    }

    /**
     * Names go out in nameIterator order, then the child records.
     */
    public void write(OutputStream output) throws IOException {
        for (Iterator i = nameIterator(); i.hasNext();) {
            NameElement ne = (NameElement) i.next();
            ne.writeTo(output);
        }
        writeChildren(output);
    }

    private void writeChildren(OutputStream output) {
        if (elementRecords != null) {
            int pos = 0;
            while (pos < elementRecords.getElements().size()) {
                RecordHandlerElement child = (RecordHandlerElement) elementRecords.getElements().get(pos);
                try {
                    child.writeTo(output);
                    pos++;
                } catch (Exception e) {
                    throw new ExcelWriterException("Failed to write child record", e);
                }
            }
        }
    }

    private int childrenSize() {
        int size = 0;
        if (elementRecords != null) {
            for (int i = 0; i < elementRecords.getElements().size(); i++) {
                RecordHandlerElement child = (RecordHandlerElement) elementRecords.getElements().get(i);
                size += child.getSize();
            }
        }
        return size;
    }

    public static void main(String[] args) {
    }

    /**
     * Linear, case-sensitive scan returning the first match or null; getName hydrates every name
     * it passes, so an undecodable record ends the search with an exception.
     */
    public NameElement findByName(String named) {
        Object found = null;
        Iterator i = nameIterator();
        while (i.hasNext()) {
            NameElement ne = (NameElement) i.next();
            String temp = ne.getName();
            if (ne.getName().equals(named)) {
                return ne;
            }
        }
        return null;
    }

    public Element getElement(int pos) {
        if (sortedNames != null) {
            // Copies the sorted values into a new array on every call.
            return (Element) sortedNames.values().toArray()[pos];
        }
        return (Element) names.get(pos);
    }

    public Element getChild(int pos) {
        // a NAME element does not have children, therefore, return null.
        return null;
    }

    public int getCount() {
        if (sortedNames != null) {
            return sortedNames.size();
        }
        return names.size();
    }

    /**
     * Always the insertion-ordered list, even when a sorted view exists.
     */
    public Iterator elementIterator() {
        return names.iterator();
    }

    public void removeAt(int pos) {
        if (sortedNames != null) {
            throw new ExcelWriterException("Should never get hear");
        }

        // Valid positions run from 0 to size minus one.
        if (pos < 0 || pos >= names.size()) {
            throw new ExcelWriterException(
                    "Position of child is out of range; 0 <= " + pos
                            + " < " + names.size());
        }

        names.remove(pos);
    }

    public void remove(Element e) {
        if (sortedNames != null) {
            throw new ExcelWriterException("Should never get hear");
        }
        // Removes the first element equal to e and does nothing if none matches.
        names.remove(e);
    }
}
