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

    protected int getDataSize() {
        // Three 16-bit values: the chart type code, the series count and the category index, in
        // that order.
        return (0x0006);
    }

    protected void writeData() throws java.io.IOException {
        // chartType must be non-null, because getCode is called on it.
        stream.writeUInt16(chartType.getCode());
        stream.writeUInt16(seriesCount);
        stream.writeUInt16(categoryIndex);
    }

    protected void readData() throws java.io.IOException {
        // The read order must mirror writeData.
        chartType = ChartType.fromCode(stream.readUInt16());
        seriesCount = stream.readUInt16();
        categoryIndex = stream.readUInt16();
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
    public ChartType getChartType() {
        return (chartType);
    }

    public void setChartType(ChartType value) {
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

    private ChartType chartType = ChartType.defaultType;

    private int seriesCount = 0;

    private int categoryIndex = 0;

}
