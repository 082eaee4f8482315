/*
 * Stores one DefaultTextType value as a 2-byte record body: readData decodes the unsigned short
 * through DefaultTextType.fromCode, and writeData writes that value's code back, so the body
 * length matches defaultLength.
 */
package com.zenbelia.excelwriter;

/**
 * Holds a single {@link DefaultTextType} value.
 */
class AxisCrossingRecord extends BiffRecord {
    public AxisCrossingRecord(short id,
                              int size,
                              long pos) {
        super(id,
                size,
                pos);
    }


    protected int defaultLength() {
        return (0x0002);
    }

    protected void writeData()
            throws java.io.IOException {
        buffer.writeUnsignedShort(crossing.getCode());
    }

    protected void readData() throws java.io.IOException {
        crossing = DefaultTextType.fromCode(buffer.readUnsignedShort());
    }

    /**
     * Provides access to the value of the record.
     */
    public DefaultTextType getCrossing() {
        return (crossing);
    }

    public void setCrossing(DefaultTextType newCrossing) {
        crossing = newCrossing;
    }

    /**
     * Starts as showLabels, so a record that was never read or set still writes a code.
     */
    private DefaultTextType crossing = DefaultTextType.showLabels;
}
