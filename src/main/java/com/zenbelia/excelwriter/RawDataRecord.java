/*
 * Keeps a record body as raw bytes: readData copies the whole buffer into data and writeData
 * writes it back unchanged.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Raw implementation of a BiffRecord that contains
 * an unchanged byte data.
 */
class RawDataRecord extends BiffRecord {
  protected byte[] data = null;

  public RawDataRecord(short recordType, int size, long position) {
    super(recordType, size, position);
  }

  protected int defaultLength() {
    return 0;
  }

  public void prepareWrite() throws IOException {
    // Builds a buffer of getLength() bytes only when none exists, so a record that already has a
    // buffer keeps it as is.
    if (this.buffer == null) {
      this.buffer = new DataBuffer(getLength());
      writeData();
    }
  }

  protected void writeData() throws IOException {
    if (data != null) {
      buffer.writeBytesRange(data, 0, data.length);
    }
  }

  protected void readData() throws IOException {
    data = buffer.toByteArray();
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
    // The record length follows the new array's size; a null array throws here.
    setSize(data.length);
  }

  public void setSize(int size) {
    super.setLength(size);
  }
}
