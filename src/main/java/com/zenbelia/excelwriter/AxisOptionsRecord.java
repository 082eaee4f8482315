package com.zenbelia.excelwriter;

/**
 * Specifies the options for an axis object.
 */
class AxisOptionsRecord extends BiffRecord {
    public AxisOptionsRecord(short id,
                             int size,
                             long pos) {
        super(id,
                size,
                pos);
    }

    protected int defaultLength() {
        // Two 16-bit fields: the flags first, then the axis kind code.
        return (0x0004);
    }

    protected void writeData()
            throws java.io.IOException {
        super.buffer.writeUnsignedShort(flags);
        super.buffer.writeUnsignedShort(axisKind.getCode());
    }

    protected void readData() throws java.io.IOException {
        flags = super.buffer.readUnsignedShort();
        // The order must match writeData: the flags come before the kind.
        axisKind = BlankBehavior.fromCode(super.buffer.readUnsignedShort());
    }

    /**
     * Provides access to the axis type of the record.
     */
    public BlankBehavior getAxisKind() {
        return (axisKind);
    }

    public void setAxisKind(BlankBehavior newAxisKind) {
        axisKind = newAxisKind;
    }

    /**
     * Provides access to the bit-16 field of the record.
     */
    public boolean isBit16() {
        // Each accessor reads or writes a single bit of flags and leaves the other bits unchanged.
        return (BitUtils.testFlag(flags, maskBit16));
    }

    public void setBit16(boolean newBit16) {
        flags = BitUtils.setFlag(newBit16, flags, maskBit16);
    }

    /**
     * Provides access to the bit-4 field of the record.
     */
    public boolean isBit4() {
        return (BitUtils.testFlag(flags, maskBit4));
    }

    public void setBit4(boolean newBit4) {
        flags = BitUtils.setFlag(newBit4, flags, maskBit4);
    }

    /**
     * Provides access to the bit-1 field of the record.
     */
    public boolean isBit1() {
        return (BitUtils.testFlag(flags, maskBit1));
    }

    public void setBit1(boolean newBit1) {
        flags = BitUtils.setFlag(newBit1, flags, maskBit1);
    }

    /**
     * Provides access to the bit-2 field of the record.
     */
    public boolean isBit2() {
        return (BitUtils.testFlag(flags, maskBit2));
    }

    public void setBit2(boolean newBit2) {
        flags = BitUtils.setFlag(newBit2, flags, maskBit2);
    }

    /**
     * Provides access to the bit-8 field of the record.
     */
    public boolean isBit8() {
        return (BitUtils.testFlag(flags, maskBit8));
    }

    public void setBit8(boolean newBit8) {
        flags = BitUtils.setFlag(newBit8, flags, maskBit8);
    }

    /**
     * The names give each bit's value. For example, maskBit16 is 1 << 4 = 0x10, and maskBit8 is 1
     * << 3 = 0x08.
     */
    private static final int maskBit1 = (1 << 0);
    private static final int maskBit2 = (1 << 1);
    private static final int maskBit4 = (1 << 2);
    private static final int maskBit8 = (1 << 3);
    private static final int maskBit16 = (1 << 4);

    private int flags = (int) (0);

    /**
     * Default used when the record is built for writing rather than read.
     */
    private BlankBehavior axisKind = BlankBehavior.notPlotted;

    /**
     * Marks in memory that the chart data changed; it is not written.
     */
    public void setDirty(boolean value) {
        dirty = value;
    }

    private boolean dirty = false;
}
