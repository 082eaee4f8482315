/*
 * Reads and writes the fixed 14-byte body of a sheet's used-range record: the rows as 4-byte ints,
 * then the columns and a reserved word as 2-byte values. The setters change only the fields; the
 * bytes change when writeData runs.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * DIMENSIONS record: the used range of a sheet, as the first row, one past the
 * last row, the first column and one past the last column.
 */
class CellRangeRecord extends BiffRecord {

    private int firstRow;
    private int lastRow;
    private int firstColumn;
    private int lastColumn;
    /**
     * Kept so that a record that is read and then written again gives back the same reserved word.
     */
    private int reserved;

    CellRangeRecord(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected int defaultLength() {
        // 4 + 4 bytes for the two rows and 2 + 2 + 2 for the columns and reserved word, matching
        // what writeData emits.
        return 14;
    }

    protected void writeData() throws IOException {
        buffer.writeInt(firstRow);
        buffer.writeInt(lastRow);
        buffer.writeUnsignedShort(firstColumn);
        buffer.writeUnsignedShort(lastColumn);
        buffer.writeUnsignedShort(reserved);
    }

    protected void readData() throws IOException {
        firstRow = buffer.readInt();
        lastRow = buffer.readInt();
        firstColumn = buffer.readUnsignedShort();
        lastColumn = buffer.readUnsignedShort();
        reserved = buffer.readUnsignedShort();
    }

    public int getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    public void setLastColumn(int lastColumn) {
        this.lastColumn = lastColumn;
    }
}
