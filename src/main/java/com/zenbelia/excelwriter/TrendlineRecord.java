/*
 * Encodes a trendline as a 28-byte record body: a regression code byte, an order byte, an 8-byte
 * intercept slot, two display-flag bytes and two doubles for the forward and backward forecast. An
 * unset intercept is held as NaN. writeData fills its slot with a fixed 8-byte pattern instead,
 * while readData always reads that slot as a double. Both paths share the same field order.
 */
package com.zenbelia.excelwriter;

/**
 * Specifies a trendline.
 */
class TrendlineRecord extends BiffRecord {
    public TrendlineRecord(short param_id,
                           int param_size,
                           long byte_pos_) {
        super(param_id,
                param_size,
                byte_pos_);
    }

    protected int defaultLength() {
        // 1 + 1 + 8 + 1 + 1 + 8 + 8 = 28 bytes.
        return (0x001C);
    }

    protected void writeData()
            throws java.io.IOException {
        super.buffer.writeUnsignedByte((short) regression.getValue());
        super.buffer.writeUnsignedByte(order);
        if (hasIntercept()) {
            super.buffer.writeDouble(intercept);
        } else {
            // The pattern is 8 bytes, the same width as a double, so every later field keeps its
            // offset whether or not an intercept is set.
            super.buffer.writeBytesRange(blankBytes, 0, blankBytes.length);
        }
        super.buffer.writeUnsignedByte(displayEquation);
        super.buffer.writeUnsignedByte(displayRSquared);
        super.buffer.writeDouble(forward);
        super.buffer.writeDouble(backward);
    }

    protected void readData() throws java.io.IOException {
        regression = Trendline.Regression.findByValue(super.buffer.readUnsignedByte());
        order = super.buffer.readUnsignedByte();
        // Read unconditionally as a double; after this, hasIntercept depends only on whether these
        // bytes decode to NaN.
        intercept = super.buffer.readDouble();
        displayEquation = super.buffer.readUnsignedByte();
        displayRSquared = super.buffer.readUnsignedByte();
        forward = super.buffer.readDouble();
        backward = super.buffer.readDouble();
    }

    // written in place of the intercept when none is set
    private static final byte blankBytes[] = new byte[]
            {
                    (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0x00, (byte) 0x01, (byte) 0xFF, (byte) 0xFF
            };

    /**
     * Specifies a forecast forward by the trendline.
     */
    public double getForward() {
        return (forward);
    }

    public void setForward(double newForward) {
        forward = newForward;
    }

    /**
     * Specifies a forecast backward by the trendline.
     */
    public double getBackward() {
        return (backward);
    }

    public void setBackward(double newBackward) {
        backward = newBackward;
    }

    /**
     * Specifies whether an intercept value is set.
     */
    public boolean hasIntercept() {
        // NaN never equals itself, so == cannot detect it and isNaN is required. Passing
        // Double.NaN to setIntercept clears the intercept.
        return (!Double.isNaN(intercept));
    }

    /**
     * Specifies the value of the intercept.
     */
    public double getIntercept() {
        return (intercept);
    }

    public void setIntercept(double newIntercept) {
        intercept = newIntercept;
    }

    /**
     * Specifies the type of trendline.
     */
    public Trendline.Regression getRegression() {
        return (regression);
    }

    public void setRegression(Trendline.Regression newRegression) {
        regression = newRegression;
    }

    /**
     * Specifies the order of polynomial.
     */
    public int getOrder() {
        return (order);
    }

    public void setOrder(int newOrder) {
        // The cast keeps the low 16 bits of the argument, so a polynomial order of 3 is stored as
        // 3.
        order = (short) newOrder;
    }

    /**
     * Specifies whether the equation of the trendline is displayed.
     */
    public boolean getDisplayEquation() {
        // Only the stored value 1 reads as true.
        return (displayEquation == 1);
    }

    public void setDisplayEquation(boolean newDisplayEquation) {
        displayEquation = (short) (newDisplayEquation ? 1 : 0);
    }

    /**
     * Specifies whether the R squared value of the trendline is displayed.
     */
    public boolean getDisplayRSquared() {
        return (displayRSquared == 1);
    }

    public void setDisplayRSquared(boolean newDisplayRSquared) {
        displayRSquared = (short) (newDisplayRSquared ? 1 : 0);
    }

    private Trendline.Regression regression = Trendline.Regression.Polynomial;

    private short order = 0;

    /**
     * NaN marks "no intercept", so a new record writes the blank pattern.
     */
    private double intercept = Double.NaN;

    private short displayEquation = 0;

    private short displayRSquared = 0;

    private double backward = 0.0;

    private double forward = 0.0;

}
