package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the plus and minus error bars of one series on one axis and keeps their shared settings in
 * step.
 */
class ErrorBarPair
{
    private ErrorBar errorBar = null;
    private ElementSeriesCollection seriesCollection = null;
    private SeriesItem chartGroup = null;
    private ErrorBarAxis axis = null;

    // Bar of the axis' plus type.  Holds the custom minus formula.
    private ElementSeriesErrorBar plusBar = null;

    // Bar of the axis' minus type.  Holds the custom plus formula.
    private ElementSeriesErrorBar minusBar = null;

    private ErrorBar.BarDirection direction = null;
    private LineSettings lineSettings = null;

    /**
     * Constructor.
     *
     * @param seriesCollection -- The collection holding the error bars.
     * @param chartGroup -- The series the error bars belong to.
     * @param axis -- The axis of the error bars.
     */
    public ErrorBarPair(ElementSeriesCollection seriesCollection, SeriesItem chartGroup, ErrorBarAxis axis)
    {
        this.seriesCollection = seriesCollection;
        this.chartGroup = chartGroup;
        this.axis = axis;
        this.initialize();
    }

    private void initialize()
    {
        // Sorts the series' existing error bars into the minus and plus slots by their custom
        // range type; bars of other types are ignored.
        Enumeration seriesChildren = this.seriesCollection.getErrorBars(chartGroup.getSeriesIndex()).elements();
        while (seriesChildren.hasMoreElements())
        {
            ElementSeriesErrorBar errorBar = (ElementSeriesErrorBar)seriesChildren.nextElement();

            ErrorBarRecord.BarType barType = errorBar.getCustomRange();
            if (barType == axis.getMinusType())
            {
                this.minusBar = errorBar;
            }
            else if (barType == axis.getPlusType())
            {
                this.plusBar = errorBar;
            }
        }

        // The direction is derived from which bars exist, and any missing bar is added here, so
        // both fields are non-null after this step.
        if (this.minusBar != null && this.plusBar != null)
        {
            // Have both.
            this.direction = ErrorBar.BarDirection.Both;
        }
        else if (this.minusBar != null && this.plusBar == null)
        {
            // Have only Minus.
            this.direction = ErrorBar.BarDirection.Plus;

            // Add the Plus.  Copy from the minus to get all the settings.
            this.plusBar = (ElementSeriesErrorBar)this.minusBar.duplicate();
            // The copy still carries the minus type, so it is retyped here, otherwise both slots
            // would hold the same type.
            this.plusBar.setCustomRange(this.axis.getPlusType());
        }
        else if (this.minusBar == null && this.plusBar != null)
        {
            // Have only Plus.
            this.direction = ErrorBar.BarDirection.Minus;

            // Add the Minus.  Copy from the Plus to get all the settings.
            this.minusBar = (ElementSeriesErrorBar)this.plusBar.duplicate();
            // The copy still carries the plus type, so it is retyped here.
            this.minusBar.setCustomRange(this.axis.getMinusType());
        }
        else
        {
            // Have neither.
            this.direction = ErrorBar.BarDirection.None;

            // Add the Minus.
            this.minusBar = ElementSeriesErrorBar.create();
            // Fresh bars get the axis types and the series index before any setter touches them.
            this.minusBar.setCustomRange(this.axis.getMinusType());
            this.minusBar.setIndex(this.chartGroup.getSeriesIndex());

            // Add the Plus.
            this.plusBar = ElementSeriesErrorBar.create();
            this.plusBar.setCustomRange(this.axis.getPlusType());
            this.minusBar.setIndex(this.chartGroup.getSeriesIndex());

            // By default, show lines only.
            this.setTShaped(true);
        }

        // Called for its side effect: it creates any missing area and line formats and sets new
        // bars' lines to the default color.
        this.getLineSettings(); // Create the LineSettings object from the lines' formats.
    }

    /**
     * Returns the public ErrorBar object, creating it on first use.
     */
    public ErrorBar getErrorBar()
    {
        // Created once and cached, so repeated calls return the same wrapper.
        if (this.errorBar == null)
        {
            this.errorBar = new ErrorBarWrapper(this);
        }
        return this.errorBar;
    }

    public LineSettings getLineSettings()
    {
        // Built once from both bars' line formats, so a color set through it reaches both bars.
        if (this.lineSettings == null)
        {
            // The Plus and Minus will have the same line format.
            FormatContext colorManager = this.chartGroup.getChartBook().getContext().getPalette();
            LineFormatRecord minus = this.lookupLineFormat(this.minusBar, colorManager);
            LineFormatRecord plus = this.lookupLineFormat(this.plusBar, colorManager);
            this.lineSettings = new LineSettings(minus, plus, colorManager);

            // New bars start both lines with the default color; read bars keep theirs.
            if (this.direction == ErrorBar.BarDirection.None)
            {
                PaletteColor2 auto = PaletteColor2.PALETTE_69;
                this.lineSettings.setColor(auto);
            }
        }
        return this.lineSettings;
    }

    /**
     * Returns the line format of the given bar, creating the area and line formats
     * when they are missing.
     */
    private LineFormatRecord lookupLineFormat(ElementSeriesErrorBar errorBar, FormatContext colorManager)
    {
        LineFormatRecord lineFormat = null;
        // The area pattern is looked up or created before the line format, so each bar ends up
        // with both records.
        ElementDataFormat subrecords = errorBar.getDataFormats().getMainFormat();


        // Patterns first.
        AreaPatternRecord areaPattern = (AreaPatternRecord)subrecords.findRecord((short)4106);
        if (areaPattern == null)
            areaPattern = (AreaPatternRecord)subrecords.addRecord((short)4106);


        // Then lines.
        lineFormat = (LineFormatRecord)subrecords.findRecord((short)4103);
        if (lineFormat == null)
            lineFormat = (LineFormatRecord)subrecords.addRecord((short)4103);

        return lineFormat;
    }

    /**
     * Getter for the custom minus range formula.
     */
    public String getCustomMinusFormula()
    {
        // Reads the formula from plusBar, which holds the custom minus formula as the field
        // comments state.
        return this.plusBar.getLinkedData()
            .findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES)
                .getFormulaString((Workbook2)this.chartGroup.getChartBook());
    }

    /**
     * Setter for the custom minus range formula.
     * Called by ErrorBarWrapper#setCustomMinusFormula().
     */
    public void setCustomMinusFormula(String value)
    {
        // Writes to plusBar, which holds the custom minus formula; the value type then becomes
        // Custom for both bars.
        this.plusBar.getLinkedData()
            .findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES)
                .setFormula(value, this.chartGroup.getChartBook());
        this.setValueType(ErrorBar.ErrorValueType.Custom);

        // Set our direction up properly.
        if (this.direction == ErrorBar.BarDirection.None)
            this.setDirection(ErrorBar.BarDirection.Minus);
        else if (this.direction == ErrorBar.BarDirection.Plus)
            this.setDirection(ErrorBar.BarDirection.Both);
    }


    /**
     * Getter for the custom plus range formula.
     */
    public String getCustomPlusFormula()
    {
        // Reads the formula from minusBar, which holds the custom plus formula.
        return this.minusBar.getLinkedData()
            .findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES)
                .getFormulaString((Workbook2)this.chartGroup.getChartBook());
    }

    /**
     * Setter for the custom plus range formula.
     * Called by ErrorBarWrapper#setCustomPlusFormula().
     */
    public void setCustomPlusFormula(String value)
    {
        // Writes to minusBar, which holds the custom plus formula; the value type then becomes
        // Custom for both bars.
        this.minusBar.getLinkedData()
            .findByLinkType(LinkedReferenceRecord.LinkIdentifier.VALUES)
                .setFormula(value, this.chartGroup.getChartBook());
        this.setValueType(ErrorBar.ErrorValueType.Custom);

        // Set our direction up properly.
        if (this.direction == ErrorBar.BarDirection.None)
            this.setDirection(ErrorBar.BarDirection.Plus);
        else if (this.direction == ErrorBar.BarDirection.Minus)
            this.setDirection(ErrorBar.BarDirection.Both);
    }


    public boolean getTShaped()
    {
        // Only the minus bar is read, since setTShaped writes the same value to both bars.
        return this.minusBar.isEndCapShown();
    }

    public void setTShaped(boolean s)
    {
        // Both bars always share the setting.
        this.minusBar.setEndCapShown(s);
        this.plusBar.setEndCapShown(s);
    }


    public double getValue()
    {
        // Both values are always the same.
        return this.minusBar.getErrorValue();
    }

    public void setValue(double v)
    {
        // Both bars always share the value.
        this.minusBar.setErrorValue(v);
        this.plusBar.setErrorValue(v);
    }


    public ErrorBar.ErrorValueType getValueType()
    {
        // Both values are always the same.
        return this.minusBar.getErrorValueType();
    }

    public void setValueType(ErrorBar.ErrorValueType valueType)
    {
        // Both bars always share the value type.
        this.minusBar.setErrorValueType(valueType);
        this.plusBar.setErrorValueType(valueType);
    }


    public ErrorBar.BarDirection getDirection()
    {
        return this.direction;
    }

    /**
     * Adds or removes the underlying bars to move from the current direction to the new one.
     */
    public void setDirection(ErrorBar.BarDirection newDirection)
    {
        // Returns early so a bar is never added to or removed from the collection twice.
        if (this.direction == newDirection)
            return;

        // From Both, each target direction removes the bars it no longer shows.
        if (this.direction == ErrorBar.BarDirection.Both)
        {
            if (newDirection == ErrorBar.BarDirection.None)
            {
                this.disableBar(this.minusBar);
                this.disableBar(this.plusBar);
            }
            else if (newDirection == ErrorBar.BarDirection.Minus)
                this.disableBar(this.minusBar);
            else if (newDirection == ErrorBar.BarDirection.Plus)
                this.disableBar(this.plusBar);
        }
        else if (this.direction == ErrorBar.BarDirection.Minus)
        {
            // Direction Minus keeps plusBar in the collection, so these branches treat plusBar as
            // the shown bar.
            if (newDirection == ErrorBar.BarDirection.None)
                this.disableBar(this.plusBar);
            else if (newDirection == ErrorBar.BarDirection.Plus)
            {
                this.disableBar(this.plusBar);
                this.enableBar(this.minusBar);
            }
            else if (newDirection == ErrorBar.BarDirection.Both)
                this.enableBar(this.minusBar);
        }
        else if (this.direction == ErrorBar.BarDirection.Plus)
        {
            // Direction Plus keeps minusBar in the collection, so these branches treat minusBar as
            // the shown bar.
            if (newDirection == ErrorBar.BarDirection.None)
                this.disableBar(this.minusBar);
            else if (newDirection == ErrorBar.BarDirection.Minus)
            {
                this.disableBar(this.minusBar);
                this.enableBar(this.plusBar);
            }
            else if (newDirection == ErrorBar.BarDirection.Both)
                this.enableBar(this.plusBar);
        }
        else if (this.direction == ErrorBar.BarDirection.None)
        {
            // From None, every target direction adds the bars it needs.
            if (newDirection == ErrorBar.BarDirection.Plus)
                this.enableBar(this.minusBar);
            else if (newDirection == ErrorBar.BarDirection.Both)
            {
                this.enableBar(this.minusBar);
                this.enableBar(this.plusBar);
            }
            else if (newDirection == ErrorBar.BarDirection.Minus)
                this.enableBar(this.plusBar);
        }

        // Recorded last, so the next call compares against the state the collection now has.
        this.direction = newDirection;
    }

    // Used by setDirection() only.
    private void enableBar(ElementSeriesErrorBar bar)
    {
        // The index is set before adding so the bar attaches to this pair's series.
        bar.setIndex(this.chartGroup.getSeriesIndex());
        this.seriesCollection.addSeries((ElementSeriesBase)bar);
    }

    // Used by setDirection() only.
    private void disableBar(ElementSeriesErrorBar bar)
    {
        this.seriesCollection.removeSeries((ElementSeriesBase)bar);
    }


    /**
     * Identifies the axis of an error bar pair and the bar types used on it.
     */
    static class ErrorBarAxis
    {
        /**
         * Maps each axis code to its axis; filled as a side effect of building the two constants.
         */
        private static final Hashtable registry = new Hashtable();

        /**
         * The constructor takes the minus type before the plus type, so xPlus lands in the minus
         * slot here.
         */
        public static final ErrorBarAxis HORIZONTAL =
            new ErrorBarAxis("X", (short)0,
                             ErrorBarRecord.BarType.xPlus, ErrorBarRecord.BarType.xMinus);

        public static final ErrorBarAxis VERTICAL =
            new ErrorBarAxis("Y", (short)1,
                             ErrorBarRecord.BarType.yPlus, ErrorBarRecord.BarType.yMinus);

        private String label = null;
        private short code = 0;
        private ErrorBarRecord.BarType minusType = null;
        private ErrorBarRecord.BarType plusType = null;

        private ErrorBarAxis(String label, short code,
                             ErrorBarRecord.BarType minusType, ErrorBarRecord.BarType plusType)
        {
            this.label = label;
            this.code = code;
            // Registration happens in the constructor, so only the two constants below are ever
            // registered.
            registry.put(new Short(this.code), this);

            this.minusType = minusType;
            this.plusType = plusType;
        }

        public String getLabel()
        {
            return this.label;
        }

        public short getCode()
        {
            return this.code;
        }

        public ErrorBarRecord.BarType getMinusType()
        {
            return this.minusType;
        }

        public ErrorBarRecord.BarType getPlusType()
        {
            return this.plusType;
        }

        public String toString()
        {
            return new StringBuffer().append("ErrorBarAxis:")
                                     .append(this.label)
                                     .append(":")
                                     .append(this.code)
                                     .toString();
        }
    }
}
