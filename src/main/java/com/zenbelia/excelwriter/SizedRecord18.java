package com.zenbelia.excelwriter;

/**
 * Record with a fixed data size of 18 bytes.
 */
class SizedRecord18 extends AbstractRecord2 {

    /**
     * Constructs a record instance with correct 18 byte size
     *
     * @param code Record code found.
     * @param size Size found in the buffer.
     * @param fpos Record file position in the buffer.
     */
    public SizedRecord18(short code, int size, long fpos) {
        super(code, size, fpos);
    }

    /**
     * Returns the size of this record.  This will always be 18 bytes.
     *
     * @return 18
     */
    @Override
    protected int defaultLength() {
        // This is a fixed 18-byte payload, whatever size was found in the buffer.
        return 18;
    }
}
