package com.zenbelia.excelwriter;

/**
 * Adapts a CategoryAxisModel to the CategoryAxis interface; each property delegates to the model,
 * and the model caches the views.
 */
class CategoryAxisWrapper implements CategoryAxis {

    protected CategoryAxisModel model;

    /// <summary>
    /// For internal use only. Wraps a CategoryAxisModel such that EWX can use the API defined
    /// by the CategoryAxis interface.
    /// </summary>
    /// <param name="model">A CategoryAxisModel</param>
    public CategoryAxisWrapper(CategoryAxisModel model) {
        this.model = model;
    }

    /// <summary>
    /// For internal use only. Gets the CategoryAxisModel that this wraps.
    /// </summary>
    /// <returns>The CategoryAxisModel that this wraps.</returns>
    public CategoryAxisModel getModel() {
        return model;
    }

    /// <summary>
    /// Gets or sets whether the axis crosses the midpoint value between categories.
    /// </summary>
    public boolean getAxisCrossesMidCategory() {
        return model.getAxisCrossesMidCategory();
    }

    public void setAxisCrossesMidCategory(boolean value) {
        model.setAxisCrossesMidCategory(value);
    }

    /// <summary>
    /// Gets or sets whether the axis crosses the max category.
    /// </summary>
    public boolean getAxisCrossesMaxCategory() {
        return model.getAxisCrossesMaxCategory();
    }

    public void setAxisCrossesMaxCategory(boolean value) {
        model.setAxisCrossesMaxCategory(value);
    }

    /// <summary>
    /// Gets or sets the category number where the value (Y) axis crosses the category axis.
    /// </summary>
    public int getValueCrossingPoint() {
        return model.getValueCrossingPoint();
    }

    public void setValueCrossingPoint(int value) {
        model.setValueCrossingPoint(value);
    }

    /// <summary>
    /// Gets or sets the number of categories or series between tick-mark labels.
    /// </summary>
    public int getCategoriesBetweenTickMarks() {
        return model.getCategoriesBetweenTickMarks();
    }

    public void setCategoriesBetweenTickMarks(int value) {
        model.setCategoriesBetweenTickMarks(value);
    }

    /// <summary>
    /// Gets or sets the category label frequency.
    /// </summary>
    public int getCategoriesBetweenTickMarkLabels() {
        return model.getCategoriesBetweenTickMarkLabels();
    }

    public void setCategoriesBetweenTickMarkLabels(int value) {
        model.setCategoriesBetweenTickMarkLabels(value);
    }

    /// <summary>
    /// Gets or sets the axis type.
    /// </summary>
    public CategoryAxis.AxisDisplayType getDisplayType() {
        return model.getDisplayType();
    }

    public void setDisplayType(CategoryAxis.AxisDisplayType value) {
        model.setDisplayType(value);
    }

    /// <summary>
    /// Gets or sets whether the category axis is visible.
    /// </summary>
    public boolean getVisible() {
        return model.getVisible();
    }

    public void setVisible(boolean value) {
        model.setVisible(value);
    }

    /// <summary>
    /// Gets the ChartLine object containing formatting and display settings for the axis line.
    /// </summary>
    public ChartLine getAxisLine() {
        // Goes through the model's cached LineSettings, so repeated calls share one line object.
        return model.getAxisLineFormat().getChartLine();
    }

    /// <summary>
    /// Gets the ChartLine object containing formatting and display settings for the major gridlines.
    /// </summary>
    public ChartLine getMajorGridline() {
        return model.getMajorGridlineFormat().getChartLine();
    }

    /// <summary>
    /// Gets or sets whether major tick marks are crossing an axis to create inside, outside,
    /// cross, or no tick marks.
    /// </summary>
    public Axis.TickType getMajorTickType() {
        return model.getMajorTickType();
    }

    public void setMajorTickType(Axis.TickType value) {
        model.setMajorTickType(value);
    }

    /// <summary>
    /// Gets the ChartLine object containing formatting and display settings for the minor gridlines.
    /// </summary>
    public ChartLine getMinorGridline() {
        return model.getMinorGridlineFormat().getChartLine();
    }

    /// <summary>
    /// Gets or sets whether minor tick marks are crossing an axis to create inside, outside,
    /// cross, or no tick marks.
    /// </summary>
    public Axis.TickType getMinorTickType() {
        return model.getMinorTickType();
    }

    public void setMinorTickType(Axis.TickType value) {
        model.setMinorTickType(value);
    }

    /// <summary>
    /// Gets the title associated with this axis.
    /// </summary>
    public ChartText getTitle() {
        // The title is created lazily by the model, on the first call to this method.
        return model.getTitle().getTextView();
    }

    /// <summary>
    /// Gets or sets the font of the text that corresponds to the
    /// tick-mark labels on the category axis.
    /// </summary>
    public Font getLabelFont() {
        // The first read copies the shared font; see CategoryAxisModel.getLabelFont.
        return model.getLabelFont().getFont();
    }

    public void setLabelFont(Font value) {
        // Only FontWrapper instances are accepted; the native CellFont is passed on and its index
        // is stored.
        model.setLabelFont(((FontWrapper) value).getNativeFont());
    }

    /// <summary>
    /// Gets whether the order in which categories are plotted goes from bottom to top
    /// rather than top to bottom.
    /// </summary>
    public boolean getValuesInReverseOrder() {
        return model.getValuesInReverseOrder();
    }

    public void setValuesInReverseOrder(boolean value) {
        model.setValuesInReverseOrder(value);
    }

    /// <summary>
    /// Gets the position of tick-mark labels on the axis.
    /// </summary>
    public Axis.TickLabelPos getTickLabelPosition() {
        return model.getTickLabelPosition();
    }

    public void setTickLabelPosition(Axis.TickLabelPos value) {
        // Setting Invisible also hides the radar markers.
        model.setTickLabelPosition(value);
    }

    /// <summary>
    /// Gets or sets the number format of the axis's labels, as a string
    /// </summary>
    public String getNumberFormat() {
        return model.getNumberFormat();
    }

    public void setNumberFormat(String value) {
        model.setNumberFormat(value);
    }

}
