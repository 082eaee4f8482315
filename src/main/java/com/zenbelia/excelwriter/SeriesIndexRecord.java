package com.zenbelia.excelwriter;

/**
 * Specifies index of a series on a chart.
 */
class SeriesIndexRecord extends BiffRecord {

    /**
     * Creates a new instance of SeriesIndexRecord
     */
    public SeriesIndexRecord(short id, int size, long bytpo) {
        super(id, size, bytpo);
    }

    protected int defaultLength() {
        // A single 16-bit unsigned index.
        return 0x0002;
    }

    protected void writeData()
            throws java.io.IOException {
        super.buffer.writeUnsignedShort(seriesIndex);
    }

    protected void readData() throws java.io.IOException {
        seriesIndex = super.buffer.readUnsignedShort();
    }

    /**
     * Provides access to the series index.
     */
    public int getSeriesIndex() {
        return (this.seriesIndex);
    }

    /**
     * Written as an unsigned 16-bit value, so only the range 0 to 65535 fits.
     */
    public void setSeriesIndex(int value) {
        this.seriesIndex = value;
    }

    private int seriesIndex = 0;
}
