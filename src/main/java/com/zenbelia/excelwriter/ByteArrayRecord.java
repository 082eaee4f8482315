package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Generic implementation of a BiffRecord that contains
 * an unknown byte array.
 */
class ByteArrayRecord extends BiffRecord {
  /**
   * Holds the whole body as read; writeData needs data to be set first.
   */
  byte[] data;

  public ByteArrayRecord(short recordType, int size, long position) {
    super(recordType, size, position);
  }

  protected int defaultLength() {
    return 2;
  }

  protected void writeData() throws IOException {
    buffer.writeBytesRange(data, 0, data.length);
  }

  protected void readData() throws IOException {
    // Captures the full buffer, so the size can differ from dataSize.
    data = buffer.toByteArray();
  }

  /**
   * Set the byte array data for this record.
   */
  public void setData(byte[] data) {
    this.data = data;
  }

  public static void main(String[] args) {
  }
}
