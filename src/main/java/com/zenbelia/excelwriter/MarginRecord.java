/*
 * Keeps one double as the body of a BIFF record, read from and written to the record buffer as the
 * eight bytes that defaultLength reports.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class MarginRecord extends BiffRecord {
  private double value;

  protected MarginRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 8;
  }

  protected void writeData() throws IOException {
    buffer.writeDouble(value);
  }

  protected void readData() throws IOException {
    value = buffer.readDouble();
  }

  public void setValue(double v) {
    value = v;
  }

  public double getValue() {
    return value;
  }

}
