package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a single unsigned short value, 3 by default.
 */
class DefaultIntValueRecord extends BiffRecord {

    /**
     * Keeps the default of 3 until setValue or readData replaces it; the value is stored as an
     * unsigned short.
     */
    private int value = 3;

    /**
     * Creates a new DefaultIntValueRecord with the given id, length, and position.
     */
    public DefaultIntValueRecord(short aCode, int aLength, long aPos) {
        super(aCode, aLength, aPos);
    }

    protected int defaultLength() {
        return 2;
    }

    protected void writeData() throws IOException {
        buffer.writeUnsignedShort(value);
    }

    protected void readData() throws IOException {
        value = buffer.readUnsignedShort();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int aValue) {
        this.value = aValue;
    }
}
