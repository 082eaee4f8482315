package com.zenbelia.excelwriter;

/**
 * <code>ValueAxis</code> instances represent the value
 * or depth axis of a chart.
 * The axis can be modified, such as having the units
 * for the axis changed.
 * <p>
 * Grid lines, ticks, ticks placement and labels can also be
 * manipulated and the <code>ValueAxis</code> can also be hidden.
 * <p>
 * In order to reverse the order of the axis
 * <code>setValuesInReverseOrder</code>
 * is called with a value of <code>true</code>.
 *
 * @see Axis
 */


public interface ValueAxis extends Axis {
    /**
     * Returns the major increment (spacing between major tick marks)
     * of the axis.
     */
    double getMajorIncrement();

    /**
     * Sets the major increment (spacing between major tick marks)
     * of the axis.
     */
    void setMajorIncrement(double incremental);

    /**
     * Returns the minor increment (spacing between minor tick marks)
     * of the axis.
     */
    double getMinorIncrement();

    /**
     * Sets the minor increment (spacing between minor tick marks)
     * of the axis.
     */
    void setMinorIncrement(double incremental);

    /**
     * Returns whether the category axis crosses this value axis
     * at its maximum value.
     *
     * @return boolean value
     */
    boolean getCategoryAxisCrossMaxValue();

    /**
     * Sets whether the category axis crosses this value axis
     * at its maximum value.
     */
    void setCategoryAxisCrossMaxValue(boolean bCrossMax);

    /**
     * The category (X) axis crosses this value axis at this value.
     *
     * @return a double value
     */
    double getCategoryCrossingValue();

    /**
     * The category (X) axis crosses this value axis at this value.
     */
    void setCategoryCrossingValue(double d);

    /**
     * Returns whether a logarithmic rather than a linear scale is
     * used for the value axis.
     */
    boolean getUseLogarithmicScale();

    /**
     * Sets whether a logarithmic rather than a linear scale is
     * used for the value axis.
     */
    void setUseLogarithmicScale(boolean bLog);

    /**
     * Returns the value where scaling of the axis ends.
     */
    double getMaxValue();

    /**
     * Sets the value where scaling of the axis ends.
     *
     * @param d The maximum value of the axis.
     */
    void setMaxValue(double d);

    /**
     * Returns the value where scaling of the axis begins.
     */
    double getMinValue();

    /**
     * Sets the value where scaling of the axis begins.
     *
     * @param d The minimum value of the axis.
     */
    void setMinValue(double d);

    /**
     * Returns whether the value axis is visible.
     *
     * @return <code>true</code> if the value axis is visible.
     *         Otherwise, <code>false</code> is returned.
     */
    boolean getVisible();


    /**
     * Makes the value axis visible or invisible.
     *
     * @param b A boolean value as to whether to display the axis or not.
     *          <code>true</code> means display the axis,
     *          <code>false</code> means not to display the axis.
     */
    void setVisible(boolean b);

    /**
     * Returns the line used to represent the value axis, which
     * allows formatting of that line.
     *
     * @return A <code>ChartLine</code> object used to represent the
     *         axis.
     */
    ChartLine getAxisLine();

    /**
     * Returns the line used to represent the value axis's major
     * gridlines, which allows formatting of those lines.
     *
     * @return A <code>ChartLine</code> object used to represent the
     *         axis's major grid line.
     */
    ChartLine getMajorGridline();

    /**
     * Returns the current major tick mark type of this axis.
     */
    Axis.TickType getMajorTickType();

    /**
     * Sets the major tick mark type of this axis.
     *
     * @see Axis.TickType
     */
    void setMajorTickType(Axis.TickType newMajorTickType);

    /**
     * Returns the line used to represent the value axis's minor
     * gridlines, which allows formatting of those lines.
     *
     * @return A <code>ChartLine</code> object used to represent the
     *         axis's minor grid line.
     */
    ChartLine getMinorGridline();

    /**
     * Returns the current minor tick mark type of this axis.
     */
    Axis.TickType getMinorTickType();

    /**
     * Sets the minor tick mark type of this axis.
     *
     * @see Axis.TickType
     */
    void setMinorTickType(Axis.TickType newMinorTickType);

    /**
     * Returns the <code>ChartText</code> object that represents
     * this axis's title on a chart.
     *
     * @return a <code>ChartText</code> object
     */
    ChartText getTitle();

    /**
     * Gets the font to be used for the labels for the selected axis.
     */
    Font getLabelFont();

    /**
     * Sets the font used to display the axis labels.
     */
    void setLabelFont(Font newLabelFont);

    /**
     * Returns whether the axis values run from maximum to minimum.
     */
    boolean getValuesInReverseOrder();

    /**
     * Passing true reverses the axis, as the type description says.
     */
    void setValuesInReverseOrder(boolean bReverse);

    /**
     * Returns the position of the tick labels of this axis.
     *
     * @see Axis.TickLabelPos
     */
    Axis.TickLabelPos getTickLabelPosition();

    /**
     * Sets the position of the tick labels of this axis.
     *
     * @param position Text location to be set.
     * @see Axis.TickLabelPos
     */
    void setTickLabelPosition(Axis.TickLabelPos position);

    /**
     * Get the tick label number format for a value axis.
     */
    String getNumberFormat();

    /**
     * Sets the tick label number format for a value axis.
     */
    void setNumberFormat(String newNumberFormat);
}
