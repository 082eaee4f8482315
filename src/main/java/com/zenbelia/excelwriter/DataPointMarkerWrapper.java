package com.zenbelia.excelwriter;

/**
 * Adapts a DataPointMarkerModel to the DataPointMarker interface; validation happens in the model.
 */
class DataPointMarkerWrapper implements DataPointMarker {

    protected DataPointMarkerModel model;

    public DataPointMarkerWrapper(DataPointMarkerModel model) {
        this.model = model;
    }

    /// <summary>
    /// For internal use only. Gets the DataPointMarkerModel this is wrapping.
    /// </summary>
    /// <returns>The DataPointMarkerModel this is wrapping.</returns>
    public DataPointMarkerModel getModel() {
        return model;
    }

    /// <summary>
    /// Gets or sets whether the marker has a shadow..
    /// </summary>
    public boolean getHasShadow() {
        return model.getHasShadow();
    }

    public void setHasShadow(boolean value) {
        model.setHasShadow(value);
    }

    /// <summary>
    /// Gets or sets the size of the marker.
    /// </summary>
    public int getSize() {
        return model.getSize();
    }

    public void setSize(int value) {
        // Throws IllegalArgumentException when the size is outside 2 to 72.
        model.setSize(value);
    }

    /// <summary>
    /// Gets or sets the shape of the marker.
    /// </summary>
    public DataPointMarker.ShapeType getMarkerType() {
        return model.getMarkerType();
    }

    public void setMarkerType(DataPointMarker.ShapeType value) {
        // Throws IllegalArgumentException for null.
        model.setMarkerType(value);
    }

    /// <summary>
    /// Gets or sets the background (interior) color of the marker.
    /// </summary>
    public Color getBackgroundColor() {
        return model.getBackgroundColor().toColor();
    }

    public void setBackgroundColor(Color value) {
        // Only ColorImpl instances are accepted, and custom colors are rejected by the model.
        model.setBackgroundColor(((ColorImpl) value).getColor());
    }

    /// <summary>
    /// Gets or sets the color of the foreground (border) of the marker.
    /// </summary>
    public Color getForegroundColor() {
        return model.getForegroundColor().toColor();
    }

    public void setForegroundColor(Color value) {
        model.setForegroundColor(((ColorImpl) value).getColor());
    }

    /// <summary>
    /// Gets or sets a value indicating whether a marker is displayed for the data point.
    /// </summary>
    public boolean getVisible() {
        return model.getVisible();
    }

    public void setVisible(boolean value) {
        // Hiding remembers the current shape so that showing again restores it.
        model.setVisible(value);
    }

    /// <summary>
    /// Gets or sets whether the background (interior) color of the marker is filled in.
    /// </summary>
    public boolean getShowBackgroundColor() {
        return model.getShowBackgroundColor();
    }

    public void setShowBackgroundColor(boolean value) {
        // Stored inverted in the record's filled flag.
        model.setShowBackgroundColor(value);
    }

    /// <summary>
    /// Gets or sets whether the foreground (border) of the marker is filled in.
    /// </summary>
    public boolean getShowForegroundColor() {
        return model.getShowForegroundColor();
    }

    public void setShowForegroundColor(boolean value) {
        // Stored inverted in the record's smoothed flag.
        model.setShowForegroundColor(value);
    }
}
