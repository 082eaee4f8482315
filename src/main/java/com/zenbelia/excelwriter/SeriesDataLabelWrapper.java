package com.zenbelia.excelwriter;

/**
 * The object model API to customize the data label.
 * <p>
 * There are different kinds of data label available to call for a particular
 * chart series. These settings are used when it is desirable to disclose more
 * information about a particular series or point of data. Any number of these
 * individual settings may be set to <code>false</code>, which will not show
 * anything in the annotation.
 */
class SeriesDataLabelWrapper extends ChartTextAdapter implements SeriesDataLabel
{
	/**
	 * Every member forwards to this element. The wrapper keeps no state of its own.
	 */
	protected DataLabelElement dataLabel;

	public SeriesDataLabelWrapper(DataLabelElement model)
	{
		// The same model goes to the base adapter, so inherited and local members act on one
		// element.
		super(model);
		dataLabel = model;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getContainsSeriesName()
	{
		return dataLabel.getContainsSeriesName();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContainsSeriesName(boolean value)
	{
		// Has no effect, because the element ignores the series name.
		dataLabel.setContainsSeriesName(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getContainsCategoryName()
	{
		return dataLabel.getContainsCategoryName();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContainsCategoryName(boolean value)
	{
		dataLabel.setContainsCategoryName(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getContainsValue()
	{
		return dataLabel.getContainsValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContainsValue(boolean value)
	{
		dataLabel.setContainsValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getContainsValueAsPercentage()
	{
		return dataLabel.getContainsValueAsPercentage();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContainsValueAsPercentage(boolean value)
	{
		dataLabel.setContainsValueAsPercentage(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getContainsBubbleSize()
	{
		return dataLabel.getContainsBubbleSize();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setContainsBubbleSize(boolean value)
	{
		dataLabel.setContainsBubbleSize(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getShowLegendKey()
	{
		return dataLabel.getShowLegendKey();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShowLegendKey(boolean value)
	{
		dataLabel.setShowLegendKey(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLabelItemSeperator()
	{
		return dataLabel.getLabelItemSeperator();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLabelItemSeperator(String value)
	{
		// Ignored by the element. The getter always returns an empty string.
		dataLabel.setLabelItemSeperator(value);
	}

}
