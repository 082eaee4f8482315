/*
 * Cell record with a default length of six bytes and no accessors of its own.
 */
package com.zenbelia.excelwriter;

class SixByteRecord extends AbstractCellRecord {

  SixByteRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 6;
  }

}
