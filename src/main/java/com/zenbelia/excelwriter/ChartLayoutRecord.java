/*
 * Serializes a chart layout as seven signed 16-bit values: four edge coordinates, a width, a
 * height and a flag word. readData and writeData walk the fields in the same order, so changing
 * the order in one without the other shifts every later field. The bit accessors read and update
 * single bits of the shared flags field, which writeData also alters.
 */
package com.zenbelia.excelwriter;

/**
 * Holds layout coordinates and flags.
 */
class ChartLayoutRecord extends BiffRecord {
    /**
     * Creates a new instance of ChartLayoutRecord
     */
    public ChartLayoutRecord(short id,
                             int size,
                             long byte_pos) {
        super(id, size, byte_pos);
    }


    protected int defaultLength() {
        // Seven 2-byte shorts: 7 × 2 = 14.
        return 14;
    }

    protected void writeData() throws java.io.IOException {
        super.buffer.writeShort(left);
        super.buffer.writeShort(top);
        super.buffer.writeShort(right);
        super.buffer.writeShort(bottom);
        super.buffer.writeShort(width);
        super.buffer.writeShort(height);
        // the 0x10 flag is always set when writing
        flags |= maskBit16;
        // The bit set just above stays in flags after the call, so the in-memory value changes
        // even if the record is never written again.
        super.buffer.writeShort(flags);
    }

    protected void readData()
            throws java.io.IOException {
        // readShort yields signed values, so a stored 0xFFFF comes back as -1.
        left = super.buffer.readShort();
        top = super.buffer.readShort();
        right = super.buffer.readShort();
        bottom = super.buffer.readShort();
        width = super.buffer.readShort();
        height = super.buffer.readShort();
        // Bits outside the masks are kept as read and are written back unchanged.
        flags = super.buffer.readShort();
    }

    public short getLeft() {
        return this.left;
    }

    public void setLeft(int newLeft) {
        // The cast keeps only the low 16 bits: 70000 becomes 4464 (70000 - 65536), and 40000
        // becomes -25536.
        this.left = (short) newLeft;
    }

    public short getTop() {
        return this.top;
    }

    public void setTop(int newTop) {
        this.top = (short) newTop;
    }

    public short getRight() {
        return this.right;
    }

    public void setRight(int newRight) {
        this.right = (short) newRight;
    }

    public short getBottom() {
        return this.bottom;
    }

    public void setBottom(int newBottom) {
        this.bottom = (short) newBottom;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(int newWidth) {
        this.width = (short) newWidth;
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(int newHeight) {
        this.height = (short) newHeight;
    }

    public boolean isBit1() {
        return BitUtils.testFlag(flags, maskBit1);
    }

    public void setBit1(boolean newBit1) {
        flags = BitUtils.setFlag(newBit1, flags, maskBit1);
    }

    public boolean isBit2() {
        return BitUtils.testFlag(flags, maskBit2);
    }

    public void setBit2(boolean newBit2) {
        flags = BitUtils.setFlag(newBit2, flags, maskBit2);
    }

    public boolean isBit4() {
        return BitUtils.testFlag(flags, maskBit4);
    }

    public void setBit4(boolean newBit4) {
        flags = BitUtils.setFlag(newBit4, flags, maskBit4);
    }

    public boolean isBit32() {
        // maskBit5 is 1 << 5, the 0x20 bit, whose value of 32 gives this accessor its name.
        return BitUtils.testFlag(flags, maskBit5);
    }

    public void setBit32(boolean newBit32) {
        flags = BitUtils.setFlag(newBit32, flags, maskBit5);
    }

    private short left;
    private short top;
    private short right;
    private short bottom;
    private short width;
    private short height;
    private short flags;
    private static final short maskBit1 = (short) (1 << 0);
    private static final short maskBit2 = (short) (1 << 1);
    private static final short maskBit4 = (short) (1 << 2);
    /**
     * writeData forces this bit on, and no accessor exposes it.
     */
    private static final short maskBit16 = (short) (1 << 4);
    private static final short maskBit5 = (short) (1 << 5);
}
