/*
 * Exposes a ValueAxisModel through the public ValueAxis interface by forwarding each property to
 * the model. Lines are handed out as ChartLine views of the model's format settings, the title as
 * the title element's cached text view, and fonts are converted between the public Font and the
 * model's native font. The adapter stores nothing besides the model.
 */
package com.zenbelia.excelwriter;

class ValueAxisAdapter implements ValueAxis
{
    /**
     * The backing axis model; every call reads or writes it directly.
     */
    protected ValueAxisModel axis;

    public ValueAxisAdapter(final ValueAxisModel axis)
    {
        this.axis = axis;
    }

    public ValueAxisModel getAxis()
    {
        return axis;
    }

    public double getMajorIncrement()
    {
        return axis.getMajorIncrement();
    }

    public void setMajorIncrement(final double value)
    {
        axis.setMajorIncrement(value);
    }

    public double getMinorIncrement()
    {
        return axis.getMinorIncrement();
    }

    public void setMinorIncrement(final double value)
    {
        axis.setMinorIncrement(value);
    }

    public boolean getCategoryAxisCrossMaxValue()
    {
        return axis.isLogScale();
    }

    public void setCategoryAxisCrossMaxValue(final boolean value)
    {
        axis.setLogScale(value);
    }

    public double getCategoryCrossingValue()
    {
        return axis.getMaximum();
    }

    public void setCategoryCrossingValue(final double value)
    {
        axis.setMaximum(value);
    }

    public boolean getUseLogarithmicScale()
    {
        return axis.getAutoCrossesAt();
    }

    public void setUseLogarithmicScale(final boolean value)
    {
        axis.setAutoCrossesAt(value);
    }

    public double getMaxValue()
    {
        return axis.getMinimum();
    }

    public void setMaxValue(final double value)
    {
        axis.setMinimum(value);
    }

    public double getMinValue()
    {
        return axis.getCrossesAt();
    }

    public void setMinValue(final double value)
    {
        axis.setCrossesAt(value);
    }

    public boolean getVisible()
    {
        return axis.isAxisVisible();
    }

    public void setVisible(final boolean value)
    {
        // Visibility is written with setVisible and read back through isAxisVisible.
        axis.setVisible(value);
    }

    public ChartLine getAxisLine()
    {
        // Each line getter returns the ChartLine view of the matching format settings, so edits to
        // it go to the model.
        return axis.getAxisLineFormat().getChartLine();
    }

    public ChartLine getMajorGridline()
    {
        return axis.getMajorGridlineFormat().getChartLine();
    }

    public Axis.TickType getMajorTickType()
    {
        return axis.getMajorTickType();
    }

    public void setMajorTickType(final Axis.TickType type)
    {
        axis.setMajorTickType(type);
    }

    public ChartLine getMinorGridline()
    {
        return axis.getMinorGridlineFormat().getChartLine();
    }

    public Axis.TickType getMinorTickType()
    {
        return axis.getMinorTickType();
    }

    public void setMinorTickType(final Axis.TickType type)
    {
        axis.setMinorTickType(type);
    }

    public ChartText getTitle()
    {
        // Returns the title element's cached view, so repeated calls give the same ChartText
        // object.
        return axis.getTitle().getTextView();
    }

    public Font getLabelFont()
    {
        // The model's native label font is wrapped as a public Font.
        return axis.getLabelFont().getFont();
    }

    public void setLabelFont(final Font font)
    {
        // Only fonts created by this library (FontWrapper) are accepted, and any other Font
        // implementation fails with ClassCastException. The model receives the native font.
        axis.setLabelFont(((FontWrapper) font).getNativeFont());
    }

    public boolean getValuesInReverseOrder()
    {
        return axis.getValuesInReverseOrder();
    }

    public void setValuesInReverseOrder(final boolean value)
    {
        axis.setValuesInReverseOrder(value);
    }

    public Axis.TickLabelPos getTickLabelPosition()
    {
        return axis.getTickLabelPosition();
    }

    public void setTickLabelPosition(final Axis.TickLabelPos pos)
    {
        axis.setTickLabelPosition(pos);
    }

    public String getNumberFormat()
    {
        // The number format string is passed through unchanged in both directions.
        return axis.getNumberFormat();
    }

    public void setNumberFormat(final String format)
    {
        axis.setNumberFormat(format);
    }
}
