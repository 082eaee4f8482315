package com.zenbelia.excelwriter;

/**
 * Public ErrorBar object.  It holds a reference to an ErrorBarPair which
 * provides access to the functionality.
 */
class ErrorBarWrapper implements ErrorBar
{
    protected ErrorBarPair pair;


    /**
     * Constructor.
     *
     * @param pair -- Pair object that stores the error bars.
     */
    public ErrorBarWrapper(ErrorBarPair pair)
    {
        this.pair = pair;
    }


    /**
     * Getter for the ErrorBarPair that this Wrapper is wrapping.
     */
    public ErrorBarPair getPair()
    {
        return this.pair;
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getLine()
     */
    public ChartLine getLine()
    {
        // The line settings are shared by both bars, so line changes apply to the plus and minus
        // lines together.
        return this.pair.getLineSettings().getChartLine();
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getCustomMinusFormula()
     */
    public String getCustomMinusFormula()
    {
        return this.pair.getCustomMinusFormula();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setCustomMinusFormula(String)
     */
    public void setCustomMinusFormula(String v)
    {
        // Besides storing the formula, this sets the value type to Custom and can widen the
        // direction.
        this.pair.setCustomMinusFormula(v);
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getCustomPlusFormula()
     */
    public String getCustomPlusFormula()
    {
        return this.pair.getCustomPlusFormula();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setCustomPlusFormula(String)
     */
    public void setCustomPlusFormula(String v)
    {
        // Besides storing the formula, this sets the value type to Custom and can widen the
        // direction.
        this.pair.setCustomPlusFormula(v);
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getTShaped()
     */
    public boolean getTShaped()
    {
        return this.pair.getTShaped();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setTShaped(boolean)
     */
    public void setTShaped(boolean s)
    {
        this.pair.setTShaped(s);
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getValue()
     */
    public double getValue()
    {
        return this.pair.getValue();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setValue(double)
     */
    public void setValue(double v)
    {
        this.pair.setValue(v);
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getValueType()
     */
    public ErrorBar.ErrorValueType getValueType()
    {
        return this.pair.getValueType();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setValueType(ErrorBar.ErrorValueType)
     */
    public void setValueType(ErrorBar.ErrorValueType v)
    {
        this.pair.setValueType(v);
    }


    /**
     * @see com.zenbelia.excelwriter.ErrorBar#getDirection()
     */
    public ErrorBar.BarDirection getDirection()
    {
        return this.pair.getDirection();
    }

    /**
     * @see com.zenbelia.excelwriter.ErrorBar#setDirection(ErrorBar.BarDirection)
     */
    public void setDirection(ErrorBar.BarDirection d)
    {
        // Changing the direction adds or removes the underlying bars from the series collection.
        this.pair.setDirection(d);
    }
}
