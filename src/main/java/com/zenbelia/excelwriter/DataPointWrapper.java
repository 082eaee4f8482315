package com.zenbelia.excelwriter;

/**
 * Adapts a SeriesPointFormat to the DataPoint interface; several properties are stored under point
 * fields with other names.
 */
class DataPointWrapper implements DataPoint {

    protected SeriesPointFormat point;

    /// <summary>
    /// For internal use only. Wraps a SeriesPointFormat such that it can be used through the API defined
    /// by the DataPoint interface.
    /// </summary>
    /// <param name="point">SeriesPointFormat to wrap.</param>
    public DataPointWrapper(SeriesPointFormat point) {
        this.point = point;
    }

    /// <summary>
    /// For internal use only. Gets the SeriesPointFormat that this wraps.
    /// </summary>
    public SeriesPointFormat getPoint() {
        return point;
    }

    /// <summary>
    /// Returns the data label associated with this data point.
    /// </summary>
    public SeriesDataLabel getLabel() {
        return point.getDataLabel().getSeriesDataLabel();
    }

    /// <summary>
    /// Returns a DataPointMarker entity represented by a DataPointMarker object that corresponds
    /// to the marker associated with a Series or a DataPoint..
    /// </summary>
    public DataPointMarker getMarker() {
        return point.getMarkerFormat().getMarker();
    }

    /// <summary>
    /// Returns an Interior entity represented by an Interior object that corresponds
    /// to the interior properties of a Series or a DataPoint.
    /// </summary>
    public ChartInterior getInterior() {
        return point.getInterior().getInterior();
    }

    /// <summary>
    /// Returns a ChartLine entity represented by a ChartLine object that corresponds
    /// to the connecting line of a Series / a DataPoint.
    /// </summary>
    public ChartLine getLine() {
        return point.getLine().getChartLine();
    }

    /// <summary>
    /// Gets or sets the distance that a slice is from the center of the pie chart.
    /// </summary>
    public int getDistanceFromCenter() {
        // The distance from center is stored in the point's marker-size field.
        return point.getMarkerSize();
    }

    public void setDistanceFromCenter(int value) {
        point.setMarkerSize(value);
    }

    /// <summary>
    /// Gets or sets whether this DataPoint is on the secondary pie or bar chart.
    /// </summary>
    public boolean getIsOnSecondaryPieorBar() {
        // Secondary pie/bar membership is stored in the exploded flag.
        return point.isExploded();
    }

    public void setIsOnSecondaryPieorBar(boolean value) {
        point.setExploded(value);
    }

    /// <summary>
    /// Gets or sets whether a chart legend entry appears in the legend.
    /// </summary>
    public boolean getShowLegendEntry() {
        // The legend exception stores the entry as hidden, the inverse of shown.
        return !point.isLabelHidden();
    }

    public void setShowLegendEntry(boolean value) {
        point.setLabelHidden(!value);
    }

    /// <summary>
    /// Gets or sets the font for the legend entry of this data point.
    /// </summary>
    public Font getLegendEntryFont() {
        return point.getLegendRecord().getFont();
    }

    public void setLegendEntryFont(Font value) {
        // Only FontWrapper instances are accepted.
        point.setLegendRecord(((FontWrapper) value).getNativeFont());
    }

}
