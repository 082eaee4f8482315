/*
 * Implements the Trendline interface by forwarding each call to the TrendlineWrapper it holds,
 * inverting the legend-entry flag and unwrapping fonts along the way. The wrapper is set once in
 * the constructor and all reads and writes go straight to it, so several views over the same
 * wrapper see the same values.
 */
package com.zenbelia.excelwriter;

/**
 * Exposes a {@link TrendlineWrapper} through the {@link Trendline} interface.
 */
class TrendlineImpl implements Trendline
{
	protected TrendlineWrapper myTrendline;

	public TrendlineImpl(TrendlineWrapper trendline)
	{
		myTrendline = trendline;
	}

	public TrendlineWrapper getTrendline()
	{
		return myTrendline;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Regression getRegressionType()
	{
		return myTrendline.getRegressionType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRegressionType(Regression value)
	{
		myTrendline.setRegressionType(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRegressionValue()
	{
		return myTrendline.getRegressionValue();
	}

	public void setRegressionValue(int value)
	{
		myTrendline.setRegressionValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		// Reads getDisplayName, while setName writes through setName, so the value read back comes
		// from a different wrapper method than the one written.
		return myTrendline.getDisplayName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setName(String value)
	{
		myTrendline.setName(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getForecastPeriods()
	{
		return myTrendline.getForecastPeriods();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setForecastPeriods(double value)
	{
		myTrendline.setForecastPeriods(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getBackcastPeriods()
	{
		return myTrendline.getBackcastPeriods();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBackcastPeriods(double value)
	{
		myTrendline.setBackcastPeriods(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getIntercept()
	{
		return myTrendline.getIntercept();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIntercept(double value)
	{
		myTrendline.setIntercept(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getUseIntercept()
	{
		// Reported from the wrapper's hasIntercept; clearIntercept below forwards to the wrapper's
		// clearIntercept.
		return myTrendline.hasIntercept();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartText getTrendlineLabel()
	{
		// Returns the text view of the wrapper's label, so changes made through it act on that
		// label.
		return myTrendline.getLabel().getTextView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartLine getLine()
	{
		return myTrendline.getLine().getChartLine();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getShowEquation()
	{
		return myTrendline.isDisplayEquation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShowEquation(boolean value)
	{
		myTrendline.setDisplayEquation(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getShowRSquaredValue()
	{
		return myTrendline.isDisplayRSquared();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShowRSquaredValue(boolean value)
	{
		myTrendline.setDisplayRSquared(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getShowLegendEntry()
	{
		// The wrapper stores the opposite flag, so a hidden label means no legend entry.
		return !myTrendline.isLabelHidden();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShowLegendEntry(boolean value)
	{
		// Stored inverted: setShowLegendEntry(true) sets label-hidden to false.
		myTrendline.setLabelHidden(!value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Font getLegendEntryFont()
	{
		// The legend font is the font of the wrapper's label record.
		return myTrendline.getLabelRecord().getFont();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLegendEntryFont(Font font)
	{
		// The argument must be a FontWrapper, and any other Font implementation throws
		// ClassCastException; its native font replaces the label record.
		myTrendline.setLabelRecord(((FontWrapper)font).getNativeFont());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearIntercept()
	{
		myTrendline.clearIntercept();
	}

}
