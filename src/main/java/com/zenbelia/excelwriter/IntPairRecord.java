/*
 * Record holding a row and a column index as two 16-bit unsigned values, row first, for a 4 byte
 * body.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class IntPairRecord extends BiffRecord {
  private int rowIndex;
  private int columnIndex;

  protected IntPairRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 4;
  }

  protected void writeData() throws IOException {
    buffer.writeUnsignedShort(rowIndex);
    buffer.writeUnsignedShort(columnIndex);
  }

  protected void readData() throws IOException {
    rowIndex = buffer.readUnsignedShort();
    columnIndex = buffer.readUnsignedShort();
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int rowIndex) {
    this.rowIndex = rowIndex;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    this.columnIndex = columnIndex;
  }
}
