package com.zenbelia.excelwriter;

/**
 * Holds a single offset value.
 */
class ValueOffsetRecord extends BiffRecord {

    /**
     * Creates a new instance of ValueOffsetRecord
     */
    public ValueOffsetRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // Hard-coded "No of bytes in this record"
        return (2);
    }

    protected void writeData() throws java.io.IOException {
        // Written as unsigned 16 bits, so the range is 0 to 65535.
        buffer.writeUnsignedShort(offset);
    }

    protected void readData() throws java.io.IOException {
        offset = buffer.readUnsignedShort();
    }

    /**
     * @return the offset value.
     */
    public int getOffset() {
        return (offset);
    }

    /**
     * Values outside 0 to 65535 do not survive the 16-bit write.
     */
    public void setOffset(int value) {
        offset = value;
    }

    // private variables for each field
    // to be read and written

    private int offset = 0;
}
