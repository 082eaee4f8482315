package com.zenbelia.excelwriter;

/**
 * Model for the primary or secondary category axis of one axis group, with lazily built and cached
 * views for the title, the gridlines, the axis line and the label font.
 */
class CategoryAxisModel {

    private ElementCategoryAxis axis;
    private ElementAxisGroup axisGroup;
    private CategoryAxis categoryAxisView = null;
    private TitleElement title = null;
    private FormatContext palette;
    private ChartFormatContext chart;
    private LineSettings majorGridlineFormat = null;
    private LineSettings minorGridlineFormat = null;
    private LineSettings axisLineFormat = null;
    private ElementFonts fonts;
    private CellFont labelFont = null;
    private ElementFormats formats;
    private ExcelReader chartModel;
    private boolean isSecondary = false;

    public CategoryAxisModel(ChartFormatContext chart, ElementAxisGroup axisGroup, ExcelReader chartModel, boolean isSecondary) {
        this.isSecondary = isSecondary;
        this.chart = chart;
        this.axisGroup = axisGroup;
        // isSecondary chooses the axis record here and also the title kind in getTitle.
        if (this.isSecondary) {
            axis = this.axisGroup.getDepthCategoryAxis();
        } else {
            axis = this.axisGroup.getCategoryAxis();
        }
        palette = chartModel.getPalette();
        fonts = chartModel.getFonts();
        formats = chartModel.getFormats();
        this.chartModel = chartModel;
        // Cleans unknown records off the axis when the model is created, so every later access
        // sees the cleaned axis.
        axis.removeUnknowns();
    }

    /**
     * Internal use only.  Gets the CategoryAxis view of this model.
     * @return CategoryAxis
     */
    public CategoryAxis getCategoryAxis() {
        if (categoryAxisView == null) {
            categoryAxisView = new CategoryAxisWrapper(this);
        }
        return categoryAxisView;
    }

    /**
     * Gets whether major tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @return The major tick mark type.
     */
    public Axis.TickType getMajorTickType() {
        // Maps the record's tick byte to the public TickType by its numeric value; the setter
        // performs the reverse mapping.
        return Axis.TickType.findByValue(axis.getSeriesFormat().getMajorTickType().getValue());
    }

    /**
     * Sets whether major tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @param value The new major tick mark type.
     */
    public void setMajorTickType(Axis.TickType value) {
        // The value is narrowed to a byte, so the enum values must fit in a byte.
        axis.getSeriesFormat().setMajorTickType(BorderStyle.fromValue((byte) value.getValue()));
    }

    /**
     * Gets whether minor tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @return The minor tick mark type.
     */
    public Axis.TickType getMinorTickType() {
        return Axis.TickType.findByValue(axis.getSeriesFormat().getMinorTickType().getValue());
    }

    /**
     * Sets whether minor tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @param value The new minor tick mark type.
     */
    public void setMinorTickType(Axis.TickType value) {
        axis.getSeriesFormat().setMinorTickType(BorderStyle.fromValue((byte) value.getValue()));
    }

    /**
     * Gets whether the order in which categories are plotted goes from bottom to top
     * rather than top to bottom.
     * @return A <b>boolean</b> indicating whether the order in which categories
     *  are plotted goes from bottom to top rather than top to bottom.
     */
    public boolean getValuesInReverseOrder() {
        return axis.getAreaRecord().isFlag4();
    }

    /**
     * Sets whether the order in which categories are plotted goes from bottom to top
     * rather than top to bottom.
     * @param value  New value.
     */
    public void setValuesInReverseOrder(boolean value) {
        axis.getAreaRecord().setFlag4(value);
    }

    /**
     * Gets the number of categories or series between tick-mark labels.
     * @return An <b>int</b> with the number of categories between tick-marks.
     */
    public int getCategoriesBetweenTickMarks() {
        return axis.getAreaRecord().getThirdValue();
    }

    /**
     * Sets the number of categories or series between tick-mark labels.
     * @param value  New value
     */
    public void setCategoriesBetweenTickMarks(int value) {
        axis.getAreaRecord().setThirdValue(value);
    }

    /**
     * Gets the category label frequency.
     * @return An <b>int</b> with the category label frequency.
     */
    public int getCategoriesBetweenTickMarkLabels() {
        return axis.getAreaRecord().getSecondValue();
    }

    /**
     * Sets the category label frequency.
     * @param value  New value
     */
    public void setCategoriesBetweenTickMarkLabels(int value) {
        axis.getAreaRecord().setSecondValue(value);
    }

    /**
     * Gets the midpoint value between categories.
     * @return A <b>boolean</b> indicating whether the axis crosses the midpoint value
     *  between categories.
     */
    public boolean getAxisCrossesMidCategory() {
        return axis.getAreaRecord().isFlag1();
    }

    /**
     * Sets the midpoint value between categories.
     * @param value  New value.
     */
    public void setAxisCrossesMidCategory(boolean value) {
        axis.getAreaRecord().setFlag1(value);
    }

    /**
     * Gets the value of the max category.
     * @return A <b>boolean</b> indicating whether the axis crosses the max category.
     */
    public boolean getAxisCrossesMaxCategory() {
        return axis.getAreaRecord().isFlag2();
    }

    /**
     * Sets the value of the max category.
     * @param value  New value.
     */
    public void setAxisCrossesMaxCategory(boolean value) {
        axis.getAreaRecord().setFlag2(value);
    }

    /**
     * Gets the category number where the value axis crosses this axis.
     * @return An <b>int</b> containing the category number where the value axis crosses
     *  this axis.
     */
    public int getValueCrossingPoint() {
        return axis.getAreaRecord().getFirstValue();
    }

    /**
     * Set the category number where the value axis crosses this axis.
     * @param value The new category number.
     */
    public void setValueCrossingPoint(int value) {
        axis.getAreaRecord().setFirstValue(value);
    }

    /**
     * Gets the position of tick-mark labels on the chart side.
     * @return One of the possible TickLabelPos types.
     */
    public Axis.TickLabelPos getTickLabelPosition() {
        return Axis.TickLabelPos.findByValue(axis.getSeriesFormat().getLabelPosition().getValue());
    }

    /**
     * Sets the position of tick-mark labels on the chart side.
     * @param value New value.
     */
    public void setTickLabelPosition(Axis.TickLabelPos value) {
        // A position of Invisible also turns off the radar-chart markers; every other position
        // turns them on.
        setRadarMarkersVisible(value != Axis.TickLabelPos.Invisible);
        // The label position is stored through a ColorIndex-typed field, keyed by the same numeric
        // value.
        axis.getSeriesFormat().setLabelPosition(ColorIndex.fromValue((byte) value.getValue()));
    }

    /**
     * Returns a Title object associated with this axis.
     * @return Returns the Title object of the category axis.
     */
    public TitleElement getTitle() {
        // Created on first use and cached afterward, so changes to isSecondary after construction
        // have no effect on the title.
        if (title == null) {
            if (isSecondary)
                title = new TitleElement(axisGroup.getZAxisText(chart.getSheet()), TitleElement.TitleKind.Z_AXIS_TITLE,
                                         chartModel, chart);
            else
                title = new TitleElement(axisGroup.getXAxisText(chart.getSheet()), TitleElement.TitleKind.X_AXIS_TITLE,
                                         chartModel, chart);
        }
        return title;
    }

    /**
     * Returns a Gridline entity represented by a LineFormat object that corresponds to the major gridlines for the
     * category axis.
     * @return Returns a LineFormat object that corresponds to the major gridlines for the category axis.
     */
    public LineSettings getMajorGridlineFormat() {
        if (majorGridlineFormat == null) {
            majorGridlineFormat = new LineSettings(axis.getMajorLine().getLineFormatRecord(), palette);
        }
        return majorGridlineFormat;
    }

    /**
     * Returns a Gridline entity represented by a LineFormat object that corresponds to the minor gridlines for the
     * category axis.
     * @return Returns a LineFormat object that corresponds to the minor gridlines for the category axis.
     */
    public LineSettings getMinorGridlineFormat() {
        if (minorGridlineFormat == null) {
            minorGridlineFormat = new LineSettings(axis.getMinorLine().getLineFormatRecord(), palette);
        }
        return minorGridlineFormat;
    }

    /**
     * Returns a LineFormat object that corresponds to the axis line for the category axis.
     * @return Returns a LineFormat object that corresponds to the axis line.
     */
    public LineSettings getAxisLineFormat() {
        if (axisLineFormat == null) {
            axisLineFormat = new LineSettings(axis.getAxisLine().getLineFormatRecord(), palette);
        }
        return axisLineFormat;
    }

    /**
     * Returns a CellFont object that represents the font of the text that
     * corresponds to the tick-mark labels on the category axis.
     * @return Returns a CellFont object that represents the font of the text.
     */
    public CellFont getLabelFont() {
        // The first call copies the shared font and points this axis at the copy, so later edits
        // to it don't change other elements that use the original font.
        if (labelFont == null) {
            ElementIndexedRecord font = fonts.copyRecord(axis.getSeriesIndexRecord().getSeriesIndex());
            axis.getSeriesIndexRecord().setSeriesIndex(font.getIndex());
            labelFont = new CellFont(font, palette);
        }
        return labelFont;
    }

    /**
     * Sets the CellFont object that represents the font of the text that
     * corresponds to the tick-mark labels on the category axis.
     * @param value A CellFont object that represents the font of the text.
     */
    public void setLabelFont(CellFont value) {
        labelFont = value;
        // Points the axis at the given font's index as is; no copy is made.
        axis.getSeriesIndexRecord().setSeriesIndex(labelFont.getIndex());
    }

    /**
     * Gets the axis type, which can be only DisplayType.TimeScale, DisplayType.Automatic,
     * or DisplayType.Category.
     * @return Can be DisplayType.TimeScale, DisplayType.Automatic, or DisplayType.Category.
     */
    public CategoryAxis.AxisDisplayType getDisplayType() {
        ChartSeriesRecord record = axis.getSeriesRecord();
        // Flag16 takes precedence: when both flags are set, the type reads as TimeScale.
        if (record.isFlag16())
            return CategoryAxis.AxisDisplayType.TimeScale;
        else if (record.isFlag128())
            return CategoryAxis.AxisDisplayType.Automatic;
        else
            return CategoryAxis.AxisDisplayType.Category;

    }

    /**
     * Sets the axis type, which can be only DisplayType.TimeScale, DisplayType.Automatic,
     * or DisplayType.Category.
     * @param value Can be DisplayType.TimeScale, DisplayType.Automatic, or DisplayType.Category.
     */
    public void setDisplayType(CategoryAxis.AxisDisplayType value) {
        ChartSeriesRecord record = axis.getSeriesRecord();
        // Each branch sets both flags, so exactly one state is stored at a time; Category means
        // both are clear.
        if (value == CategoryAxis.AxisDisplayType.TimeScale) {
            record.setFlag16(true);
            record.setFlag128(false);
        } else if (value == CategoryAxis.AxisDisplayType.Category) {
            record.setFlag128(false);
            record.setFlag16(false);
        } else // Automatic
        {
            record.setFlag128(true);
            record.setFlag16(false);
        }
    }

    public boolean hasAxisLineRecord() {
        return axis.getAxisLines().findLine(ChartLineTypeRecord.LineType.AXIS_LINE) != null;
    }

    /**
     * Gets a value indicating whether the category axis is visible.
     * @return True to make the category axis visible; false to make it invisible.
     */
    public boolean getVisible() {
        // With no axis-line record the axis counts as visible; otherwise any one of visible,
        // rounded or a non-None style is enough.
        if (hasAxisLineRecord())
        {
            LineSettings settings = getAxisLineFormat();
            return (settings.isVisible() || settings.isRounded() || settings.getStyle() != ChartLine.LineStyle.None);
        }
        return true; // Visible when this record is missing
    }

    /**
     * Sets a value indicating whether the category axis is visible.
     * @param value True to make the category axis visible; false otherwise.
     */
    public void setVisible(boolean value) {
        if (value)
        {
            // Showing the axis changes the line only when the record exists, because a missing
            // record already means visible.
            if (hasAxisLineRecord())
            {
                LineSettings settings = getAxisLineFormat();
                settings.setVisible(true);
                settings.setRounded(true);
                settings.setStyle(ChartLine.LineStyle.Solid);
            }
        }
        else
        {
            // Hiding goes through getAxisLineFormat even when no axis-line record exists yet.
            LineSettings settings = getAxisLineFormat();
            settings.setVisible(false);
            settings.setRounded(false);
            settings.setStyle(ChartLine.LineStyle.None);
        }

        // Radar marker visibility follows axis visibility.
        setRadarMarkersVisible(value);
    }

    private void setRadarMarkersVisible(boolean visible) {
        ChartType chartType = chart.getChartType();
        // Applies only to standard and filled radar charts; for other chart types this does
        // nothing.
        if (chartType == ChartType.Radar.StandardRadar || chartType == ChartType.Radar.Filled) {
            ElementChartGroup groupElement = chart.getChartGroupFor(chartType);
            if (groupElement != null) {
                ((RadarRecord)groupElement.getChartTypeElement().getRecord()).setEnabled(visible);
            }
        }
    }

    /**
     * Gets the number format of the category axis's labels, as a string
     * @return A number-format string
     */
    public String getNumberFormat() {
        SingleIntRecord numberFormat = axis.getIfmtRecord();
        return formats.getFormatString(numberFormat.getValue());
    }

    /**
     * Sets the number format of the category axis's labels, as a string,
     *  then applies it to the category axis's labels
     * @param value new NumberFormat.
     */
    public void setNumberFormat(String value) {
        // getOrCreate registers a new format string when needed, and its index is what gets
        // stored.
        axis.getIfmtRecord().setValue(formats.getOrCreate(value).getIndex());
    }
}
