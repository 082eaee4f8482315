package com.zenbelia.excelwriter;

/**
 * Model for pie charts.  It assembles from information found throughout the
 * chart model.
 */
class PieChartSettingsHolder
{
	private ElementChartGroup chartGroup;

	private ElementSeries series;

	private SeriesItem chart;

	private FormatContext context;

	/**
	 * The format record for pie of pie and bar of pie charts.
	 */
	private PieFormatRecord pieGroup = null;

	/**
	 * The format record for the other pie and doughnut charts.
	 */
	private ChartFormatRecord2 nonPieProps = null;

	/**
	 * The line settings of the series lines.
	 */
	private LineSettings leaderLines = null;

	/**
	 * The line settings of the leader lines.
	 */
	private LineSettings seriesLines = null;

	/**
	 * The model for this pie chart settings.
	 */
	private SettingsPieDoughnut settings = null;

	/**
	 * Exactly one of pieGroup and nonPieProps is set, chosen by chart type. Members for the other
	 * kind return defaults or do nothing. The format record must match the type, or the cast
	 * throws ClassCastException.
	 */
	public PieChartSettingsHolder(SeriesItem chart, ElementChartGroup chartGroup, FormatContext context)
	{
		this.chart = chart;
		// chart must not be null. The series is read once here and kept.
		this.series = this.chart.getElementSeries();
		this.chartGroup = chartGroup;
		this.context = context;
		ChartType type = this.chartGroup.getChartType();
		if (type == ChartType.Pie.PieOfPie || type == ChartType.Pie.BarOfPie)
		{
			pieGroup = (PieFormatRecord)this.chartGroup.getChartTypeElement().getRecord();
		}
		else
		{
			nonPieProps = (ChartFormatRecord2)this.chartGroup.getChartTypeElement().getRecord();
		}
	}

	public SettingsPieDoughnut getSettings()
	{
		// Created on first use and reused afterwards.
		if (settings == null)
			settings = new PieDoughnutSettingsImpl(this);

		return settings;
	}

	/**
	 * Gets or sets the angle of the first slice.
	 */
	public int getAngleOfFirstSlice()
	{
		if (nonPieProps != null)
			return nonPieProps.getFirstValue();
		
		return 0;
	}

	/**
	 * @param value the angle of the first slice, stored modulo 360.
	 */
	public void setAngleOfFirstSlice(int value)
	{
		// Java's % keeps the sign: 370 gives 10, 360 gives 0, and -30 stays -30.
		if (nonPieProps != null)
			nonPieProps.setFirstValue(value % 360);
	}

	/**
	 * Gets a value indicating whether leader lines are shown on the chart.
	 */
	public boolean getShowLeaderLines()
	{
		if (nonPieProps != null)
			return nonPieProps.isFlag2();

		return false;
	}

	/**
	 * @param value a value indicating whether leader lines are shown on the chart.
	 */
	public void setShowLeaderLines(boolean value)
	{
		if (nonPieProps != null)
			nonPieProps.setFlag2(value);
	}

	/**
	 * Gets the chart group properties, creating them if needed.
	 */
	private IntegerValueRecord getChartGroupProperties()
	{
		IntegerValueRecord properties;
		// Found or else added on first use, so even the getter for slice distance can add a
		// record.
		properties = (IntegerValueRecord)chartGroup.getDataFormat().findRecord((short) 4107);

		if (properties == null)
			properties = (IntegerValueRecord)chartGroup.getDataFormat().addRecord((short) 4107);

		return properties;
	}

	/**
	 * Gets the series properties, creating them if needed.
	 */
	private IntegerValueRecord getSeriesProperties()
	{
		IntegerValueRecord properties;
		properties = (IntegerValueRecord)series.getDataFormats().getMainFormat().findRecord((short) 4107);

		if (properties == null)
		{
			properties = (IntegerValueRecord)series.getDataFormats().getMainFormat().addRecord((short) 4107);
			// Formats are reloaded only after a series record is added. The group record in
			// getChartGroupProperties needs no reload.
			chart.loadFormats();
		}

		return properties;
	}

	/**
	 * Gets or sets the value indicating the distance of the slices
	 * from the horizontal center.
	 */
	public int getSlicesDistanceFromCenter()
	{
		return getChartGroupProperties().getValue();
	}

	/**
	 * @param value the value indicating the distance of the slices
	 * from the horizontal center.
	 */
	public void setSlicesDistanceFromCenter(int value)
	{
		// Set for both series and group
		getChartGroupProperties().setValue(value);
		// Both records get the same value, but the getter reads only the group record.
		getSeriesProperties().setValue(value);
	}

	/**
	 * Gets or sets the value indicating the gap between the pies in the pie of pie chart.
	 */
	public int getBopPopGapSize()
	{
		if (pieGroup != null)
			return pieGroup.getSplitPercent();

		return 0;
	}

	/**
	 * @param value the value indicating the gap between the pies in the pie of pie chart.
	 */
	public void setBopPopGapSize(int value)
	{
		if (pieGroup != null)
			pieGroup.setSplitPercent(value);
	}

	/**
	 * Gets or sets the value indicating what value determines the second chart
	 * in the Bar of Pie or Pie of Pie.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public int getBopPopSecondChartSize()
	{
		if (pieGroup != null)
			return pieGroup.getSplitValue();

		return 0;
	}

	/**
	 * @param value the value indicating what value determines the second chart
	 * in the Bar of Pie or Pie of Pie.
	 */
	public void setBopPopSecondChartSize(int value)
	{
		if (pieGroup != null)
			pieGroup.setSplitValue(value);
	}

	/**
	 * Gets the value indicating what type of split an
	 * exploded pie chart has.
	 */
	public SettingsPieDoughnut.BopPopSplit getBopPopSplitType()
	{
		if (pieGroup != null)
			return SettingsPieDoughnut.BopPopSplit.findByValue(pieGroup.getLabelPosition().getCode());

		// Returned for charts that are not bar of pie or pie of pie.
		return SettingsPieDoughnut.BopPopSplit.Position;
	}

	/**
	 * @param value the value indicating what type of split an
	 * exploded pie chart has.
	 */
	public void setBopPopSplitType(SettingsPieDoughnut.BopPopSplit value)
	{
		if (pieGroup != null)
		{
			// Custom turns varyColors off, and leaving custom turns it back on. The old position
			// must be checked before the next line overwrites it.
			if (value == SettingsPieDoughnut.BopPopSplit.Custom)
				pieGroup.setVaryColors(false);
			else if (pieGroup.getLabelPosition() == PieFormatRecord.LabelPosition.custom)
				pieGroup.setVaryColors(true);

			// The value is cut to a byte before widening, so 300 becomes 44.
			pieGroup.setLabelPosition(PieFormatRecord.LabelPosition.fromCode((short)((byte)value.getValue())));
		}
	}

	/**
	 * Gets or sets the integer percentage of the elements in the larger pie
	 * that will be send to the subsequent pie chart.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public int getBopPopSplitPercentage()
	{
		if (pieGroup != null)
			return pieGroup.getSecondPlotSize();

		return 0;
	}

	/**
	 * Gets or sets the integer value indicating the slice
	 * location where separation occurs.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public int getBopPopSplitPosition()
	{
		if (pieGroup != null)
			return pieGroup.getAngle();

		return 0;
	}

	/**
	 * Gets or sets a the numeric value to coerce where the elements in the larger pie
	 * are send to the subsequent pie chart.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public double getBopPopSplitValue()
	{
		if (pieGroup != null)
			return pieGroup.getThreshold();

		return 0;
	}

	/**
	 * @param value a numeric value to coerce where the elements in the larger pie
	 * are send to the subsequent pie chart.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public void setBopPopSplitValue(double value)
	{
		if (pieGroup != null)
		{
			pieGroup.setThreshold(value);
			// Setting an explicit split value, percentage or position clears varyColors.
			// getUseDefaultSplitValue then reports false.
			pieGroup.setVaryColors(false);
		}
	}

	/**
	 * @param value the integer percentage of the elements in the larger pie
	 * that will be send to the subsequent pie chart.
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public void setBopPopSplitPercentage(int value)
	{
		if (pieGroup != null)
		{
			pieGroup.setSecondPlotSize(value);
			pieGroup.setVaryColors(false);
		}
	}

	/**
	 * @param value the integer value indicating the slice
	 * location where separation occurs
	 *
	 * This property is ignored if the ChartType is
	 * not a Pie of Pie or Bar of Pie.
	 */
	public void setBopPopSplitPosition(int value)
	{
		if (pieGroup != null)
		{
			pieGroup.setAngle(value);
			pieGroup.setVaryColors(false);
		}
	}

	/**
	 * Gets or sets the size (as a percentage of the plot area) of the hole
	 * in the center of a doughnut chart.
	 */
	public int getSizeOfCenterHole()
	{
		if (nonPieProps != null)
			return nonPieProps.getSecondValue();

		return 0;
	}

	/**
	 * @param value the size (as a percentage of the plot area) of the hole
	 * in the center of a doughnut chart.
	 */
	public void setSizeOfCenterHole(int value)
	{
		if (nonPieProps != null)
			nonPieProps.setSecondValue(value);
	}

	/**
	 * Gets the line settings for the series lines.
	 */
	public LineSettings getLeaderLinesModel()
	{
		if (leaderLines == null)
			leaderLines = new LineSettings(chartGroup.getChartLines().findLine(LinesRecord.LineType.SERIES_LINES, true).getLineFormat(), context);

		return leaderLines;
	}

	/**
	 * Gets or sets a value indicating whether the default split position is used.
	 */
	public boolean getUseDefaultSplitValue()
	{
		if (pieGroup != null)
			return pieGroup.getVaryColors();

		// True for charts that are not bar of pie or pie of pie.
		return true;
	}

	/**
	 * @param value a value indicating whether the default split position is used.
	 */
	public void setUseDefaultSplitValue(boolean value)
	{
		if (pieGroup != null)
		{
			pieGroup.setVaryColors(value);
		}
	}

	/**
	 * Gets the line settings for the leader lines.
	 */
	public LineSettings getBopPopSeriesLinesModel()
	{
		if (seriesLines == null)
			seriesLines = new LineSettings(chartGroup.getChartLines().findLine(LinesRecord.LineType.LEADER_LINES, true).getLineFormat(), context);

		return seriesLines;
	}
}
