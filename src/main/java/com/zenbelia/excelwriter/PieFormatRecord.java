/*
 * Encodes pie-chart formatting as a 22-byte record body: a pie-type byte, a vary-colors byte, a
 * label-position short, four unsigned shorts, a double threshold and a leader-lines short.
 * readData and writeData visit these in the same order, so a change to any field must be made on
 * both paths. PieType and LabelPosition map raw codes to shared instances through their own static
 * registries. The boolean accessors translate between the stored bytes or shorts and true or
 * false.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Defines formatting properties for a pie chart.
 *
 */
class PieFormatRecord extends BiffRecord {

    /**
     * Creates a new instance of PieFormatRecord
     */
    public PieFormatRecord
            (
                    short id_,
                    int size_,
                    long pos_
            ) {
        super(id_, size_, pos_);
    }

    protected int defaultLength() {
        // 1 + 1 + 2 + (4 × 2) + 8 + 2 = 22 bytes.
        return 0x0016;
    }

    protected void writeData()
            throws java.io.IOException {
        // getCode returns a signed byte, so the code goes out as one byte exactly as stored.
        super.buffer.writeByte(pieType.getCode());
        super.buffer.writeByte(varyColors);
        super.buffer.writeShort(labelPosition.getCode());
        super.buffer.writeUnsignedShort(angle);
        super.buffer.writeUnsignedShort(secondPlotSize);
        super.buffer.writeUnsignedShort(splitValue);
        super.buffer.writeUnsignedShort(splitPercent);
        super.buffer.writeDouble(threshold);
        super.buffer.writeShort(showLeaderLines);
    }

    protected void readData() throws java.io.IOException {
        // readByte gives a signed byte, which matches the Byte keys used by the PieType registry.
        pieType = PieType.fromCode(super.buffer.readByte());
        varyColors = super.buffer.readByte();
        // LabelPosition codes are shorts and are looked up by Short key, so the type that is read
        // and the key type agree.
        labelPosition = LabelPosition.fromCode(super.buffer.readShort());
        angle = super.buffer.readUnsignedShort();
        secondPlotSize = super.buffer.readUnsignedShort();
        splitValue = super.buffer.readUnsignedShort();
        splitPercent = super.buffer.readUnsignedShort();
        threshold = super.buffer.readDouble();
        showLeaderLines = super.buffer.readShort();
    }

    /**
     * Provides access to the Pie Type field of the record.
     */
    public PieType getPieType() {
        return (pieType);
    }

    public void setPieType(PieType value) {
        pieType = value;
    }

    /**
     * Provides access to the VaryColors field of the record.
     */
    public boolean getVaryColors() {
        // Any nonzero byte reads as true, while the setter stores only 0 or 1. A read value of 2
        // therefore reports true and is written back as 2 unless setVaryColors is called.
        return (varyColors != (byte) 0x00);
    }

    public void setVaryColors(boolean value) {
        varyColors = (byte) (value ? 1 : 0);
    }

    /**
     * Provides access to the Label Position field of the record.
     */
    public LabelPosition getLabelPosition() {
        return (labelPosition);
    }

    public void setLabelPosition(LabelPosition value) {
        labelPosition = value;
    }

    /**
     * Provides access to the Angle of the record.
     */
    public int getAngle() {
        return (angle);
    }

    public void setAngle(int angle_) {
        angle = angle_;
    }

    /**
     * Provides access to the Second Plot Size field of the record.
     */
    public int getSecondPlotSize() {
        return (secondPlotSize);
    }

    public void setSecondPlotSize(int value) {
        secondPlotSize = value;
    }

    /**
     * Provides access to the Split value of the record.
     */
    public int getSplitValue() {
        return (splitValue);
    }

    public void setSplitValue(int value) {
        splitValue = value;
    }

    /**
     * Provides access to the Split Percent of the record.
     */
    public int getSplitPercent() {
        return (splitPercent);
    }

    public void setSplitPercent(int value) {
        splitPercent = value;
    }

    /**
     * Provides access to the Threshold of the record.
     */
    public double getThreshold() {
        return (threshold);
    }

    public void setThreshold(double value) {
        threshold = value;
    }

    /**
     * Provides access to the Show Leader Lines field of the record.
     */
    public boolean getShowLeaderLines() {
        // As with vary colors, any nonzero short counts as true.
        return (showLeaderLines != 0x00);
    }

    public void setShowLeaderLines(boolean value) {
        showLeaderLines = (short) (value ? 1 : 0);
    }

    static class PieType {
        /**
         * Must come before the constants below, whose constructors put themselves into it during
         * class initialization.
         */
        private static final Hashtable registry = new Hashtable();

        private String name;
        private byte code;

        private PieType(String name, byte code) {
            this.name = name;
            this.code = code;
            // Keyed by Byte, and fromCode boxes its argument the same way, since a Byte key never
            // equals an Integer of the same value.
            registry.put(new Byte(code), this);
        }

        public static final PieType normalPie = new PieType("NormalPie", (byte) 0);
        public static final PieType pieOfPie = new PieType("PieOfPie", (byte) 1);
        public static final PieType barOfPie = new PieType("BarOfPie", (byte) 2);

        public byte getCode() {
            return this.code;
        }

        public static PieType fromCode(byte code) {
            PieType result = (PieType) registry.get(new Byte(code));
            // An unknown code makes a new "Unknown" instance with that code, which the constructor
            // registers. Later lookups of the same code return it, and writeData emits the code
            // unchanged.
            if (result == null) {
                result = new PieType("Unknown", code);
            }
            return result;
        }
    }

    static class LabelPosition {
        private static final Hashtable registry = new Hashtable();

        private String name;
        private short code;

        private LabelPosition(String name, short code) {
            this.name = name;
            this.code = code;
            registry.put(new Short(code), this);
        }

        public static final LabelPosition position = new LabelPosition("Position", (short) 0);
        public static final LabelPosition value = new LabelPosition("Value", (short) 1);
        public static final LabelPosition percent = new LabelPosition("Percent", (short) 2);
        public static final LabelPosition custom = new LabelPosition("Custom", (short) 3);

        public short getCode() {
            return this.code;
        }

        /**
         * Works like PieType.fromCode but keyed by Short; an unknown short yields a registered
         * "Unknown" entry that carries the same code.
         */
        public static LabelPosition fromCode(short code) {
            LabelPosition result = (LabelPosition) registry.get(new Short(code));
            if (result == null) {
                result = new LabelPosition("Unknown", code);
            }
            return result;
        }
    }

    //---------internal private variables--------------
    private PieType pieType = PieType.normalPie;
    /**
     * Zero by default, so a new record reports false from getVaryColors; the numeric fields below
     * also start at zero.
     */
    private byte varyColors;
    private LabelPosition labelPosition = LabelPosition.position;
    private int angle;
    private int secondPlotSize;
    private int splitValue;
    private int splitPercent;
    private double threshold;
    private short showLeaderLines;
}
