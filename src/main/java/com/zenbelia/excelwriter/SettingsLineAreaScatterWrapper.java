package com.zenbelia.excelwriter;

/**
 * This class wraps a LineAreaScatterHelper.
 *
 * @see SettingsLineAreaScatter
 */
class SettingsLineAreaScatterWrapper implements SettingsLineAreaScatter
{
    protected LineAreaScatterHelper helper;


    /**
     * Constructor.
     *
     * @param helper LineAreaScatterHelper object that provides the functionality.
     */
    public SettingsLineAreaScatterWrapper(LineAreaScatterHelper helper)
    {
        this.helper = helper;
    }


    /**
     * Getter for the wrapped LineAreaScatterHelper.
     */
    public LineAreaScatterHelper getHelper()
    {
        return this.helper;
    }

    /**
     *  Getter for the HighLow Line.
     *
     * @see SettingsLineAreaScatter#getHighLowLine()
     */
    public ChartLine getHighLowLine()
    {
        // The first call creates the high-low lines if the group has none.
        return this.helper.getHighLowLine().getChartLine();
    }


    /**
     *  Getter for the Drop Line.
     *
     * @see SettingsLineAreaScatter#getDropLine()
     */
    public ChartLine getDropLine()
    {
        // The first call creates the drop lines if the group has none.
        return this.helper.getDropLine().getChartLine();
    }


    /**
     *  Getter for the Up Down Bar.
     *
     * @see SettingsLineAreaScatter#getUpDownBar()
     */
    public UpDownBar getUpDownBar()
    {
        return this.helper.getUpDownBar().getUpDownBar();
    }


    /**
     * @see SettingsLineAreaScatter#getShowHighLowLines()
     */
    public boolean getShowHighLowLines()
    {
        return this.helper.getShowHighLowLines();
    }

    /**
     * @see SettingsLineAreaScatter#setShowHighLowLines(boolean)
     */
    public void setShowHighLowLines(boolean value)
    {
        this.helper.setShowHighLowLines(value);
    }


    /**
     * @see SettingsLineAreaScatter#getShowDropLines()
     */
    public boolean getShowDropLines()
    {
        return this.helper.getShowDropLines();
    }

    /**
     * @see SettingsLineAreaScatter#setShowDropLines(boolean)
     */
    public void setShowDropLines(boolean value)
    {
        this.helper.setShowDropLines(value);
    }


    /**
     * @see SettingsLineAreaScatter#getShowUpDownBars()
     */
    public boolean getShowUpDownBars()
    {
        return this.helper.getShowUpDownBars();
    }

    /**
     * @see SettingsLineAreaScatter#setShowUpDownBars(boolean)
     */
    public void setShowUpDownBars(boolean value)
    {
        // Passing false removes the bars from the chart group.
        this.helper.setShowUpDownBars(value);
    }
}
