package com.zenbelia.excelwriter;

/**
 * Defines the scale of an axis.
 */
class AxisScaleTypeRecord extends BiffRecord {

    /**
     * Creates a new instance of AxisScaleTypeRecord
     */
    public AxisScaleTypeRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // Three 16-bit values: the chart type code, the series count and the category index, in
        // that order.
        return (0x0006);
    }

    protected void writeData() throws java.io.IOException {
        // chartType must be non-null, because getCode is called on it.
        buffer.writeUnsignedShort(chartType.getCode());
        buffer.writeUnsignedShort(seriesCount);
        buffer.writeUnsignedShort(categoryIndex);
    }

    protected void readData() throws java.io.IOException {
        // The read order must mirror writeData.
        chartType = ObjectLinkType.fromCode(buffer.readUnsignedShort());
        seriesCount = buffer.readUnsignedShort();
        categoryIndex = buffer.readUnsignedShort();
    }

    /**
     * Provides access to the categoryIndex of the record.
     */
    public int getCategoryIndex() {
        return (categoryIndex);
    }

    public void setCategoryIndex(int value) {
        categoryIndex = value;
    }

    /**
     * Provides access to the chart type of the record.
     */
    public ObjectLinkType getChartType() {
        return (chartType);
    }

    public void setChartType(ObjectLinkType value) {
        chartType = value;
    }

    /**
     * Provides access to the series count of the record.
     */
    public int getSeriesCount() {
        return (seriesCount);
    }

    public void setSeriesCount(int value) {
        seriesCount = value;
    }

    private ObjectLinkType chartType = ObjectLinkType.CHART_TITLE;

    private int seriesCount = 0;

    private int categoryIndex = 0;

}
