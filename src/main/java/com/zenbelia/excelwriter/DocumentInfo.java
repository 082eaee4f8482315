/*
 * Holds the stream size that decides mini-sector storage and a back-reference to the
 * SpreadsheetDocument set by register; getDocument returns null until register is called.
 */
package com.zenbelia.excelwriter;

/**
 * Directory entry of a stream; streams under 4096 bytes are kept in mini sectors.
 *
 * @see SpreadsheetDocument
 */
class DocumentInfo extends DirEntry {
  private static final int MINI_STREAM_CUTOFF = 4096;

  private SpreadsheetDocument document;

  DocumentInfo(String name, int size) {
    setName(name);
    setSize(size);
    setColor((byte)1);
    setEntryType((byte)2);
  }

  protected DocumentInfo(int entryNumber, byte[] data, int offset) {
    super(entryNumber, data, offset);
  }

  /**
   * The comparison is strict: a 4095-byte stream goes to mini sectors, a 4096-byte one does not.
   */
  static boolean isSmall(int size) {
    return size < MINI_STREAM_CUTOFF;
  }

  void register(SpreadsheetDocument document) {
    this.document = document;
  }

  SpreadsheetDocument getDocument() {
    return document;
  }

  boolean usesMiniSectors() {
    return isSmall(getSize());
  }

  public boolean isDirectory() {
    return false;
  }
}
