package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * This class and its derivative classes provide access to the special BIFF
 * records that contain a single short integer and don't fit neatly under a
 * common superclass.
 */
class ShortValueRecord extends BiffRecord {
    private int value;

    public ShortValueRecord(short recordId, int recordSize,
            long recordDataOffset) {
        super(recordId, recordSize, recordDataOffset);
    }

    @Override
    protected int defaultLength() {
        // The record body is always one 16-bit value.
        return 2;
    }

    @Override
    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(value);
    }

    @Override
    protected void readData() throws IOException {
        // The value is read unsigned, so it lies in the range 0 to 65535.
        value = super.buffer.readUnsignedShort();
    }

    /**
     * Returns the short value stored in this record as an integer (int).
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the integer to be stored in this record as a short value.
     */
    public void setValue(int newVal) {
        // Not range-checked; writeUnsignedShort keeps only what fits in 16 bits.
        value = newVal;
    }
}
