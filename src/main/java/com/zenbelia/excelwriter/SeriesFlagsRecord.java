/*
 * Keeps one 16-bit flag word as a 2-byte record body and exposes its lowest three bits, masks 1, 2
 * and 4, as boolean properties. readData replaces the whole word and writeData emits it unchanged,
 * so bits outside the masks survive a round trip.
 */
package com.zenbelia.excelwriter;

/**
 * Specifies flags for a series
 */
class SeriesFlagsRecord extends BiffRecord {
    public SeriesFlagsRecord(short entityid,
                             int size,
                             long pos) {
        super(entityid,
                size,
                pos);
    }

    protected int defaultLength() {
        return (0x0002);
    }

    protected void writeData()
            throws java.io.IOException {
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        flags = super.buffer.readUnsignedShort();
    }

    public boolean isBit4() {
        return (BitUtils.testFlag(flags, maskBit4));
    }

    public void setBit4(boolean newBit4) {
        flags = BitUtils.setFlag(newBit4, flags, maskBit4);
    }

    public boolean isBit1() {
        return (BitUtils.testFlag(flags, maskBit1));
    }

    /**
     * setFlag rebuilds the word with only this bit changed, and the result must be stored back
     * because flags is an int passed by value.
     */
    public void setBit1(boolean newBit1) {
        flags = BitUtils.setFlag(newBit1, flags, maskBit1);
    }

    public boolean isBit2() {
        return (BitUtils.testFlag(flags, maskBit2));
    }

    public void setBit2(boolean newBit2) {
        flags = BitUtils.setFlag(newBit2, flags, maskBit2);
    }

    private static final int maskBit1 = (1 << 0);
    private static final int maskBit2 = (1 << 1);
    private static final int maskBit4 = (1 << 2);

    private int flags = (int) (0);

}
