package com.zenbelia.excelwriter;

/**
 * SettingsLineAreaScatter operate on the ChartGroup rather than the individual Series.
 */
class LineAreaScatterHelper
{
    private SettingsLineAreaScatter settings;
    private ElementChartGroup chartGroup = null;
    private ChartFormatContext chart = null;
    private LineSettings highLowLine = null;
    private LineSettings dropLine = null;
    private UpDownBarsData upDownBar = null;


    /**
     * Constructor.
     *
     * @param chart Chart used to reach the workbook's color settings.
     * @param chartGroup The chart group whose lines and bars are handled.
     */
    public LineAreaScatterHelper(ChartFormatContext chart, ElementChartGroup chartGroup)
    {
        this.chartGroup = chartGroup;
        this.chart = chart;
    }


    /**
     * Access to the public methods.
     */
    public SettingsLineAreaScatter getSettings()
    {
        if (this.settings == null)
        {
            this.settings = new SettingsLineAreaScatterWrapper(this);
        }
        return this.settings;
    }


    /**
     * Retrieves the ChartLine used for High-Low lines.
     *
     * If these lines do not exist in the Group, they are added.
     */
    public LineSettings getHighLowLine()
    {
        // The true argument creates the high-low lines when missing, so the first call also
        // switches them on.
        if (this.highLowLine == null)
        {
            ElementChartLine highLowLines =
                this.chartGroup.getChartLines().findLine(LinesRecord.LineType.HI_LO_LINES, true);
            this.highLowLine = new LineSettings(highLowLines.getLineFormat(), this.chart.getSheet().getContext().getPalette());
        }

        return this.highLowLine;
    }


    /**
     * Retrieves the ChartLine used for Drop lines.
     *
     * If these lines do not exist in the Group, they are added.
     */
    public LineSettings getDropLine()
    {
        // The true argument creates the drop lines when missing, so the first call also switches
        // them on.
        if (this.dropLine == null)
        {
            ElementChartLine dropLine =
                this.chartGroup.getChartLines().findLine(LinesRecord.LineType.DROP_LINES, true);
            this.dropLine = new LineSettings(dropLine.getLineFormat(), this.chart.getSheet().getContext().getPalette());
        }

        return this.dropLine;
    }


    /**
     * Retrieves the settings used for Up-Down Bars.
     */
    public UpDownBarsData getUpDownBar()
    {
        // Cached after first use; turning the bars off drops the cached object so it is built
        // again.
        if (this.upDownBar == null)
        {
            this.upDownBar = new UpDownBarsData(this.chartGroup.getDropBars(), this.chart.getSheet().getContext().getPalette());
        }
        return this.upDownBar;
    }


    /**
     * True if HighLow Lines are turned on.
     */
    public boolean getShowHighLowLines()
    {
        // The false argument only looks the lines up, so checking them never creates them.
        return (this.chartGroup.getChartLines().findLine(LinesRecord.LineType.HI_LO_LINES, false) != null);
    }

    /**
     * Allows the Hi-Lo lines to be turned on and off.
     */
    public void setShowHighLowLines(boolean value)
    {
        // Turning on reuses the getter, which creates the lines; turning off removes them from the
        // group.
        if (value)
            this.getHighLowLine();
        else
        {
            this.chartGroup.getChartLines().removeLine(LinesRecord.LineType.HI_LO_LINES);
            this.highLowLine = null;
        }
    }


    /**
     * True if Drop Lines are turned on.
     */
    public boolean getShowDropLines()
    {
        return (this.chartGroup.getChartLines().findLine(LinesRecord.LineType.DROP_LINES, false) != null);
    }

    /**
     * Allows the Drop lines to be turned on and off.
     */
    public void setShowDropLines(boolean value)
    {
        if (value)
            this.getDropLine();
        else
        {
            this.chartGroup.getChartLines().removeLine(LinesRecord.LineType.DROP_LINES);
            this.dropLine = null;
        }
    }


    /**
     * True if Up-Down Bars are turned on.
     */
    public boolean getShowUpDownBars()
    {
        return this.chartGroup.hasDropBars();
    }

    /**
     * Allows the Up-Down bars to be turned on and off.
     */
    public void setShowUpDownBars(boolean value)
    {
        // Turning on is done by building the cached data from the group's up-down bars.
        if (value)
            this.getUpDownBar();
        else
        {
            this.chartGroup.clearDropBars();
            this.upDownBar = null;
        }
    }
}
