package com.zenbelia.excelwriter;

/**
 * Root directory entry, named "Root Entry".
 *
 * @see DirEntry
 * @see DirectoryEntry
 */
class RootEntry extends DirectoryEntry {
  RootEntry() {
    super("Root Entry");
    setColor((byte)1);
    setEntryType((byte)5);
    setStartBlock(-2);
  }

  /**
   * Rebuilds an existing entry from the buffer, skipping the defaults the no-argument constructor
   * sets.
   */
  protected RootEntry(int entrynum, byte[] abBuffer, int nStartIndex) {
    super(entrynum, abBuffer, nStartIndex);
  }

  /**
   * Overridden to convert the value before it is stored.
   */
  public void setDateTime(int lowDateTime) {
    super.setDateTime(DateConverter.convert(lowDateTime));
  }
}
