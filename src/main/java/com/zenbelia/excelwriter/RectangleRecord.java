package com.zenbelia.excelwriter;

/**
 * Defines the rectangle
 */
class RectangleRecord extends BiffRecord {
    public RectangleRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // Four fixed-point values of 4 bytes each: 4 * 4 = 16.
        return 16;
    }

    protected void writeData() throws java.io.IOException {
        // Left and top are written as signed values, right and bottom as unsigned, so negative
        // right or bottom values do not fit the format.
        super.buffer.writeFloatAsDouble(left);
        super.buffer.writeFloatAsDouble(top);
        super.buffer.writeRkNumber(right);
        super.buffer.writeRkNumber(bottom);
    }

    protected void readData() throws java.io.IOException {
        // The order must match writeData: left, top, right, bottom.
        left = super.buffer.readRkNumber();
        top = super.buffer.readRkNumber();
        right = super.buffer.readFloatAsDouble();
        bottom = super.buffer.readFloatAsDouble();
    }

    /**
     * Retrieves the bottom coordinate.
     *
     * @return The bottom coordinate.
     */
    public double getBottom() {
        return bottom;
    }

    /**
     * Sets the bottom coordinate.
     *
     * @param newBottom The bottom coordinate.
     */
    public void setBottom(double newBottom) {
        bottom = newBottom;
    }

    /**
     * Retrieves the right coordinate.
     *
     * @return The right coordinate.
     */
    public double getRight() {
        return right;
    }

    /**
     * Sets the right coordinate.
     *
     * @param newRight The right coordinate.
     */
    public void setRight(double newRight) {
        right = newRight;
    }

    /**
     * Retrieves the left coordinate.
     *
     * @return The left coordinate.
     */
    public double getLeft() {
        return left;
    }

    /**
     * Sets the left coordinate.
     *
     * @param newLeft The left coordinate.
     */
    public void setLeft(double newLeft) {
        left = newLeft;
    }

    /**
     * Retrieves the top coordinate.
     *
     * @return The top coordinate.
     */
    public double getTop() {
        return top;
    }

    /**
     * Sets the top coordinate.
     *
     * @param newTop The top coordinate.
     */
    public void setTop(double newTop) {
        top = newTop;
    }

    // private variables for each field
    // to be read or written, and accessors

    private double left = 0;
    private double top = 0;
    private double right = 0;
    private double bottom = 0;
}
