package com.zenbelia.excelwriter;

/**
 * Raw implementation of a BiffRecord that contains
 * an unchanged byte buffer.
 */
class ExtendedRawDataRecord extends RawDataRecord {
  /**
   * Adds nothing to RawDataRecord; the bytes round-trip unchanged.
   */
  protected ExtendedRawDataRecord(short type, int size, long pos) {
    super(type, size, pos);
  }
}
