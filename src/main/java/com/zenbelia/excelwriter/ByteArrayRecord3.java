package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Generic implementation of a BiffRecord that contains
 * an unknown byte array.
 */
class ByteArrayRecord3 extends BiffRecord {
  /**
   * Must be set before writing; the full buffer is taken on read.
   */
  private byte[] data;

  public ByteArrayRecord3(short recordType, int size, long position) {
    super(recordType, size, position);
  }

  protected int defaultLength() {
    return 8;
  }

  protected void writeData() throws IOException {
    buffer.writeBytesRange(data, 0, data.length);
  }

  protected void readData() throws IOException {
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
