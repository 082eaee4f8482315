package com.zenbelia.excelwriter;

/**
 * Marker settings for one data format; the marker and shadow records are looked up by type or
 * added if missing, and colors are cached after first read.
 */
class DataPointMarkerModel {

    private DataPointMarker marker = null;

    protected ElementDataFormat dataFormat = null;
    protected DataPointMarkerRecord markerRecord = null;
    protected SeriesFlagsRecord shadowRecord = null;
    protected FormatContext palette = null;

    // We cache the Excel Colors so they will be consistent when queried multiple times.
    protected Color2 foregroundColor = null;
    protected Color2 backgroundColor = null;

    private DataPointMarker.ShapeType savedShapeType = DataPointMarker.ShapeType.Square;

    /**
     * Default shapes, filled in by the static initializer and chosen by index modulo 9.
     */
    private static DataPointMarker.ShapeType[] shapeTypes = new DataPointMarker.ShapeType[9];

    public DataPointMarkerModel(ElementDataFormat dataFormat, FormatContext palette, Color2 defaultMarkerColor, int markerDefaultIndex) {
        this.dataFormat = dataFormat;
        this.palette = palette;

        // Reuses an existing marker record when there is one, so settings already in the file are
        // kept.
        markerRecord = (DataPointMarkerRecord) this.dataFormat.findRecord((short) 4105);

        if (markerRecord == null) {
            markerRecord = (DataPointMarkerRecord) this.dataFormat.addRecord((short) 4105);
            // 100 twips is 5 points, as getSize reports it.
            markerRecord.setDataValue(100L);
            markerRecord.setShapeType(getShapeForIndex(markerDefaultIndex));
            // The border-width and size fields hold the background and foreground color indexes;
            // see the color accessors.
            markerRecord.setBorderWidth(defaultMarkerColor.getIndex());
            markerRecord.setSize(defaultMarkerColor.getIndex());

            // Index 9 wraps to shape slot 0 but is filled, so default markers don't repeat exactly
            // after nine.
            if (isFilledIndex(markerDefaultIndex))
                markerRecord.setFilled(true);
        }

        // Shadow flags live in their own record, which is created if missing so the getters never
        // see null.
        shadowRecord = (SeriesFlagsRecord) this.dataFormat.findRecord((short) 4189);
        if (shadowRecord == null)
            shadowRecord = (SeriesFlagsRecord) this.dataFormat.addRecord((short) 4189);
    }

    private DataPointMarker.ShapeType getShapeForIndex(int markerDefaultIndex) {
        // A negative index gives a negative remainder and throws ArrayIndexOutOfBoundsException.
        return shapeTypes[markerDefaultIndex % 9];
    }

    private boolean isFilledIndex(int markerDefaultIndex) {
        return markerDefaultIndex == 4 || markerDefaultIndex == 5 || markerDefaultIndex == 9;
    }

    /**
     * Gets whether the marker has a shadow.
     * @return True to display a shadow for the marker; otherwise false.
     */
    public boolean getHasShadow() {
        return shadowRecord.isBit4();
    }

    /**
     * Sets whether the marker has a shadow.
     * @param value true to display a shadow for the marker; otherwise false.
     */
    public void setHasShadow(boolean value) {
        shadowRecord.setBit4(value);
    }

    /**
     * Gets whether the series line is smoothed (first flag of the same record).
     */
    public boolean getSmoothedLine() {
        return shadowRecord.isBit1();
    }

    public void setSmoothedLine(boolean value) {
        shadowRecord.setBit1(value);
    }

    /**
     * Gets the second flag of the shadow record.
     * @return The value of the flag.
     */
    public boolean getShadowFlag() {
        return shadowRecord.isBit2();
    }

    /**
     * Sets the second flag of the shadow record.
     * @param value The new value of the flag.
     */
    public void setShadowFlag(boolean value) {
        shadowRecord.setBit2(value);
    }

    /**
     * Gets the size of the marker as an int value.
     * @return An int containing the marker size as an int value.
     */
    public int getSize() {
        // Stored in twips, returned in whole points, truncated. For example, 100 twips gives 5.
        return (int) UnitConverter.twipsToPoints((int) markerRecord.getDataValue());
    }

    /**
     * Sets the size of the marker as an int value.
     * @param value The size of the marker.
     */
    public void setSize(int value) throws IllegalArgumentException {
        // Accepts 2 to 72 points inclusive; for example 72 is stored as 1440 twips.
        if ((value < 2) || (value > 72))
            throw new IllegalArgumentException("MarkerSize must be between 2 and 72 inclusive.");
        markerRecord.setDataValue((long) UnitConverter.pointsToTwips((double) value));
    }

    /**
     * Gets the shape of the marker as a DataPointMarker.ShapeType enumeration.
     * @return The marker type.
     */
    public DataPointMarker.ShapeType getMarkerType() {
        return markerRecord.getShapeType();
    }

    /**
     * Sets the shape of the marker as a DataPointMarker.ShapeType enumeration.
     * @param value New shape of the marker.
     */
    public void setMarkerType(DataPointMarker.ShapeType value) throws IllegalArgumentException {
        if (value == null) throw new IllegalArgumentException("Type may not be null");
        markerRecord.setShapeType(value);
    }

    /**
     * Gets a value indicating whether a marker is displayed for the data point
     * @return True to display marker of the data point; false to hide the marker.
     */
    public boolean getVisible() {
        return getMarkerType() != DataPointMarker.ShapeType.None;
    }

    /**
     * Sets a value indicating whether a marker is displayed for the data point
     * @param value True to display marker of the data point; false to hide the marker.
     */
    public void setVisible(boolean value) {
        // Hiding remembers the current shape, and showing restores it; Square is used if nothing
        // was remembered yet.
        if (value) {
            if (!getVisible())
                setMarkerType(savedShapeType);
        } else {
            if (getVisible()) {
                savedShapeType = getMarkerType();
                setMarkerType(DataPointMarker.ShapeType.None);
            }
        }
    }

    /**
     * Gets the background (interior) color of the marker.
     * @return The background color of the marker.
     */
    public Color2 getBackgroundColor() {
        // Cached after the first read so repeated queries return the same object.
        if (backgroundColor == null)
            backgroundColor = palette.getColor(markerRecord.getBorderWidth());

        return backgroundColor;
    }

    /// <summary>
    /// Sets the background (interior) color of the marker.
    /// </summary>
    public void setBackgroundColor(Color2 value) {
        // Only palette colors are accepted, because the record stores a palette index alongside
        // the RGB value.
        if (value.isCustomColor())
            throw new IllegalArgumentException("DataPointMarker's BackgroundColor must not be a custom color.  Check Color.isCustomColor()");

        backgroundColor = value;
        // Writes both the index and the RGB value so the two stay in step.
        markerRecord.setBorderWidth(value.getIndex());
        markerRecord.setSecondaryColor(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));
    }

    /// <summary>
    /// Gets the foreground (border) color of the marker.
    /// </summary>
    public Color2 getForegroundColor() {
        if (foregroundColor == null)
            foregroundColor = palette.getColor(markerRecord.getSize());

        return foregroundColor;
    }

    public void setForegroundColor(Color2 value) {
        if (value.isCustomColor())
            throw new IllegalArgumentException("DataPointMarker's ForegroundColor must not be a custom color.  Check Color.isCustomColor()");

        foregroundColor = value;
        // The foreground index is stored in the size field, which is separate from the point size
        // kept in the data value.
        markerRecord.setSize(value.getIndex());
        markerRecord.setPrimaryColor(new RgbColor(value.getRed(), value.getGreen(), value.getBlue()));
    }

    /**
     * Gets the DataPointMarker corresponding to this model instance.
     * @return A DataPointMarker associated with this model object.
     */
    public DataPointMarker getMarker() {
        if (marker == null)
            marker = new DataPointMarkerWrapper(this);

        return marker;
    }

    public void setShowBackgroundColor(boolean value) {
        // The record stores the inverted flag
        markerRecord.setFilled(!value);
    }

    public boolean getShowBackgroundColor() {
        return !markerRecord.isFilled();
    }

    public void setShowForegroundColor(boolean value) {
        // The record stores the inverted flag
        markerRecord.setSmoothed (!value);
    }

    public boolean getShowForegroundColor() {
        return !markerRecord.isSmoothed();
    }

// Default marker shapes, picked by index modulo 9

    static {
        shapeTypes[0] = DataPointMarker.ShapeType.findByValue(2);
        shapeTypes[1] = DataPointMarker.ShapeType.findByValue(1);
        shapeTypes[2] = DataPointMarker.ShapeType.findByValue(3);
        shapeTypes[3] = DataPointMarker.ShapeType.findByValue(4);
        shapeTypes[4] = DataPointMarker.ShapeType.findByValue(5);
        shapeTypes[5] = DataPointMarker.ShapeType.findByValue(8);
        shapeTypes[6] = DataPointMarker.ShapeType.findByValue(9);
        shapeTypes[7] = DataPointMarker.ShapeType.findByValue(6);
        shapeTypes[8] = DataPointMarker.ShapeType.findByValue(7);
    }

}
