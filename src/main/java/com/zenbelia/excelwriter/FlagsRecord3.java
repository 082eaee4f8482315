package com.zenbelia.excelwriter;

/**
 * SURF record (0x103F) of a surface chart group: a flags word whose flag A fills the surface
 * (Surface3D and Contour) instead of drawing it as a wireframe.
 */
class FlagsRecord3 extends BiffRecord {

    public FlagsRecord3(short id, int size, long pos) {
        super(id, size, pos);
    }

    /**
     * Two bytes: the flags word.
     */
    protected int defaultLength() {
        return 0x0002;
    }

    protected void writeData() throws java.io.IOException {
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        // Bits other than flag A are kept and written back unchanged.
        flags = super.buffer.readUnsignedShort();
    }

    public boolean isFlagA() {
        return BitUtils.testFlag(flags, MASK_A);
    }

    public void setFlagA(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_A);
    }

    private static final int MASK_A = 0x0001;

    /**
     * A new record has flag A clear.
     */
    private int flags = 0;
}
