package com.zenbelia.excelwriter;

/**
 * CHARTFORMAT record (0x1014) that opens a chart group: 16 reserved bytes, a flags word whose low
 * bit varies the colours by point, and the drawing order of the group, 20 bytes in all.
 */
class UniqueIdRecord extends BiffRecord {

    public UniqueIdRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // 16 reserved bytes + 2 for flags + 2 for sequence = 20 bytes, matching writeData and
        // readData.
        return 0x0014;
    }

    protected void writeData() throws java.io.IOException {
        // The reserved bytes are written back exactly as read, so their content survives a round
        // trip.
        super.buffer.writeBytesRange(reserved, 0, 16);
        super.buffer.writeUnsignedShort(flags);
        super.buffer.writeUnsignedShort(sequence);
    }

    protected void readData() throws java.io.IOException {
        super.buffer.readBytes(reserved, 0, 16);
        flags = super.buffer.readUnsignedShort();
        sequence = super.buffer.readUnsignedShort();
    }

    /**
     * Whether the colours vary by point; set on pie groups.
     */
    public boolean isReserved() {
        // Tests bit 0 of the flags word only.
        return BitUtils.testFlag(flags, MASK_VARIED);
    }

    public void setReserved(boolean value) {
        // Changes bit 0 only; any other flag bits read from the file are kept.
        flags = BitUtils.setFlag(value, flags, MASK_VARIED);
    }

    /**
     * The drawing order of the chart group.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int value) {
        sequence = value;
    }

    private static final int MASK_VARIED = 0x0001;

    private byte[] reserved = new byte[16];
    private int flags = 0;
    private int sequence = 0;
}
