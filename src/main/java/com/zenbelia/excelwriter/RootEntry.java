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
   * The root's size is that of its mini stream, given here as a count of mini sectors.
   */
  public void setSize(int miniSectorCount) {
    super.setSize(MiniSector.calcSize(miniSectorCount));
  }
}
