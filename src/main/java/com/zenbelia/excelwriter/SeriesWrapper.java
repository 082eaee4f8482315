/*
 * Exposes a SeriesItem through the Series API by forwarding each call to it, often through a
 * helper object that hands back the API-facing piece, such as the interior, line, data labels,
 * error bars, trendlines or chart-type settings. The wrapper keeps no state of its own beyond the
 * wrapped series, so every read and change lands on that SeriesItem.
 */
package com.zenbelia.excelwriter;

/**
 * Wrappers a series and exposes it via the API.
 */
class SeriesWrapper implements Series
{
	
	protected SeriesItem series;
	
	public SeriesWrapper(SeriesItem series)
	{
		this.series = series;
	}
	
	public SeriesItem getSeries()
	{
		return this.series;
	}
	
	public ChartInterior getInterior()
	{
		// The interior is read through the object that getDataLabelFormat returns, not through a
		// separate interior accessor.
		return series.getDataLabelFormat().getInterior();
	}

	public AxisType getAxisType()
	{
		return series.getAxisType();
	}

	/**
	 * CloneNotSupportedException comes from SeriesItem.setAxisType and is passed through
	 * unchanged; setChartType and changeConfiguration do the same.
	 */
	public void setAxisType(AxisType type) throws CloneNotSupportedException
	{
		this.series.setAxisType(type);
	}

	public ChartLine getLine()
	{
		return series.getValueAxisFormat().getChartLine();
	}

	public ChartType getChartType()
	{
		return series.getChartType();
	}

	public void setChartType(ChartType type) throws CloneNotSupportedException
	{
		this.series.setChartType(type);
	}

	public SeriesDataLabel getDataLabels()
	{
		return series.getDataLabel().getSeriesDataLabel();
	}

	public DataPoint getDataPointAt(int index)
	{
		// The point comes from the object returned by getErrorBars(index), and the index is passed
		// on without any range check here.
		return series.getErrorBars(index).getDataPoint();
	}

	public DataPointMarker getDataPointMarker()
	{
		return series.getDataPointFormat().getMarker();
	}

	public String getName()
	{
		return series.getName();
	}

	public void setName(String name)
	{
		this.series.setName(name);
	}

	public String getNameFormula()
	{
		return series.getNameText();
	}

	public void setNameFormula(String nameFormula)
	{
		this.series.setNameText(nameFormula);
	}

	public String getScatterValues()
	{
		// Scatter values map to the series' Y values, while getValues and setValues map to its X
		// values, so keep the two pairs distinct when changing either.
		return series.getYValues();
	}

	public void setScatterValues(String scatterValues)
	{
		this.series.setYValues(scatterValues);
	}

	public String getBubbleSizes()
	{
		return series.getBubbleSizes();
	}

	public void setBubbleSizes(String bubbleSizes)
	{
		this.series.setBubbleSizes(bubbleSizes);
	}

	public boolean getHasSmoothedLine()
	{
		// The smoothed-line and shadow flags both live on the data point format object, which also
		// supplies the marker.
		return series.getDataPointFormat().getSmoothedLine();
	}

	public void setHasSmoothedLine(boolean hasSmoothedLine)
	{
		this.series.getDataPointFormat().setSmoothedLine(hasSmoothedLine);
	}

	public String getValues()
	{
		return series.getXValues();
	}

	public void setValues(String values)
	{
		this.series.setXValues(values);
	}

	public ErrorBar getErrorBarX()
	{
		return series.getXErrorBars().getErrorBar();
	}

	public ErrorBar getErrorBarY()
	{
		return series.getYErrorBars().getErrorBar();
	}

	public Trendlines getTrendlines()
	{
		return series.getTrendline().getTrendlines();
	}

	public boolean getHasShadow()
	{
		return series.getDataPointFormat().getHasShadow();
	}

	public void setHasShadow(boolean hasShadow)
	{
		this.series.getDataPointFormat().setHasShadow(hasShadow);
	}

	public SettingsLineAreaScatter getSettingsLineAreaScatter()
	{
		return series.getLineAreaSettings().getSettings();
	}

	public SettingsBarColumn getSettingsBarColumn()
	{
		return series.getBarColumnSettings().getSettings();
	}

	public SettingsPieDoughnut getSettingsPieDoughnut()
	{
		return series.getPieSettings().getSettings();
	}

	public boolean getVaryColorsByPoint()
	{
		return series.isVaryColors();
	}

	public void setVaryColorsByPoint(boolean varyColorsByPoint)
	{
		this.series.setVaryColors(varyColorsByPoint);
	}

	public boolean getShowLegendEntry()
	{
		return series.isLegendVisible();
	}

	public void setShowLegendEntry(boolean showLegendEntry)
	{
		this.series.setLegendVisible(showLegendEntry);
	}

	public Font getLegendEntryFont()
	{
		return series.getLegendEntry();
	}

	public void setLegendEntryFont(Font font)
	{
		// The cast means only FontWrapper instances are accepted; any other Font implementation
		// throws ClassCastException.
		this.series.setLegendEntry((FontWrapper)font);
	}

	public void changeConfiguration(ChartType type, AxisType axisType) throws CloneNotSupportedException
	{
		// Chart type and axis type are applied together in a single setChartTypeAndAxis call
		// rather than through the two separate setters.
		this.series.setChartTypeAndAxis(type, axisType);
	}
	
}
