package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a single unsigned short value.
 */
class IntValueRecord2 extends BiffRecord {
    /**
     * Only the low 16 bits are meaningful, because the value is read and written as an unsigned
     * short.
     */
    private int value;

    /**
     * Simple custom constructor, which calls <code>super()</code> with the
     * same args.
     */
    public IntValueRecord2(short aIdCode, int aLength, long aPos) {
        super(aIdCode, aLength, aPos);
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
