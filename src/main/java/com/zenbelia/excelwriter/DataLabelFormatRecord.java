/*
 * Stores a FrameType code followed by a 16-bit flag word as a 4-byte record body. readData and
 * writeData use the same order, and the two bit accessors toggle single bits of the flag word
 * without touching the rest.
 */
package com.zenbelia.excelwriter;

/**
 * Specifies the frame type and flags of a label.
 */
class DataLabelFormatRecord extends BiffRecord {
    public DataLabelFormatRecord(short id,
                                 int size,
                                 long pos) {
        super(id,
                size,
                pos);
    }


    protected int defaultLength() {
        return (0x0004);
    }

    protected void writeData()
            throws java.io.IOException {
        super.buffer.writeUnsignedShort(labelKind.getCode());
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        labelKind = FrameType.fromCode(super.buffer.readUnsignedShort());
        flags = super.buffer.readUnsignedShort();
    }

    public boolean isBit2() {
        return (BitUtils.testFlag(flags, maskBit2));
    }

    public void setBit2(boolean newBit2) {
        flags = BitUtils.setFlag(newBit2, flags, maskBit2);
    }

    public boolean isBit1() {
        return (BitUtils.testFlag(flags, maskBit1));
    }

    public void setBit1(boolean newBit1) {
        flags = BitUtils.setFlag(newBit1, flags, maskBit1);
    }

    public FrameType getLabelKind() {
        return (labelKind);
    }

    public void setLabelKind(FrameType newLabelKind) {
        labelKind = newLabelKind;
    }

    private static final int maskBit1 = (1 << 0);
    private static final int maskBit2 = (1 << 1);

    /**
     * Default frame kind, written when the record was never read or set.
     */
    private FrameType labelKind = FrameType.regularRectangle;

    /**
     * 0x0003 sets both mask bits, so a new record reports isBit1 and isBit2 as true until they are
     * cleared.
     */
    private int flags = (int) (0x0003);
}
