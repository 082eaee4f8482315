package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a single 16-bit value.
 */
class SingleIntRecord extends BiffRecord {

    private int value;

    /**
     * Constructs an instance of SingleIntRecord.
     *
     * @param code Record code about to be read
     * @param len  Length of the record about to be read.
     * @param fpos Position in the stream of the record header.
     */
    public SingleIntRecord(short code, int len, long fpos) {
        super(code, len, fpos);
    }

    /**
     * Returns the length of the record, not including the header.
     *
     * @return This always returns 2, because the only field of this record is
     *         written as a short (2 bytes).
     */
    protected int defaultLength() {
        // Two bytes, matching the single 16-bit value written by writeData.
        return 2;
    }

    /**
     * Writes the record (data portion) to the output buffer.
     *
     * @throws IOException Writing error.
     */
    protected void writeData() throws IOException {
        // Values outside 0–0xFFFF cannot be represented in the 16-bit field this writes.
        buffer.writeUnsignedShort(value);
    }

    /**
     * Reads the raw data for this record into fields.
     *
     * @throws IOException Reading error.
     */
    protected void readData() throws IOException {
        // This is read as unsigned, so the value is always in 0–65535.
        value = buffer.readUnsignedShort();
    }

    /**
     * Returns the value.
     *
     * @return the value for this single int record
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets value.
     *
     * @param value to set for this single int record
     */
    public void setValue(int value) {
        this.value = value;
    }
}
