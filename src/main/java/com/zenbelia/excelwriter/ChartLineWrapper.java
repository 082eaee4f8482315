package com.zenbelia.excelwriter;

/**
 * Implementation of <code>ChartLine</code>.
 *
 * @see ChartLine
 */
class ChartLineWrapper implements ChartLine
{
	/**
	 * The wrapped settings object is shared, not copied, so every setter here writes straight
	 * through to the chart's line format.
	 */
	protected LineSettings lineFormat;
	
	/**
	 * Constructor.
	 * @param lineFormat Line format
	 */
	public ChartLineWrapper(LineSettings lineFormat)
	{
		this.lineFormat = lineFormat;
	}
	
	/**
	 * Retrieves the actual line format.
	 * @return Line format
	 */
	public LineSettings getLineFormat()
	{
		return lineFormat;
	}
	
	public Color getColor()
	{
		return lineFormat.getColor().toColor();
	}

	public void setColor(Color color)
	{
		// The cast means only ColorImpl instances are accepted; any other Color implementation
		// throws ClassCastException.
		lineFormat.setColor(((ColorImpl) color).getColor());
	}

	public ChartLine.LineWeight getWeight()
	{
		return lineFormat.getWeight();
	}

	public void setWeight(ChartLine.LineWeight weight)
	{
		lineFormat.setWeight(weight);
	}

	public ChartLine.LineStyle getStyle()
	{
		return lineFormat.getStyle();
	}

	public void setStyle(ChartLine.LineStyle style)
	{
		lineFormat.setStyle(style);
	}

	/**
	 * Visibility maps onto the line-shown flag, so hiding the line keeps its colour, weight and
	 * style.
	 */
	public boolean getVisible()
	{
		return lineFormat.isLineShown();
	}

	public void setVisible(boolean visible)
	{
		lineFormat.setLineShown(visible);
	}

}
