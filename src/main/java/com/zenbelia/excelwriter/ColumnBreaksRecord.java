/*
 * Keeps a sheet's column page breaks in a sorted map keyed by break index and converts it to and
 * from a count-prefixed list of 6-byte entries. readData fills the map, addEntry and removeEntry
 * edit it, and writeData recomputes the count and writes the entries in map order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Same layout as RowBreaksRecord: a count then 6 bytes per entry, with ranges up to 65535.
 */
class ColumnBreaksRecord extends BiffRecord {
  private int count;
  /**
   * Stays null until a read or an addEntry, so getEntries can return null.
   */
  private SortedMap/*<Integer, BreakEntry>*/entries;

  protected ColumnBreaksRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 2;
  }

  public int getSize() {
    // Two bytes of count plus six per entry; three breaks give 2 + 18 = 20.
    return (entries != null) ? (entries.size() * 6) + 2 : 2;
  }

  protected void writeData() throws IOException {
    count = (entries != null) ? entries.size() : 0;

    buffer.setExtensible(true);
    // Sized to getSize first because the body grows by six bytes per break.
    buffer.setUsed(getSize());
    buffer.writeUnsignedShort(count);
    if (count > 0) {
      for (Iterator i = entries.values().iterator(); i.hasNext();) {
        BreakEntry color = (BreakEntry) i.next();
        buffer.writeUnsignedShort(color.index);
        buffer.writeUnsignedShort(color.first);
        buffer.writeUnsignedShort(color.last);
      }
    }
  }

  protected void readData() throws IOException {
    count = buffer.readUnsignedShort();
    Map entries = getOrCreateEntries();
    for (int i = 0; i < count; i++) {
      BreakEntry color = new BreakEntry(buffer.readUnsignedShort(), buffer.readUnsignedShort(), buffer.readUnsignedShort());
      // An index that is read twice keeps only the later entry.
      entries.put(new Integer(color.index), color);
    }
  }

  public void addEntry(int index) {
    // The new entry spans 0 to 65535; adding an index that already exists replaces its entry.
    BreakEntry color = new BreakEntry(index, 0, 65535);
    getOrCreateEntries().put(new Integer(index), color);
  }

  public void removeEntry(int index) {
    if (entries != null) {
      entries.remove(new Integer(index));
    }
  }

  private SortedMap getOrCreateEntries() {
    if (entries == null) {
      entries = new TreeMap/*<Integer,BreakEntry>*/(ComparatorFactory.getInstance());
    }
    return entries;
  }

  public SortedMap/*<Integer,BreakEntry>*/getEntries() {
    return entries;
  }

  public void setEntries(SortedMap/*<Integer,BreakEntry>*/entries) {
    this.entries = entries;
  }

}
