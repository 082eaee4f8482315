package com.zenbelia.excelwriter;

/**
 * Model for the primary or secondary value axis of one axis group. The scale fields are stored
 * under general names: YMin holds the major increment, YMax the minor increment, Step the maximum,
 * XMax the minimum and XMin the crossing value.
 */
class ValueAxisModel {

    private ElementValueAxis valueAxis;
    private ElementAxisGroup axisGroup;
    private ValueAxis valueAxisView = null;
    private TitleElement title = null;
    private FormatContext palette;
    private ChartFormatContext chart;
    private LineSettings majorGridlineFormat = null;
    private LineSettings minorGridlineFormat = null;
    private LineSettings axisLineFormat = null;
    private ElementFonts fonts;
    private ElementFormats formats;
    private CellFont labelFont = null;
    private ExcelReader chartModel;
    private boolean isSecondary = false;

    public ValueAxisModel(ChartFormatContext chart, ElementAxisGroup axisGroup, ExcelReader chartModel, boolean isSecondary) {
        this.isSecondary = isSecondary;
        this.chart = chart;
        this.axisGroup = axisGroup;
        if (this.isSecondary) {
            valueAxis = this.axisGroup.getSecondaryValueAxis();
        } else {
            valueAxis = this.axisGroup.getValueAxis();
        }
        palette = chartModel.getPalette();
        fonts = chartModel.getFonts();
        formats = chartModel.getFormats();
        this.chartModel = chartModel;
        // Cleans unknown records off the axis when the model is created, as the category axis
        // does.
        valueAxis.removeUnknowns();
    }

    /**
     * Internal use only.  Gets the ValueAxis view of this model.
     * @return {@link ValueAxis}
     */
    public ValueAxis getValueAxis() {
        if (valueAxisView == null) {
            valueAxisView = new ValueAxisAdapter(this);
        }
        return valueAxisView;
    }

    /**
     * Gets whether major tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @return The major tick mark type.
     */
    public Axis.TickType getMajorTickType() {
        return Axis.TickType.findByValue(valueAxis.getAxisFormat().getMajorTickType().getValue());
    }

    /**
     * Sets whether major tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @param value The new major tick mark type.
     */
    public void setMajorTickType(Axis.TickType value) {
        valueAxis.getAxisFormat().setMajorTickType(BorderStyle.fromValue((byte) value.getValue()));
    }

    /**
     * Gets whether minor tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @return The minor tick mark type.
     */
    public Axis.TickType getMinorTickType() {
        return Axis.TickType.findByValue(valueAxis.getAxisFormat().getMinorTickType().getValue());
    }

    /**
     * Sets whether minor tick marks are crossing an axis to create inside, outside,
     * cross, or no tick marks.
     * @param value The new minor tick mark type.
     */
    public void setMinorTickType(Axis.TickType value) {
        valueAxis.getAxisFormat().setMinorTickType(BorderStyle.fromValue((byte) value.getValue()));
    }

    /**
     * Gets whether the values are plotted in reverse order.
     * @return True if the values are plotted in reverse order.
     */
    public boolean getValuesInReverseOrder() {
        return valueAxis.getLayoutRecord().isReverseOrder() ;
    }

    /**
     * Sets whether the values are plotted in reverse order.
     * @param value  New value.
     */
    public void setValuesInReverseOrder(boolean value) {
        valueAxis.getLayoutRecord().setReverseOrder(value);
    }

    /**
     * Gets the major increment of the value axis.
     * @return The major increment.
     */
    public double getMajorIncrement() {
        // The major increment is read from the field named YMin.
        return valueAxis.getLayoutRecord().getYMin();
    }

    /**
     * Sets the major increment of the value axis and turns off its automatic value.
     * @param value New value
     */
    public void setMajorIncrement(double value) {
        AxisScaleRecord scaleRecord = valueAxis.getLayoutRecord();
        scaleRecord.setYMin(value);
        // Clearing FlagC marks the major increment as explicitly set; setMinorIncrement checks
        // this flag.
        scaleRecord.setFlagC(false);
    }

    /**
     * Gets the minor increment of the value axis.
     * @return The minor increment.
     */
    public double getMinorIncrement() {
        return valueAxis.getLayoutRecord().getYMax();
    }

    /**
     * Sets the minor increment of the value axis and turns off its automatic value.
     * @param value The new minor increment.  Throws IllegalArgumentException if the major
     * increment is not automatic and value is greater than the major increment.
     */
    public void setMinorIncrement(double value) {
        AxisScaleRecord scaleRecord = valueAxis.getLayoutRecord();

        // The minor increment may not exceed the major one, but only when the major was set
        // explicitly. For example, with a major of 10 set, a minor of 20 throws, while 5 is
        // accepted.
        if (!scaleRecord.isFlagC() && (value > scaleRecord.getYMin()))
            throw new IllegalArgumentException("The value for the Minor Increment must be equal to or less than the value set for the Major Increment");

        scaleRecord.setYMax(value);
        // Clearing FlagD marks the minor increment as explicitly set.
        scaleRecord.setFlagD(false);
    }

    /**
     * Gets whether the value axis uses a logarithmic scale.
     * @return True if the value axis uses a logarithmic scale, False otherwise
     */
    public boolean isLogScale() {
        return valueAxis.getLayoutRecord().isFlag128();
    }

    /**
     * Sets whether the value axis uses logarithmic scale.
     * @param value True to apply logarithmic scaling to the value axis, False otherwise.
     */
    public void setLogScale(boolean value) {
        valueAxis.getLayoutRecord().setFlag128(value);
    }

    /**
     * Gets the maximum value of the axis.
     * @return The maximum value of the axis.
     */
    public double getMaximum() {
        return valueAxis.getLayoutRecord().getStep();
    }

    /**
     * Sets the maximum value of the axis and turns off its automatic value.
     * @param value The maximum value of the axis.
     */
    public void setMaximum(double value) {
        AxisScaleRecord scaleRecord = valueAxis.getLayoutRecord();
        scaleRecord.setStep(value);
        // Clearing FlagE marks the maximum as explicitly set.
        scaleRecord.setFlagE(false);
    }

    /**
     * Gets whether the crossing point of the value axis is determined automatically.
     * @return True if the crossing point is automatic.
     */
    public boolean getAutoCrossesAt() {
        return valueAxis.getLayoutRecord().isLogScale();
    }

    /**
     * Sets whether the crossing point of the value axis is determined automatically.
     * @param value True for an automatic crossing point.
     */
    public void setAutoCrossesAt(boolean value) {
        valueAxis.getLayoutRecord().setLogScale(value);
    }

    /**
     * Gets the minimum value of the axis.
     * @return The minimum value of the axis.
     */
    public double getMinimum() {
        return valueAxis.getLayoutRecord().getXMax();
    }

    /**
     * Sets the minimum value of the axis and turns off its automatic value.
     * @param value The minimum value of the axis.
     */
    public void setMinimum(double value) {
        AxisScaleRecord scaleRecord = valueAxis.getLayoutRecord();
        scaleRecord.setXMax(value);
        // Clearing FlagB marks the minimum as explicitly set.
        scaleRecord.setFlagB(false);
    }

    /**
     * Gets the value at which the other axis crosses this axis.
     * @return The value at which the other axis crosses this axis.
     */
    public double getCrossesAt() {
        return valueAxis.getLayoutRecord().getXMin();
    }

    /**
     * Sets the value at which the other axis crosses this axis.
     * @param value The value at which the other axis crosses this axis.
     */
    public void setCrossesAt(double value) {
        AxisScaleRecord scaleRecord = valueAxis.getLayoutRecord();
        scaleRecord.setXMin(value);
        // Clearing FlagA marks the crossing value as explicitly set.
        scaleRecord.setFlagA(false);
    }

    /**
     * Gets the position of tick-mark labels on the chart side.
     * @return New value.
     */
    public Axis.TickLabelPos getTickLabelPosition() {
        return Axis.TickLabelPos.findByValue(valueAxis.getAxisFormat().getLabelPosition().getValue());
    }

    /**
     * Sets the position of tick-mark labels on the chart side.
     * @param value New value.
     */
    public void setTickLabelPosition(Axis.TickLabelPos value) {
        // Unlike the category axis, this does not change radar marker visibility.
        valueAxis.getAxisFormat().setLabelPosition(ColorIndex.fromValue((byte) value.getValue()));
    }

    /**
     * Returns a Title object associated with this axis.
     * @return Returns the Title object of the value axis.
     */
    public TitleElement getTitle() {
        if (title == null) {
            // The secondary value axis takes its title from the category-axis title slot, with
            // kind CATEGORY_AXIS.
            if (isSecondary)
                title = new TitleElement(axisGroup.getXAxisText(chart.getSheet()), TitleElement.TitleKind.X_AXIS_TITLE,
                                         chartModel, chart);
            else
                title = new TitleElement(axisGroup.getYAxisText(chart.getSheet()), TitleElement.TitleKind.Y_AXIS_TITLE,
                                         chartModel, chart);
        }
        return title;
    }

    /**
     * Returns a Gridline entity represented by a LineFormat object that corresponds to the major gridlines for the
     * value axis.
     * @return Returns a LineFormat object that corresponds to the major gridlines for the value axis.
     */
    public LineSettings getMajorGridlineFormat() {
        if (majorGridlineFormat == null) {
            majorGridlineFormat = new LineSettings(valueAxis.getMajorLine().getLineFormatRecord(), palette);
        }
        return majorGridlineFormat;
    }

    /**
     * Returns a Gridline entity represented by a LineFormat object that corresponds to the minor gridlines for the
     * value axis.
     * @return Returns a LineFormat object that corresponds to the minor gridlines for the value axis.
     */
    public LineSettings getMinorGridlineFormat() {
        if (minorGridlineFormat == null) {
            minorGridlineFormat = new LineSettings(valueAxis.getMinorLine().getLineFormatRecord(), palette);
        }
        return minorGridlineFormat;
    }

    /**
     * Returns a LineFormat object that corresponds to the axis line for the value axis.
     * @return Returns a LineFormat object that corresponds to the axis line.
     */
    public LineSettings getAxisLineFormat() {
        if (axisLineFormat == null) {
            axisLineFormat = new LineSettings(valueAxis.getAxisLine().getLineFormatRecord(), palette);
        }
        return axisLineFormat;
    }

    /**
     * Gets a CellFont object that represents the font of the text that corresponds to the tick-mark labels on
     * the value axis.
     * @return Returns a CellFont object that represents the font of the text.
     */
    public CellFont getLabelFont() {
        if (labelFont == null) {
            // The first call copies the shared font and points this axis at the copy, so edits
            // stay local to this axis.
            ElementIndexedRecord font = fonts.copyRecord(valueAxis.getFontRecord().getSeriesIndex());
            valueAxis.getFontRecord().setSeriesIndex(font.getIndex());
            labelFont = new CellFont(font, palette);
        }
        return labelFont;
    }

    /**
     * Sets the CellFont object that represents the font of the text that corresponds to the tick-mark
     * labels on the value axis.
     * @param value A CellFont object that represents the font of the text.
     */
    public void setLabelFont(CellFont value) {
        labelFont = value;
        valueAxis.getFontRecord().setSeriesIndex(labelFont.getIndex());
    }

    public boolean hasAxisLineRecord() {
        return valueAxis.getAxisLines().findLine(ChartLineTypeRecord.LineType.AXIS_LINE) != null;
    }

    /**
     * Gets a value indicating whether the value axis is visible.
     * @return True if the value axis is visible; false otherwise.
     */
    public boolean isAxisVisible() {
        // A missing axis-line record counts as visible.
        if (hasAxisLineRecord()) {
            LineSettings settings = getAxisLineFormat();
            return (settings.isVisible() || settings.isRounded() || settings.getStyle() != ChartLine.LineStyle.None);
        }
        return true; // Visible when this record is missing
    }

    /**
     * Sets a value indicating whether the value axis is visible.
     * @param value True to make the value axis visible; false to make it invisible.
     */
    public void setVisible(boolean value) {
        // Unlike the category axis, setting visibility here leaves the radar markers unchanged.
        if (value) {
            if (hasAxisLineRecord()) {
                LineSettings settings = getAxisLineFormat();
                settings.setVisible(true);
                settings.setRounded(true);
                settings.setStyle(ChartLine.LineStyle.Solid);
            }
        } else {
            LineSettings settings = getAxisLineFormat();
            settings.setVisible(false);
            settings.setRounded(false);
            settings.setStyle(ChartLine.LineStyle.None);
        }
    }

    /**
     * Gets the number format of the value axis's labels, as a string.
     * @return A number-format string
     */
    public String getNumberFormat() {
        SingleIntRecord numberFormat = valueAxis.getFormatRecord();
        return formats.getFormatString(numberFormat.getValue());
    }

    /**
     * Sets the number format of the value axis's labels, as a string,
     * then applies it to the value axis's labels.
     * @param value new NumberFormat.
     */
    public void setNumberFormat(String value) {
        valueAxis.getFormatRecord().setValue(formats.getOrCreate(value).getIndex());
    }
}
