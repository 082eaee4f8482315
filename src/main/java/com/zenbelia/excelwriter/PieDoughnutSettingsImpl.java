/*
 * Implements SettingsPieDoughnut by forwarding every call to a PieChartSettingsHolder, which reads
 * and writes the chart's format records; only the holder reference is kept here. The holder has a
 * pie format record only for pie of pie and bar of pie charts, and another record otherwise. For a
 * chart without the needed record, the BopPop and angle, leader-line and hole getters return 0,
 * false, Position or true, and their setters do nothing.
 */
package com.zenbelia.excelwriter;

/**
 * Settings for pie and doughnut charts.
 * <p></p>
 * Settings common to pies and doughnuts are localized here.
 *
 * @see SettingsPieDoughnut
 */
class PieDoughnutSettingsImpl implements SettingsPieDoughnut
{
	/**
	 * The settings model to which this wraps.
	 */
	protected PieChartSettingsHolder pieChart;

	public PieDoughnutSettingsImpl(PieChartSettingsHolder holder)
	{
		pieChart = holder;
	}

	public PieChartSettingsHolder getPieChart()
	{
		return pieChart;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getAngleOfFirstSlice()
	{
		return pieChart.getAngleOfFirstSlice();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAngleOfFirstSlice(int value)
	{
		// The holder stores value % 360, so 370 reads back as 10 and -30 stays -30.
		pieChart.setAngleOfFirstSlice(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getShowLeaderLines()
	{
		return pieChart.getShowLeaderLines();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShowLeaderLines(boolean value)
	{
		pieChart.setShowLeaderLines(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public ChartLine getLeaderLines()
	{
		// The holder's getBopPopSeriesLinesModel is the one built from the LEADER_LINES entry,
		// created on the first call and cached after that.
		return pieChart.getBopPopSeriesLinesModel().getChartLine();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSlicesDistanceFromCenter()
	{
		// Reading can add a record, because the holder creates the chart group properties record
		// when it is absent.
		return pieChart.getSlicesDistanceFromCenter();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSlicesDistanceFromCenter(int value)
	{
		// The holder writes the value into both the chart group and series records, creating
		// either one if it is missing and reloading series formats when the series record is new.
		pieChart.setSlicesDistanceFromCenter(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getBopPopGapSize()
	{
		return pieChart.getBopPopGapSize();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopGapSize(int value)
	{
		pieChart.setBopPopGapSize(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getBopPopSecondChartSize()
	{
		return pieChart.getBopPopSecondChartSize();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopSecondChartSize(int value)
	{
		pieChart.setBopPopSecondChartSize(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public BopPopSplit getBopPopSplitType()
	{
		return pieChart.getBopPopSplitType();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopSplitType(BopPopSplit value)
	{
		// In the holder, choosing Custom clears the default-split flag, and leaving Custom for
		// another type sets the flag again before the position is stored.
		pieChart.setBopPopSplitType(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getBopPopSplitValue()
	{
		return pieChart.getBopPopSplitValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopSplitValue(double value)
	{
		// Also clears the default-split flag, so getUseDefaultSplitValue returns false afterwards;
		// the percentage and position setters do the same.
		pieChart.setBopPopSplitValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getBopPopSplitPercentage()
	{
		return pieChart.getBopPopSplitPercentage();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopSplitPercentage(int value)
	{
		pieChart.setBopPopSplitPercentage(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getBopPopSplitPosition()
	{
		return pieChart.getBopPopSplitPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBopPopSplitPosition(int value)
	{
		pieChart.setBopPopSplitPosition(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSizeOfCenterHole()
	{
		return pieChart.getSizeOfCenterHole();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSizeOfCenterHole(int value)
	{
		pieChart.setSizeOfCenterHole(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public ChartLine getBopPopSeriesLines()
	{
		// The holder's getLeaderLinesModel is the one built from the SERIES_LINES entry.
		return pieChart.getLeaderLinesModel().getChartLine();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getUseDefaultSplitValue()
	{
		return pieChart.getUseDefaultSplitValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setUseDefaultSplitValue(boolean value)
	{
		pieChart.setUseDefaultSplitValue(value);
	}
}
