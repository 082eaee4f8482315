package com.zenbelia.excelwriter;

/**
 * Helper model for Up Down bars to make reasoning over it simpler.
 * This class provides a mapping between the logical model and native model.
 * In the native model, the Up Down bars are formed by having two Drop Bars.
 */
class UpDownBarsData
{
	private UpDownBar upDownBar = null;
	private ElementDropBar firstDropBar;
	private ElementDropBar secondDropBar;
	private FormatContext context;
	private ChartAreaSettings firstBarSeries = null;
	private ChartAreaSettings secondBarSeries = null;
	private LineSettings firstBarLines = null;
	private LineSettings secondBarLines = null;

	public UpDownBarsData(ElementDropBars dropBars, FormatContext context)
	{
		// dropBars must hold at least two bars. Index 0 is the first bar and index 1 the second.
		this.firstDropBar = (ElementDropBar)dropBars.getChild(0);
		this.secondDropBar = (ElementDropBar)dropBars.getChild(1);
		this.context = context;
	}

	/**
	 * The interface for the Up-Down Bars model.
	 *
	 * @see UpDownBar
	 */
	public UpDownBar getUpDownBar()
	{
		// Created on first use and reused. The settings objects below are cached the same way, so
		// repeated calls share one instance.
		if (upDownBar == null)
			upDownBar = new UpDownBarsAdapter(this);

		return upDownBar;
	}

	/**
	 * The area settings of the first drop bar.
	 */
	public ChartAreaSettings getFirstBarSeries()
	{
		if (firstBarSeries == null)
			firstBarSeries = new ChartAreaSettings(firstDropBar.getArea(), firstDropBar, context);

		return firstBarSeries;
	}

	/**
	 * The line weight, color, and style of first's border line.
	 */
	public LineSettings getFirstBarLines()
	{
		if (firstBarLines == null)
			firstBarLines = new LineSettings(firstDropBar.getLine(), context);

		return firstBarLines;
	}

	/**
	 * The area settings of the second drop bar.
	 */
	public ChartAreaSettings getSecondBarSeries()
	{
		if (secondBarSeries == null)
			secondBarSeries = new ChartAreaSettings(secondDropBar.getArea(), secondDropBar, context);

		return secondBarSeries;
	}

	/**
	 * The line weight, color, and style of second's border line.
	 */
	public LineSettings getSecondBarLines()
	{
		if (secondBarLines == null)
			secondBarLines = new LineSettings(secondDropBar.getLine(), context);

		return secondBarLines;
	}

	public int getGapWidth()
	{
		// Read from the first bar only. The setter keeps both bars equal.
		return firstDropBar.getOptions().getOffset();
	}

	public void setGapWidth(int value)
	{
		// both drop bars share the same gap width
		firstDropBar.getOptions().setOffset(value);
		secondDropBar.getOptions().setOffset(value);
	}
}
