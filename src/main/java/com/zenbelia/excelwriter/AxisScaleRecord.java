package com.zenbelia.excelwriter;

/**
 * VALUERANGE record (0x101F): the scale of a value axis, five doubles and a flags word, 42 bytes.
 * The doubles are, in file order, the minimum (XMin), the maximum (XMax), the major unit (YMin),
 * the minor unit (YMax) and the value where the other axis crosses (Step). Flags A, B, C, D and E
 * make those five values automatic in the order minimum, maximum, major, minor, crossing; then
 * come the logarithmic scale, the reversed order and flag 128, where the other axis crosses at
 * the maximum.
 */
class AxisScaleRecord extends BiffRecord {

    public AxisScaleRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // 42 bytes are five 8-byte doubles (40) plus the 2-byte flags word.
        return 0x002A;
    }

    protected void writeData() throws java.io.IOException {
        // Write order must stay the same as in readData, or a record written here reads back with
        // its values swapped.
        super.buffer.writeDouble(xMin);
        super.buffer.writeDouble(xMax);
        super.buffer.writeDouble(yMin);
        super.buffer.writeDouble(yMax);
        super.buffer.writeDouble(step);
        // The flags word is 16 bits, but only its low eight bits have masks here. Each setter
        // changes only its own mask and leaves the other bits as read.
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws java.io.IOException {
        xMin = super.buffer.readDouble();
        xMax = super.buffer.readDouble();
        yMin = super.buffer.readDouble();
        yMax = super.buffer.readDouble();
        step = super.buffer.readDouble();
        flags = super.buffer.readUnsignedShort();
    }

    /** The minimum of the axis. */
    public double getXMin() {
        return xMin;
    }

    public void setXMin(double value) {
        xMin = value;
    }

    /** The maximum of the axis. */
    public double getXMax() {
        return xMax;
    }

    public void setXMax(double value) {
        xMax = value;
    }

    /** The major unit. */
    public double getYMin() {
        return yMin;
    }

    public void setYMin(double value) {
        yMin = value;
    }

    /** The minor unit. */
    public double getYMax() {
        return yMax;
    }

    public void setYMax(double value) {
        yMax = value;
    }

    /** The value at which the other axis crosses. */
    public double getStep() {
        return step;
    }

    public void setStep(double value) {
        step = value;
    }

    public void setFlagA(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_A);
    }

    public void setFlagB(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_B);
    }

    public boolean isFlagC() {
        return BitUtils.testFlag(flags, MASK_C);
    }

    public void setFlagC(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_C);
    }

    public void setFlagD(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_D);
    }

    public void setFlagE(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_E);
    }

    public boolean isLogScale() {
        return BitUtils.testFlag(flags, MASK_LOG);
    }

    public void setLogScale(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_LOG);
    }

    public boolean isReverseOrder() {
        return BitUtils.testFlag(flags, MASK_REVERSED);
    }

    public void setReverseOrder(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_REVERSED);
    }

    public boolean isFlag128() {
        return BitUtils.testFlag(flags, MASK_128);
    }

    public void setFlag128(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_128);
    }

    /**
     * Masks A to E, then log, reversed and 128, take bits 0 to 7 in that order.
     */
    private static final int MASK_A = 0x0001;
    private static final int MASK_B = 0x0002;
    private static final int MASK_C = 0x0004;
    private static final int MASK_D = 0x0008;
    private static final int MASK_E = 0x0010;
    private static final int MASK_LOG = 0x0020;
    private static final int MASK_REVERSED = 0x0040;
    private static final int MASK_128 = 0x0080;

    /**
     * Before readData or a setter runs, every value is 0 and every flag is clear.
     */
    private double xMin = 0;
    private double xMax = 0;
    private double yMin = 0;
    private double yMax = 0;
    private double step = 0;
    private int flags = 0;
}
