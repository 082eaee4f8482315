package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * SCATTER record (0x101B) of a scatter or bubble chart group: the bubble size as a percent of the
 * default, what the size value stands for (area or width) and the flags; flag A makes the group a
 * bubble chart.
 */
class BubbleSizeRecord extends BiffRecord {

    public BubbleSizeRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // Six bytes: size, size type and flags, each 16 bits.
        return 0x0006;
    }

    protected void writeData() throws java.io.IOException {
        super.buffer.writeUnsignedShort(index);
        super.buffer.writeUnsignedShort(bubbleSizeType.getCode());
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        index = super.buffer.readUnsignedShort();
        bubbleSizeType = BubbleSizeType.fromCode(super.buffer.readUnsignedShort());
        flags = super.buffer.readUnsignedShort();
    }

    /**
     * Bubble size as a percent of the default size.
     */
    public void setIndex(int value) {
        index = value;
    }

    public void setBubbleSizeType(BubbleSizeType value) {
        bubbleSizeType = value;
    }

    /**
     * True for a bubble chart, false for a scatter chart.
     */
    public boolean isFlagA() {
        return BitUtils.testFlag(flags, MASK_A);
    }

    public void setFlagA(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_A);
    }

    /**
     * What the bubble size value stands for: the area or the width of the bubble.
     */
    static class BubbleSizeType {
        /**
         * The registry must come before the constants, because their constructors put themselves
         * into it during class startup.
         */
        private static final Hashtable registry = new Hashtable();

        private String name;
        private int code;

        private BubbleSizeType(String name, int code) {
            this.name = name;
            this.code = code;
            registry.put(new Integer(code), this);
        }

        public static final BubbleSizeType AREA = new BubbleSizeType("Area", 1);
        public static final BubbleSizeType WIDTH = new BubbleSizeType("Width", 2);

        public int getCode() {
            return code;
        }

        /**
         * Never returns null: an unknown code gets an "Unknown" instance that keeps it.
         */
        public static BubbleSizeType fromCode(int code) {
            BubbleSizeType result = (BubbleSizeType) registry.get(new Integer(code));
            if (result == null) {
                // Unknown codes are neither registered nor cached, so each call makes a new
                // instance. Compare results by getCode, not by identity.
                result = new BubbleSizeType("Unknown", code);
            }
            return result;
        }
    }

    private static final int MASK_A = 0x0001;

    /**
     * 100 means the default bubble size, 100 percent.
     */
    private int index = 100;
    private BubbleSizeType bubbleSizeType = BubbleSizeType.AREA;
    private int flags = 0;
}
