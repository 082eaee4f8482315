/*
 * Exposes bar and column chart settings by forwarding each getter and setter to a shared
 * BarColumnSettingsHelper, so every change goes straight to that helper and no setting is stored
 * here.
 */
package com.zenbelia.excelwriter;

class BarColumnSettingsImpl implements SettingsBarColumn
{
	protected BarColumnSettingsHelper barGroup;

	public BarColumnSettingsImpl(BarColumnSettingsHelper group)
	{
		barGroup = group;
	}

	public BarColumnSettingsHelper getBarGroup()
	{
		return barGroup;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getOverlap()
	{
		return barGroup.getOverlap();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setOverlap(int value)
	{
		barGroup.setOverlap(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSpaceBetweenCategories()
	{
		// Space between categories is kept as the helper's gap width.
		return barGroup.getGapWidth();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSpaceBetweenCategories(int value)
	{
		barGroup.setGapWidth(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public ShapeType getDataShapeType()
	{
		return barGroup.getShapeType();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataShapeType(ShapeType value)
	{
		barGroup.setShapeType(value);
	}

}
