package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Generic implementation of a BiffRecord that contains
 * an unknown byte array.
 */
class ByteArrayRecord4 extends BiffRecord {
  /**
   * Null until set or read; writeData needs a value first.
   */
  private byte[] data = null;

  public ByteArrayRecord4(short recordType, int size, long position) {
    super(recordType, size, position);
  }

  protected int defaultLength() {
    return 2;
  }

  protected void writeData() throws IOException {
    buffer.writeBytesRange(data, 0, data.length);
  }

  protected void readData() throws IOException {
    // Takes the whole buffer, whatever its length.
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
