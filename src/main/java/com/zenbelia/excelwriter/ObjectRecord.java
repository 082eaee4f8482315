/*
 * Cell record with a default length of 8 bytes whose toString returns the superclass text
 * unchanged.
 */
package com.zenbelia.excelwriter;

class ObjectRecord extends AbstractCellRecord {
  ObjectRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 8;
  }

  public String toString() {
    StringBuffer objStr = new StringBuffer(super.toString());

    return objStr.toString();
  }
}
