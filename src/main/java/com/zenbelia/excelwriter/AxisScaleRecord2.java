package com.zenbelia.excelwriter;

/**
 * Specifies the scale of an non-category axis object
 */
class AxisScaleRecord2 extends BiffRecord {

    /**
     * Creates a new instance of AxisScaleRecord2
     */
    public AxisScaleRecord2(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // Five 16-bit unsigned values: 5 * 2 = 10 bytes.
        return 0x0A;
    }

    protected void writeData()
            throws java.io.IOException {
        // All five values are written as unsigned 16 bits, so each must lie from 0 to 65535.
        super.buffer.writeUnsignedShort(minimum);
        super.buffer.writeUnsignedShort(maximum);
        super.buffer.writeUnsignedShort(majorUnit);
        super.buffer.writeUnsignedShort(minorUnit);
        super.buffer.writeUnsignedShort(crossValue);
    }

    protected void readData() throws java.io.IOException {
        // The read order must mirror writeData.
        minimum = super.buffer.readUnsignedShort();
        maximum = super.buffer.readUnsignedShort();
        majorUnit = super.buffer.readUnsignedShort();
        minorUnit = super.buffer.readUnsignedShort();
        crossValue = super.buffer.readUnsignedShort();
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int value) {
        minimum = value;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int value) {
        maximum = value;
    }

    public int getMajorUnit() {
        return majorUnit;
    }

    public void setMajorUnit(int value) {
        majorUnit = value;
    }

    public int getMinorUnit() {
        return minorUnit;
    }

    public void setMinorUnit(int value) {
        minorUnit = value;
    }

    public int getCrossValue() {
        return crossValue;
    }

    /**
     * Only values from 0 to 65535 survive the 16-bit write.
     */
    public void setCrossValue(int value) {
        crossValue = value;
    }

    /**
     * Minimum of the axis.
     */
    private int minimum;
    /**
     * Maximum of the axis.
     */
    private int maximum;
    /**
     * Major increments of the axis.
     */
    private int majorUnit;
    /**
     * Minor increments of the axis.
     */
    private int minorUnit;
    /**
     * Value at which the perpendicular axis crosses.
     */
    private int crossValue;
}
