/*
 * Presents an UpDownBarsData model through the UpDownBar interface. The up bar reads the model's
 * first bar series and first bar lines, the down bar reads the second ones, and the gap between
 * bars reads and writes the model's gap width. The adapter keeps only the model reference, so
 * every read and write goes straight to that model.
 */
package com.zenbelia.excelwriter;

/**
 * Provides an adaptation between UpDownBarsData and UpDownBar
 */
class UpDownBarsAdapter implements UpDownBar
{
	protected UpDownBarsData model;

	public UpDownBarsAdapter(UpDownBarsData model)
	{
		this.model = model;
	}
	
	public UpDownBarsData getModel()
	{
		return model;
	}

    public ChartInterior getUpBarInterior()
	{
		return model.getFirstBarSeries().getInterior();
	}

    public ChartLine getUpBarBorderLine()
	{
		return model.getFirstBarLines().getChartLine();
	}

    public ChartInterior getDownBarInterior()
	{
		return model.getSecondBarSeries().getInterior();
	}

    public ChartLine getDownBarBorderLine()
	{
		return model.getSecondBarLines().getChartLine();
	}    
    
    public int getGapBetweenBars()
    {
        return model.getGapWidth();
    }
    
    public void setGapBetweenBars(int value)
    {
        model.setGapWidth(value);
    }

}
