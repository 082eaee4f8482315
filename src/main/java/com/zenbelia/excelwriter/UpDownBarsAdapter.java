package com.zenbelia.excelwriter;

/**
 * Provides an adaptation between UpDownBarsData and UpDownBar
 */
class UpDownBarsAdapter implements UpDownBar
{
	/**
	 * The wrapped data object; every getter and setter reads or writes it directly, so changes
	 * made through this adapter show up in the model.
	 */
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
		// Throws if the model has no up-bar interior data, since the result is not checked for
		// null.
		return model.getUpBarInteriorData().getInterior();
	}

    public ChartLine getUpBarBorderLine()
	{
		return model.getUpBarBorderData().getLine();
	}

    public ChartInterior getDownBarInterior()
	{
		return model.getDownBarInteriorData().getInterior();
	}

    public ChartLine getDownBarBorderLine()
	{
		return model.getDownBarBorderData().getLine();
	}    
    
    public int getGapBetweenBars()
    {
        return model.getGapBetweenBars();
    }
    
    public void setGapBetweenBars(int value)
    {
        model.setGapBetweenBars(value);
    }

}
