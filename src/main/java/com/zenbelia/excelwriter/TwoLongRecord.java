package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding two unsigned 32-bit values.
 */
class TwoLongRecord extends BiffRecord {

    private long startValue;
    private long endValue;

    /**
     * Constructs an instance of TwoLongRecord.
     *
     * @param code Record code about to be read
     * @param len  Length of the record about to be read.
     * @param fpos Position in the stream of the record header.
     */
    public TwoLongRecord(short code, int len, long fpos) {
        super(code, len, fpos);
    }

    /**
     * Returns the length of the record, not including the header.
     *
     * @return This always returns 8.
     */
    protected int defaultLength() {
        return 8;
    }

    /**
     * Writes the record (data portion) to the output buffer.
     *
     * @throws IOException Writing error.
     */
    protected void writeData() throws IOException {
        // Both values are written as unsigned 32-bit numbers, start first and then end, to match
        // readData and the fixed size of 8.
        buffer.writeUnsignedInt(startValue);
        buffer.writeUnsignedInt(endValue);
    }

    /**
     * Reads the raw data for the record.
     *
     * @throws IOException Reading error.
     */
    protected void readData() throws IOException {
        // Both values are held in longs, so values up to 0xFFFFFFFF survive being read and written
        // back.
        startValue = buffer.readUnsignedInt();
        endValue = buffer.readUnsignedInt();
    }

    /**
     * Returns the value.
     *
     * @return value.
     */
    public long getStartValue() {
        return startValue;
    }

    /**
     * Sets value.
     *
     * @param i Input value.
     */
    public void setStartValue(long i) {
        this.startValue = i;
    }

    /**
     * Returns the value.
     *
     * @return value.
     */
    public long getEndValue() {
        return endValue;
    }

    /**
     * Sets value.
     *
     * @param i Input value.
     */
    public void setEndValue(long i) {
        this.endValue = i;
    }
}
