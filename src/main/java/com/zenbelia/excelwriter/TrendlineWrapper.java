package com.zenbelia.excelwriter;

/**
 * Wraps <code>Trendline</code> but provides information from a
 * related <code>ElementSeriesTrendline</code>.
 *
 * @see Trendline
 */
class TrendlineWrapper
{
	private Trendline trendlineApi = null; // reverse reference
	private ElementSeriesTrendline trendline = null;
	private SeriesItem series = null;
	private LineSettings line = null;
	private TitleElement label = null;
	private CellFont labelRecord = null;
	private ElementFonts fonts = null;

	/**
	 * Creates a new wrapped <code>Trendline</code>.
	 * @param ti Trendline information
	 * @param series Series
	 */
	public TrendlineWrapper(ElementSeriesTrendline ti, SeriesItem series)
	{
		this.trendline = ti;
		this.series = series;
		this.fonts = this.series.getChartContext().getSheet().getContext().getFonts();
	}
	
	/**
	 * Gets the trendline in its API form.
	 * @return Trendline
	 */
	public Trendline getTrendlineApi()
	{
		if (this.trendlineApi == null)
		{
			this.trendlineApi = new TrendlineImpl(this);
		}
		return this.trendlineApi;
	}
	
	/**
	 * Gets the display name of the trendline, generated from the regression
	 * type and the series name when no name is set.
	 * @return Display name
	 */
	public String getDisplayName()
	{
		String name = this.trendline.getSeriesName();
		
		// An empty stored name means a generated one, e.g. a 3-period moving average on series
		// "Sales" gives "3 per. " + the type's toString() + " (Sales)".
		if (name.equals(""))
		{
			StringBuffer buffer = new StringBuffer();
			// A polynomial of order 1 is shown as "Linear".
			if (getRegressionType() == Trendline.Regression.Polynomial
				&& getRegressionValue() == 1)
			{
				buffer.append("Linear");
			}
			else if (getRegressionType() == Trendline.Regression.MovingAverage)
			{
				buffer.append(getRegressionValue()).append(" per. ").append(getRegressionType().toString());
			}
			else
			{
				buffer.append(getRegressionType().toString());
			}

			buffer.append(" (").append(series.getName()).append(")");
			name = buffer.toString();
		}
		return name;
	}
	
	/**
	 * Sets the name.
	 * @param name Trendline name
	 */
	public void setName(String name)
	{
		this.trendline.setSeriesName(name);
	}

	/**
	 * Gets the number of periods to forecast forward.
	 * @return Number of periods to forecast forward
	 */
	public double getForecastPeriods()
	{
		return this.trendline.getForecastForward();
	}
	
	/**
	 * Sets the number of periods to forecast forward.
	 * @param forecastPeriods Number of periods to forecast foward
	 * @throws IllegalArgumentException if forecastPeriods is negative
	 */
	public void setForecastPeriods(double forecastPeriods)
	{
		// Zero is allowed; only negative values throw.
		if (forecastPeriods < 0)
		{
			throw new IllegalArgumentException(
				"ForecastPeriods for a Trendline must be greater than or equal to 0");
		}
		
		this.trendline.setForecastForward(forecastPeriods);
	}
	
	/**
	 * Gets the number of periods to forecast backward.
	 * @return Number of periods to forecast backward
	 */
	public double getBackcastPeriods()
	{
		return this.trendline.getForecastBackward();
	}
	
	/**
	 * Sets the number of periods to forecast backward.
	 * @param backcastPeriods Number of periods to forecast backward
	 * @throws IllegalArgumentException if backcastPeriods is negative
	 */
	public void setBackcastPeriods(double backcastPeriods)
	{
		if (backcastPeriods < 0)
		{
			throw new IllegalArgumentException(
				"BackcastPeriods for a Trendline must be greater than or equal to 0");
		}
		
		this.trendline.setForecastBackward(backcastPeriods);
	}
	
	/**
	 * Returns the intercept.
	 * @return Intercept
	 */
	public double getIntercept()
	{
		return this.trendline.getIntercept();
	}
	
	/**
	 * Sets the intercept.
	 * @param intercept Intercept
	 */
	public void setIntercept(double intercept)
	{
		this.trendline.setIntercept(intercept);
	}
	
	/**
	 * Checks to see whether the trendline has a value for the intercept.
	 * @return Whether trendline has intercept
	 */
	public boolean hasIntercept()
	{
		return this.trendline.hasIntercept();
	}
	
	/**
	 * Clears the intercept value by setting intercept to NaN.
	 */
	public void clearIntercept()
	{
		// NaN marks the intercept as unset.
		this.setIntercept(Double.NaN);
	}
	
	/**
	 * Retrieves the label of the trendline.
	 * @return Trendline label
	 */
	public TitleElement getLabel()
	{
		if (this.label == null)
		{
			// Index 0xFFFF with true asks the text collection for the default data label of this
			// trendline's points.
			this.label = new TitleElement(
				this.series.getChartContext().getChartsheetStream().getChart().getTextCollection()
				 .getText(
					   ElementTextCollection.LinkedObjectType.dataLabel,
					   this.trendline.getSeriesIndex(),
					   0xFFFF,
					   true,
					   this.series.getChartBook()),
				 TitleElement.TitleKind.DATA_LABEL,
				 this.series.getChartBook().getContext(),
				 this.series.getChartContext());
		}
		
		return this.label;
	}
	
	/**
	 * Gets the line associated with this trendline.
	 * @return Line associated with this trendline
	 */
	public LineSettings getLine()
	{
		if (this.line == null)
		{
			FormatContext styles = 
				this.series.getChartBook().getContext().getPalette();
			
			// Trendlines use only the first data format.
			ElementDataFormat format = this.trendline.getDataFormats().getMainFormat();
		
			// make sure the area pattern record exists
			AreaPatternRecord areaFormat =
				(AreaPatternRecord)format.findRecord((short) 4106);

			// An area pattern record is added when missing, even though only the line is returned.
			if (areaFormat == null)
			{
				areaFormat = (AreaPatternRecord)format.addRecord((short) 4106);
			}

			LineFormatRecord lineFormat =
				(LineFormatRecord)format.findRecord((short) 4103);
			if (lineFormat == null)
			{
				lineFormat = (LineFormatRecord)format.addRecord((short) 4103);
				this.line = new LineSettings(lineFormat, styles);

				// New trendline lines get a fixed palette colour; existing line records are
				// wrapped unchanged.
				PaletteColor2 pal = PaletteColor2.PALETTE_69;

				this.line.setColor(pal);
			}
			else
			{
				this.line = new LineSettings(lineFormat, styles);
			}


		}
		
		return this.line;
	}
	
	/**
	 * Gets the regression value (the order of a polynomial trendline or the
	 * period of a moving average trendline).
	 * @return Regression value
	 */
	public int getRegressionValue()
	{
		return this.trendline.getPeriod();
	}
	
	/**
	 * Sets the regression value referenced as "Polynomial" and 
	 * "Moving Average" on the Format Trendline screen.
	 *
	 * Polynomial regression types need a value between 1 and 6 inclusive.
	 * Moving average regression types need a value greater than 1.
	 *
	 * @param regressionValue Regression Value
	 * @throws IllegalArgumentException - if Polynomial regression types
	 * have a regressionValue not between 1 and 6 inclusive or if Moving average
	 * regression types have a regressionValue of 1 or less.
	 */
	public void setRegressionValue(int regressionValue)
	{
		Trendline.Regression regressionType = this.getRegressionType();
		
		// Polynomial accepts 1 to 6 inclusive; moving average accepts values above 1; other types
		// accept any value.
		if (regressionType == Trendline.Regression.Polynomial)
		{
			if (regressionValue < 1 || regressionValue > 6)
			{
				throw new IllegalArgumentException("The RegressionValue for a Trendline "
					+ "with a Polynomial RegressionType must be between 1 and 6 inclusive");
			}
		}
		else if (regressionType == Trendline.Regression.MovingAverage)
		{
			// Only the lower bound is checked here, though the message also mentions the point
			// count.
			if (regressionValue <= 1)
			{
				throw new IllegalArgumentException("The RegressionValue for a Trendline "
					+ "with a MovingAverge RegressionType must be greater than 1 and "
					+ "less than the number of data points in the series.");
			}
		}

		this.trendline.setPeriod(regressionValue);
	}
	
	/**
	 * Retrieves the regression type.
	 * @return Regression type
	 */
	public Trendline.Regression getRegressionType()
	{
		return this.trendline.getRegression();
	}
	
	/**
	 * Sets the regression type.
	 * @param regressionType Regression type
	 */
	public void setRegressionType(Trendline.Regression regressionType)
	{
		this.trendline.setRegression(regressionType);
	}
	
	/**
	 * Checks to see whether the trendline equation is displayed.
	 * @return Whether the equation is displayed
	 */
	public boolean isDisplayEquation()
	{
		return this.trendline.isDisplayEquation();
	}
	
	/**
	 * Sets an equation to display.
	 * @param displayEquation Whether equation is to display
	 */
	public void setDisplayEquation(boolean displayEquation)
	{
		this.trendline.setDisplayEquation(displayEquation);
	}

	/**
	 * Checks to see whether the trendline mode is set to displaying r-squared values.
	 * @return Whether r-squared values are displayed
	 */
	public boolean isDisplayRSquared()
	{
		return this.trendline.isDisplayRSquared();
	}
	
	/**
	 * Sets whether r-squared values are displayed.
	 * @param displayRSquared Whether r-squared values are displayed
	 */
	public void setDisplayRSquared(boolean displayRSquared)
	{
		this.trendline.setDisplayRSquared(displayRSquared);
	}
	
	/**
	 * Sets whether the trendline label is hidden.
	 * @param hidden Whether trendline label is hidden
	 */
	public void setLabelHidden(boolean hidden)
	{
		this.trendline.getDefaultLegendException().getChartFormat().setHidden(hidden);
	}
	
	/**
	 * Checks to see whether the trendline label is hidden.
	 * @return Whether trendline label is hidden
	 */
	public boolean isLabelHidden()
	{
		return this.trendline.getDefaultLegendException().getChartFormat().isHidden();
	}
	
	/**
	 * Gets character attributes of trendline label.
	 * @return Character attributes
	 */
	public CellFont getLabelRecord()
	{
		if (this.labelRecord == null)
		{

			ElementLegendException lx =
				this.trendline.getDefaultLegendException();

			ElementIndexedRecord idx = null;

			// Without attached text the chart default font is used; otherwise the font already on
			// the attached text.
			if (!lx.hasText())
			{
				int ix = this.series.getChartContext().getDefaultFontIndex();

				idx = this.fonts.getRecordAt(ix);
			}
			else
			{
				int ix = lx.getOrCreateText(this.series.getChartBook()).getFontX().getSeriesIndex();
				idx = this.fonts.getRecordAt(ix);
			}

			// link the label to the record
			lx.getOrCreateText(this.series.getChartBook()).getFontX().setSeriesIndex(idx.getIndex());

			this.labelRecord = new CellFont(idx, this.series.getChartBook().getContext().getPalette());

			// enable attached text label
			lx.getChartFormat().setLocked(true);
		}
		return this.labelRecord;
	}
	
	/**
	 * Sets the character attributes of the trendline label.
	 * @param labelRecord Character attributes of trendline label
	 */
	public void setLabelRecord(CellFont labelRecord)
	{
		this.labelRecord = labelRecord;
		ElementLegendException lx =
			this.trendline.getDefaultLegendException();

		// adjust the linkage in the chart
		lx.getOrCreateText(this.series.getChartBook()).getFontX().setSeriesIndex(this.labelRecord.getIndex());
		// enable attached text
		lx.getChartFormat().setLocked(true);
	}
}
