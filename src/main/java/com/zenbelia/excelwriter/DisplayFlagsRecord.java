/*
 * Holds one 16-bit flag word as a 2-byte record body and exposes four of its bits, masks 1, 2, 4
 * and 8, as booleans. Each setter changes only its own bit through BitUtils.setFlag, and readData
 * replaces the whole word.
 */
package com.zenbelia.excelwriter;

/**
 * Specifies display flags.
 */
class DisplayFlagsRecord extends BiffRecord {

    public DisplayFlagsRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        return (0x0002);
    }

    protected void writeData() throws java.io.IOException {
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        // Bits above the four masks are kept as read and come back out unchanged in writeData.
        flags = super.buffer.readUnsignedShort();
    }

    public boolean isBit1() {
        return (BitUtils.testFlag(flags, maskBit1));
    }

    public void setBit1(boolean newBit1) {
        flags = BitUtils.setFlag(newBit1, flags, maskBit1);
    }

    public boolean isBit4() {
        return (BitUtils.testFlag(flags, maskBit4));
    }

    public void setBit4(boolean newBit4) {
        flags = BitUtils.setFlag(newBit4, flags, maskBit4);
    }

    public boolean isBit2() {
        return (BitUtils.testFlag(flags, maskBit2));
    }

    public void setBit2(boolean newBit2) {
        flags = BitUtils.setFlag(newBit2, flags, maskBit2);
    }

    /**
     * Accessor for flags
     */
    public boolean isBit8() {
        return (BitUtils.testFlag(flags, maskBit8));
    }

    public void setBit8(boolean newBit8) {
        flags = BitUtils.setFlag(newBit8, flags, maskBit8);
    }

    // private variables and relevant constants
    private static final int maskBit1 = (1 << 0);
    private static final int maskBit2 = (1 << 1);
    private static final int maskBit4 = (1 << 2);
    private static final int maskBit8 = (1 << 3);

    /**
     * Zero, so every accessor returns false on a record that was never read.
     */
    private int flags = 0;
}
