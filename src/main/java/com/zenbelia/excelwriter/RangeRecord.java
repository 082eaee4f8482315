package com.zenbelia.excelwriter;

import java.io.IOException;

/*
 * A record holding a column range, a row range and two further values.
 */
class RangeRecord extends BiffRecord {
    /**
     * The first row of the record.
     */
    private int firstRow;

    /**
     * The last row of the record.
     */
    private int lastRow;

    /**
     * The first column of the record.
     */
    private short firstColumn;

    /**
     * The last column of the record.
     */
    private short lastColumn;

    /**
     * The first trailing value.
     */
    private int reservedFirst;

    /**
     * The second trailing value.
     */
    private int reservedSecond;

    /**
     * Constructor, puts in correct values.
     *
     * @param _rectype - The record id to set.
     * @param _size    - The length of data in the record.
     * @param _offset  - The offset of the record.
     */
    public RangeRecord(short _rectype, int _size, long _offset) {
        // Fields stay at their defaults until set or read; the parent handles the type, size and
        // offset.
        super(_rectype, _size, _offset);
    }


    /**
     * Writes the data to the output buffer.
     *
     * @throws IOException if issues occur writing.
     */
    protected void writeData() throws IOException {
        // The field order here must match readFields exactly: columns, then rows, then the two
        // trailing values.
        super.buffer.writeShort(firstColumn);
        super.buffer.writeShort(lastColumn);
        // Rows are written as ints and columns as shorts. Columns take 2 bytes each and rows 4,
        // for 12 bytes in all.
        super.buffer.writeInt(firstRow);
        super.buffer.writeInt(lastRow);
        super.buffer.writeUnsignedShort(reservedFirst);
        super.buffer.writeUnsignedShort(reservedSecond);
    }

    /**
     * Reads the data from the input buffer.
     *
     * @throws IOException if issues occur reading.
     */
    protected void readData() throws IOException {
        // This reads in the same order writeFields writes, so a record read and then written keeps
        // its bytes in place.
        firstColumn = super.buffer.readShort();
        lastColumn = super.buffer.readShort();
        firstRow = super.buffer.readInt();
        lastRow = super.buffer.readInt();
        // The two trailing values are read back unchanged, so rewriting the record does not lose
        // them.
        reservedFirst = super.buffer.readUnsignedShort();
        reservedSecond = super.buffer.readUnsignedShort();
    }

    /**
     * Returns the size of the buffer.
     *
     * @return the data size.
     */
    protected int defaultLength() {
        // The size is fixed and does not depend on the field values. Columns and rows account for
        // 12 of the 16 bytes, leaving 4 for the two trailing values.
        return 16;
    }


    /**
     * Sets the first row.
     *
     * @param _firstRow - The first row to set.
     */
    public void setFirstRow(int _firstRow) {
        firstRow = _firstRow;
    }

    /**
     * Returns the first row of the record.
     *
     * @return the first row.
     */
    public int getFirstRow() {
        return firstRow;
    }


    /**
     * Attempts to set the last row.
     *
     * @param _lastRow - The last row to set.
     */
    public void setLastRow(int _lastRow) {
        // Nothing checks that the last row is at least the first row; callers must keep that
        // order.
        lastRow = _lastRow;
    }

    /**
     * Returns the last row of the record.
     *
     * @return the last row.
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Attempts to set the first column.
     *
     * @param _firstColumn - The first column to set.
     */
    public void setFirstColumn(short _firstColumn) {
        // Columns are shorts, so a caller holding an int must narrow it before calling.
        firstColumn = _firstColumn;
    }

    /**
     * Returns the first column of the record.
     *
     * @return the first column
     */
    public short getFirstColumn() {
        return firstColumn;

    }

    /**
     * Returns the last column in the record.
     *
     * @return the last column.
     */
    public short getLastColumn() {
        return lastColumn;
    }

    /**
     * Attempts to set the last column.
     *
     * @param _lastColumn - The last column to set.
     */
    public void setLastColumn(short _lastColumn) {
        // Nothing checks that the last column is at least the first column; callers must keep that
        // order.
        lastColumn = _lastColumn;
    }
}
