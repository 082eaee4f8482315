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
		// Returns the interior wrapper owned by the series' format object.
		return series.getInteriorFormat().getChartInterior();
	}

	public AxisType getAxisType()
	{
		return series.getAxisType();
	}

	public void setAxisType(AxisType type) throws CloneNotSupportedException
	{
		// Changing the axis may clone internal records and can throw CloneNotSupportedException.
		this.series.setAxisType(type);
	}

	public ChartLine getLine()
	{
		return series.getLineFormat().getChartLine();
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
		return series.getDataLabelFormat().getSeriesDataLabel();
	}

	public DataPoint getDataPointAt(int index)
	{
		// The index is passed straight to the series' per-point format lookup.
		return series.getPointFormat(index).getDataPoint();
	}

	public DataPointMarker getDataPointMarker()
	{
		return series.getMarkerFormat().getDataPointMarker();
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
		return series.getNameFormula();
	}

	public void setNameFormula(String nameFormula)
	{
		this.series.setNameFormula(nameFormula);
	}

	public String getScatterValues()
	{
		return series.getScatterValues();
	}

	public void setScatterValues(String scatterValues)
	{
		this.series.setScatterValues(scatterValues);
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
		return series.getHasSmoothedLine();
	}

	public void setHasSmoothedLine(boolean hasSmoothedLine)
	{
		this.series.setHasSmoothedLine(hasSmoothedLine);
	}

	public String getValues()
	{
		return series.getValues();
	}

	public void setValues(String values)
	{
		this.series.setValues(values);
	}

	public ErrorBar getErrorBarX()
	{
		return series.getErrorBarXFormat().getErrorBar();
	}

	public ErrorBar getErrorBarY()
	{
		return series.getErrorBarYFormat().getErrorBar();
	}

	public Trendlines getTrendlines()
	{
		return series.getTrendlineCollection().getTrendlines();
	}

	public boolean getHasShadow()
	{
		return series.getHasShadow();
	}

	public void setHasShadow(boolean hasShadow)
	{
		this.series.setHasShadow(hasShadow);
	}

	public SettingsLineAreaScatter getSettingsLineAreaScatter()
	{
		return series.getLineAreaScatterFormat().getSettingsLineAreaScatter();
	}

	public SettingsBarColumn getSettingsBarColumn()
	{
		return series.getBarColumnFormat().getSettingsBarColumn();
	}

	public SettingsPieDoughnut getSettingsPieDoughnut()
	{
		return series.getPieDoughnutFormat().getSettingsPieDoughnut();
	}

	public boolean getVaryColorsByPoint()
	{
		return series.getVaryColorsByPoint();
	}

	public void setVaryColorsByPoint(boolean varyColorsByPoint)
	{
		this.series.setVaryColorsByPoint(varyColorsByPoint);
	}

	public boolean getShowLegendEntry()
	{
		return series.getShowLegendEntry();
	}

	public void setShowLegendEntry(boolean showLegendEntry)
	{
		this.series.setShowLegendEntry(showLegendEntry);
	}

	public Font getLegendEntryFont()
	{
		return series.getLegendEntryFontFormat().getFont();
	}

	public void setLegendEntryFont(Font font)
	{
		// Only FontWrapper instances are accepted; any other Font implementation throws
		// ClassCastException.
		this.series.setLegendEntryFont(((FontWrapper)font).getNativeFont());
	}

	public void changeConfiguration(ChartType type, AxisType axisType) throws CloneNotSupportedException
	{
		// Changes chart type and axis type in one call; it can throw CloneNotSupportedException
		// like the single setters.
		this.series.changeConfiguration(type, axisType);
	}
	
}
