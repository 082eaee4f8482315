package com.zenbelia.excelwriter;

/**
 * Implementation of <code>ChartInterior</code>.
 *
 * @see ChartInterior
 */
class ChartInteriorWrapper implements ChartInterior
{

	/**
	 * All accessors delegate to this shared settings object, so changes show in every holder of
	 * the same instance.
	 */
	protected ChartAreaSettings interiorFormat;
	
	/**
	 * Constructor.
	 * @param interiorFormat The internal area format.
	 */
	public ChartInteriorWrapper(ChartAreaSettings interiorFormat)
	{
		this.interiorFormat = interiorFormat;
	}

	/**
	 * Returns the internal area format.
	 * @return Internal area format
	 */
	public ChartAreaSettings getInteriorFormat()
	{
		return interiorFormat;
	}
	
	/**
	 * Gets whether the interior is visible.
	 * @return Whether interior is visible
	 */
	public boolean getVisible()
	{
		// Visibility is the fill flag, so hiding the interior leaves colours and pattern in place
		// for when it is shown again.
		return interiorFormat.hasFill();
	}

	/**
	 * Sets whether the interior is visible.
	 * @param visible Whether interior is visible
	 */
	public void setVisible(boolean visible)
	{
		interiorFormat.setFilled(visible);
	}

	/** 
	 * Gets the background color.
	 * @return Background color
	 */
	public Color getBackgroundColor()
	{
		return interiorFormat.getBackgroundColor().toColor();
	}

	/** 
	 * Sets the background color.
	 * @param color Background color
	 */
	public void setBackgroundColor(Color color)
	{
		// Only ColorImpl instances are accepted; any other Color implementation throws
		// ClassCastException.
		interiorFormat.setBackgroundColor(((ColorImpl) color).getColor());
	}

	/**
	 * Gets the foreground color.
	 * @return Foreground color
	 */
	public Color getForegroundColor()
	{
		return interiorFormat.getForegroundColor().toColor();
	}

	/**
	 * Sets the foreground color.
	 * @param color Foreground color
	 */
	public void setForegroundColor(Color color)
	{
		interiorFormat.setForegroundColor(((ColorImpl) color).getColor());
	}

	/** 
	 * Gets the interior pattern.
	 * @return Interior pattern
	 */
	public Pattern getPattern()
	{
		return interiorFormat.getPattern();
	}

	/** 
	 * Sets the interior pattern.
	 * @param pattern Interior Pattern
	 */
	public void setPattern(Pattern pattern)
	{
		interiorFormat.setPattern(pattern);
	}

	/** 
	 * Clears all fill effects.
	 */
	public void clearFillEffects()
	{
		// Clearing fill effects is delegated to refresh() on the area settings.
		interiorFormat.refresh();
	}
	
}
