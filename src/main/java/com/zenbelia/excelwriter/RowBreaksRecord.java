/*
 * Reads and writes a record made of a count word followed by six-byte entries of three unsigned
 * words each (index, first, last). The entries are kept in a sorted map keyed by index, so they
 * are written in the order of that map's comparator. writeData recomputes the count from the map,
 * so the count only follows the map.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

class RowBreaksRecord extends BiffRecord {
  private int count;
  private SortedMap/*<Integer, BreakEntry>*/entries;

  protected RowBreaksRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 2;
  }

  /**
   * Two bytes for the count plus six per entry; for example, three entries give 20, and no map at
   * all gives 2.
   */
  public int getSize() {
    return (entries != null) ? (entries.size() * 6) + 2 : 2;
  }

  protected void writeData() throws IOException {
    count = (entries != null) ? entries.size() : 0;

    // The buffer is made growable and sized from getSize before writing, because the length
    // depends on the number of entries.
    buffer.setExtensible(true);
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
      // An index read twice replaces the earlier entry, so the map, and the next write, keep one
      // entry per index.
      entries.put(new Integer(color.index), color);
    }
  }

  public void addEntry(int index) {
    BreakEntry color = new BreakEntry(index, 0, 255);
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
