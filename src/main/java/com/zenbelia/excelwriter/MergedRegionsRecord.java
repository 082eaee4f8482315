/*
 * Reads and writes a BIFF record listing merged cell ranges as a 2-byte count followed by 8-byte
 * entries of first row, last row, first column and last column. readData turns each entry into a
 * CellRect holding row and column counts, and writeData turns them back into inclusive last
 * indices. Only ranges with at least one row and one column are counted and written. The range
 * vector is created on first use by getRanges.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

class MergedRegionsRecord extends BiffRecord {

  private Vector ranges;

  public MergedRegionsRecord(short sid, int dataSize, long filePos) {
    super(sid, dataSize, filePos);
  }

  public int getRecordSize() {
    int size = defaultLength();

    if (ranges != null) {
      int nValidRanges = 0;
      Iterator it = ranges.iterator();
      while (it.hasNext()) {
        CellRect cr = (CellRect) it.next();
        if (cr.getRowCount() > 0 && cr.getColCount() > 0) {
          nValidRanges++;
        }
      }
      // Each kept range is four 2-byte values, so three ranges with one of them having zero rows
      // give 2*8+2 = 18. With no vector the size stays the 2-byte count alone.
      size = nValidRanges * 8;
      size += 2;
    }
    return size;
  }

  protected int defaultLength() {
    return 2;
  }

  protected void writeData() throws IOException {
    if (ranges != null) {
      int nValidRanges = 0;
      // Leaves room for the count, which is known only after the empty ranges are filtered out
      // below.
      buffer.skip(2);

      Iterator it = ranges.iterator();
      while (it.hasNext()) {
        CellRect cr = (CellRect) it.next();
        if (cr.getRowCount() > 0 && cr.getColCount() > 0) {
          nValidRanges++;
          buffer.writeUnsignedShort(cr.getFirstRow());
          // Last indices are inclusive: first row 4 with a row count of 3 gives last row 6.
          int lastRow = cr.getFirstRow() + cr.getRowCount() - 1;
          buffer.writeUnsignedShort(lastRow);
          buffer.writeUnsignedShort(cr.getFirstCol());
          int lastCol = cr.getFirstCol() + cr.getColCount() -1;
          buffer.writeUnsignedShort(lastCol);
        }
      }

      // Goes back to patch in the count, then skips past the 8-byte ranges so the position ends
      // after the buffer.
      buffer.setPosition(0);
      buffer.writeUnsignedShort(nValidRanges);
      buffer.skip(nValidRanges * 8);
    } else {
      buffer.writeUnsignedShort(0);
    }
  }

  protected void readData() throws IOException {
    int nRanges = buffer.readUnsignedShort();

    for (int i = 0; i < nRanges; ++i) {
      int firstRow = buffer.readUnsignedShort();
      int lastRow  = buffer.readUnsignedShort();
      int firstCol = buffer.readUnsignedShort();
      int lastCol  = buffer.readUnsignedShort();

      // Inverse of writeData: rows 4 to 6 give a row count of 6 - 4 + 1 = 3.
      CellRect cr = new CellRect(firstRow, firstCol, lastRow - firstRow + 1, lastCol - firstCol + 1);
      getRanges().add(cr);
    }

  }

  public static void main(String args[]) {

  }

  public void addRange(CellRect r) {
    getRanges().add(r);
  }

  public Vector getRanges() {
    if(ranges == null) {
      ranges = new Vector();
    }
    return ranges;
  }

}
