package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A collection of trendlines for a series.
 */
class TrendlineCollection
{
	private Trendlines trendlines = null;
	private ElementSeriesCollection seriesCollection = null;
	private SeriesItem series = null;
	private Vector trendlineList = null;

	/**
	 * Creates a new <code>TrendlineCollection</code> instance.
	 * @param seriesCollection Series collection this trendline collection is in
	 * @param series Series this trendline collection is part of
	 */	 
	public TrendlineCollection(ElementSeriesCollection seriesCollection, SeriesItem series)
	{
		this.seriesCollection = seriesCollection;
		this.series = series;
		loadTrendlines();
	}

	private void loadTrendlines()
	{
		// Trendlines are found by the owning series' index.
		Vector trendlineRecords = this.seriesCollection.getTrendlines(this.series.getSeriesIndex());
		this.trendlineList =
			new Vector(trendlineRecords.size());
		Enumeration e = trendlineRecords.elements();
		while(e.hasMoreElements())
		{
			TrendlineWrapper trendline = new TrendlineWrapper(
				(ElementSeriesTrendline)e.nextElement(), this.series);
			this.trendlineList.addElement(trendline);
		}
	}

	/**
	 * Retrieves trendline information.
	 * @return Trendline
	 */
	public Trendlines getTrendlines()
	{
		if (this.trendlines == null)
		{
			this.trendlines = new TrendlinesWrapper(this);
		}
		
		return this.trendlines;
	}
	
	/**
	 * Adds a trendline and returns the newly added trendline.
	 * @param type Trendline regression type
	 * @return Trendline added
	 */
	public TrendlineWrapper addTrendline(Trendline.Regression type)
	{
		// Trendline records are stored as series in the series collection, tagged with the owning
		// series' index.
		ElementSeriesTrendline trendline = ElementSeriesTrendline.create();

		// set the index of the series
		trendline.setIndex(this.series.getSeriesIndex());
		// set the regression type
		trendline.setRegression(type);

		// Polynomial and moving-average types need a period; 2 is the starting value.
		if (type == Trendline.Regression.Polynomial
			|| type == Trendline.Regression.MovingAverage)
		{
			trendline.setPeriod(2);
		}

		// add the actual record
		this.seriesCollection.addSeries((ElementSeriesBase) trendline);

		TrendlineWrapper wrapper = new TrendlineWrapper(trendline, this.series);
		this.trendlineList.addElement(wrapper);

		return wrapper;
	}
	
	/**
	 * Gets the trendline count.
	 * @return Trendline count
	 */
	public int getTrendlineCount()
	{
		return this.trendlineList.size();
	}
	
	/**
	 * Gets the trendline at a particular index.
	 * @param index Trendline index
	 * @return Trendline
	 */
	public TrendlineWrapper getTrendline(int index)
	{
		checkIndex(index);
		return (TrendlineWrapper) this.trendlineList.elementAt(index);
	}

	private void checkIndex(int index)
	{
		// Valid indices run 0 to count-1; with no trendlines every index fails and the message
		// reads "0 to -1".
		if (index < 0 || index >= getTrendlineCount())
		{
			throw new IllegalArgumentException(
					"Invalid Trendline index: " + index
					+ " Valid indices are 0 to " + (getTrendlineCount() - 1));
		}
	}

	/**
	 * Removes and returns the trendline at a particular index.
	 * @param index Trendline index
	 * @return Trendline removed
	 */
	public TrendlineWrapper removeTrendlineAt(int index)
	{
		checkIndex(index);
		// The trendline's record (same order as the wrappers) leaves the series collection too.
		this.seriesCollection.removeSeries((ElementSeriesBase)
			this.seriesCollection.getTrendlines(this.series.getSeriesIndex()).elementAt(index));
		return (TrendlineWrapper) this.trendlineList.remove(index);
	}

	/**
	 * Removes a trendline.
	 * @param trendline Trendline to remove
	 */
	public void removeTrendline(TrendlineWrapper trendline)
	{
		// Removal matches by equals and does nothing if the wrapper is absent.
		int index = this.trendlineList.indexOf(trendline);
		if (index >= 0)
			removeTrendlineAt(index);
	}

}
