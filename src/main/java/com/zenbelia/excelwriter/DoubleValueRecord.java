/*
 * Cell record of 14 bytes: a 6 byte prefix followed by an 8 byte double, read and written in place
 * at offset 6.
 */
package com.zenbelia.excelwriter;

class DoubleValueRecord extends AbstractCellRecord {
  DoubleValueRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  public double getNumber() {
    buffer.setPosition(6);
    return buffer.readDouble();
  }

  public void setNumber(double number) {
    buffer.setPosition(6);
    buffer.writeDouble(number);
  }

  protected int defaultLength() {
    return 14;
  }
}
