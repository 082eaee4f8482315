package com.zenbelia.excelwriter;

/**
 * RADAR record (0x103E) of a radar chart group: a flags word whose low bit shows the category labels
 * of the radar axis, then a second word kept as read.
 */
class RadarRecord extends BiffRecord {

    public RadarRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    /**
     * The body is two words, flags then extra.
     */
    protected int defaultLength() {
        return 0x0004;
    }

    protected void writeData() throws java.io.IOException {
        // The write order must match readData.
        super.buffer.writeUnsignedShort(flags);
        super.buffer.writeUnsignedShort(extra);
    }

    protected void readData() throws java.io.IOException {
        flags = super.buffer.readUnsignedShort();
        extra = super.buffer.readUnsignedShort();
    }

    /**
     * Whether the category labels of the radar axis are shown.
     */
    public void setEnabled(boolean value) {
        // Only bit 0 changes. The other flag bits keep the values that were read.
        flags = BitUtils.setFlag(value, flags, MASK_AXIS_LABELS);
    }

    public void setExtra(int value) {
        extra = value;
    }

    private static final int MASK_AXIS_LABELS = 0x0001;

    private int flags = 0;
    private int extra = 0;
}
