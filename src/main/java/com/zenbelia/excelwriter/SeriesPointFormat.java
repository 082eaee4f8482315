package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Point formatting for a series.
 */
class SeriesPointFormat
{
	private DataPoint dataPoint = null;
	private ChartFormatContext chart;
	private ElementSeries elementSeries;
	private Color2 axis;
	private SeriesItem series;
	private FormatContext styles;
	private int pointIndex;
	
	private DataLabelElement dataLabel = null;
	private ChartAreaSettings interior = null;
	private LineSettings line = null;
	private DataPointMarkerModel markerFormat = null;
	private IntegerValueRecord markerProps = null;
	private BitArrayRecord barPieSettings = null;
	
	// Fields for legend format
	private ElementLegendException legendEntry = null;
	private CellFont legendRecord = null;

	/**
	 * Creates a new <code>SeriesPointFormat</code> instance.
	 * @param cf Format context for this chart
	 * @param series Series capable of producing new data point 
	 * formatting
	 * @param axis Color handed on to the marker format
	 * @param pointIndex Data point index
	 */	 
	public SeriesPointFormat(ChartFormatContext cf, SeriesItem series, Color2 axis, int pointIndex)
	{
		this.chart = cf;
		this.series = series;
		this.elementSeries = this.series.getElementSeries();
		this.styles = this.chart.getSheet().getContext().getPalette();
		this.pointIndex = pointIndex;
		this.axis = axis;
	}

	/**
	 * Gets data point information.
	 * @return Data point information
	 */
	public DataPoint getDataPoint()
	{
		// Created once and cached, so repeated calls return the same DataPoint.
		if (this.dataPoint == null)
		{
			this.dataPoint = new DataPointWrapper(this);
		}
		return this.dataPoint;
	}

	/**
	 * Gets data label position/alignment/bg/etc information.
	 * @return Data label
	 */
	public DataLabelElement getDataLabel()
	{
		if (this.dataLabel == null)
		{
			// Looks up a label already bound to this point before creating one, so a label is
			// never added twice.
			ElementText text = chart.getChartsheetStream().getTextCollection().findText(ElementTextCollection.LinkedObjectType.dataLabel, elementSeries.getSeriesIndex(), pointIndex);

			if (text == null)
			{
				text = chart.getChartsheetStream().getTextCollection().addText(ElementTextCollection.LinkedObjectType.dataLabel,
					elementSeries.getSeriesIndex(),
					pointIndex,
					chart.getSheet());
				// A new label is set as directly entered text, not a linked reference.
				text.getLinkedData().setLinkType(LinkedReferenceRecord.LinkIdentifier.TEXT_OR_TITLE);
				text.getLinkedData().setReferenceType(LinkedReferenceRecord.ReferenceType.DIRECT_ENTRY);
				
				// Copy the text, frame and font settings of the default data label
				try
				{
					// Index 0xFFFF selects the series-wide default label; its text, frame and font
					// are copied so the new label starts out looking the same.
					ElementText defaultText = chart.getChartsheetStream().getTextCollection()
						.findText(ElementTextCollection.LinkedObjectType.dataLabel, elementSeries.getSeriesIndex(), 0xFFFF);
					if (defaultText != null)
					{
						BiffRecord text1 = defaultText.getTextRecord();
						// Copying raw data then calling afterRead keeps the record's parsed fields
						// in step with its bytes.
						text.getTextRecord().setData(text1.getDataBytes());
						text.getTextRecord().afterRead();

						if (defaultText.hasFrame())
						{
							BiffRecord frameBegin1 = defaultText.getOrCreateFrame(true).getBeginRecord();
							BiffRecord frameBegin = text.getOrCreateFrame(true).getBeginRecord();
							BiffRecord frameEnd1 = defaultText.getOrCreateFrame(true).getEndRecord();
							BiffRecord frameEnd = text.getOrCreateFrame(true).getEndRecord();

							frameBegin.setData(frameBegin1.getDataBytes());
							frameBegin.afterRead();

							frameEnd.setData(frameEnd1.getDataBytes());
							frameEnd.afterRead();

							ElementGelFrame gelFrame1 = defaultText.getOrCreateFrame(true).getFrame();

							// A gel frame already on the new label is kept; the default's is only
							// linked in when none exists.
							if (gelFrame1 != null && text.getOrCreateFrame(true).getFrame() == null)
							{
								text.getOrCreateFrame(true).setFrame(gelFrame1);
							}
						}

						if (defaultText.hasFontX())
						{
							text.getFontX().setSeriesIndex(defaultText.getFontX().getSeriesIndex());
						}

					}
				}
				catch (IOException ex)
				{
					// A copy failure is printed and skipped, so the label is still created, with
					// whatever the failed copy left in place.
					ex.printStackTrace();
				}

			}

			// getDataFormat may create the point's format record as a side effect.
			this.dataLabel = new DataLabelElement(series, text, getDataFormat(), this.chart.getSheet().getContext());
		}
		return this.dataLabel;
	}
	
	/**
	 * Gets the interior.
	 * @return Interior
	 */
	public ChartAreaSettings getInterior()
	{
		if (this.interior == null) 
		{
			// initFormats fills both interior and line, so one call serves both getters.
			initFormats();
		}
		
		return this.interior;
	}
	
	/**
	 * Gets the line.
	 * @return Line
	 */
	public LineSettings getLine()
	{
		if (this.line == null)
		{
			initFormats();
		}
		
		return this.line;
	}
	
	/**
	 * Gets the marker format.
	 * @return Marker format
	 */
	public DataPointMarkerModel getMarkerFormat()
	{
		if (this.markerFormat == null)
		{
			// getDataFormat runs first and may create the point format, seeded from the default.
			this.markerFormat =
				new DataPointMarkerModel(
					getDataFormat(),
					this.styles,
					this.axis,
					this.elementSeries.getFormatCount());
		}

		return this.markerFormat;
	}

	/**
	 * Gets the size of the marker.
	 * @return Marker size
	 */
	public int getMarkerSize()
	{
		return getMarkerProps().getValue();
	}

	/**
	 * Sets the size of the marker.
	 * @param size Marker size to set
	 */
	public void setMarkerSize(int size)
	{
		getMarkerProps().setValue(size);
	}

	/**
	 * Sets whether the point is exploded.
	 * Will throw an exception if this isn't a bar of pie or
	 * pie of pie chart.
	 * @param exploded If data point is exploded
	 */
	public void setExploded(boolean exploded)
	{
		// create is true, so this throws ExcelWriterException when the chart group has no
		// bar-of-pie or pie-of-pie handler.
		BitArrayRecord bar = getBarPieSettings(true);
		// One bit per point, indexed by pointIndex.
		bar.setBit(pointIndex, exploded);
	}
	
	/**
	 * Returns whether the point is exploded.
	 * @return Whether data point is exploded
	 */
	public boolean isExploded()
	{
		// create is false, so a missing handler yields null instead of an exception.
		BitArrayRecord bar = getBarPieSettings(false);
		if (bar == null)
		{
			// Charts without the handler report every point as not exploded.
			return false; // Default value.
		}
		return bar.getBit(pointIndex);
	}
	
	private BitArrayRecord getBarPieSettings(boolean create)
	{
		if (this.barPieSettings == null)
		{
			// The record is cached after the first successful lookup; a missing handler is looked
			// up again on each call.
			RecordHandlerElement e = chart.getChartGroup(
				elementSeries.getIndexValue()).getExtraElement();
			if (e != null)
			{
				this.barPieSettings = (BitArrayRecord)e.getRecord();
			}
			else if (create)
			{
				throw new ExcelWriterException("This is not a Bar of Pie or Pie of Pie chart.");
			}
		}
		
		return this.barPieSettings;
	}
	
	private IntegerValueRecord getMarkerProps()
	{
		if (this.markerProps == null)
		{
			// Create the record if it doesn't exist.
			this.markerProps = (IntegerValueRecord)getDataFormat()
				.findRecord((short) 4107);
			if (this.markerProps == null)
			{
				this.markerProps = (IntegerValueRecord)getDataFormat()
					.addRecord((short) 4107);
			}
		}
		
		return this.markerProps;
	}
	
	private ElementDataFormat getDataFormat()
	{
		ElementDataFormat format = this.elementSeries.getDataFormats().getFormat(pointIndex);
		if (format == null)
		{
			// A new point format starts empty; the records below copy option, marker and
			// marker-size data from the default format so the point inherits series styling.
			format = this.elementSeries.getDataFormats().addFormat(pointIndex);

			// copy the records from the default format if it exists
			ElementDataFormat defaultElement = this.elementSeries.getDataFormats().getFormat(0xFFFF);

			if (defaultElement != null)
			{
				BiffRecord option1 = (OptionsRecord)defaultElement.findRecord((short) 4108);
				if (option1 != null)
				{
					BiffRecord option = (OptionsRecord)format.addRecord((short) 4108);
					try
					{
						option.setData(option1.getDataBytes());
						option.afterRead();

					}
					catch (IOException ex)
					{
						// Copy failures are printed and skipped; the added record is kept whatever
						// the failed copy left in it.
						ex.printStackTrace();
					}
				}

				BiffRecord marker1 = (DataPointMarkerRecord)defaultElement.findRecord((short) 4105);
				if (marker1 != null)
				{
					BiffRecord marker = (DataPointMarkerRecord)format.addRecord((short) 4105);
					try
					{
						marker.setData(marker1.getDataBytes());
						marker.afterRead();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}

				BiffRecord markerProps1 = (IntegerValueRecord)defaultElement.findRecord((short) 4107);
				if (markerProps1 != null)
				{
					BiffRecord markerProps = (IntegerValueRecord)format.addRecord((short) 4107);
					try
					{
						markerProps.setData(markerProps1.getDataBytes());
						markerProps.afterRead();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}

			// Need to initialize the objects again for this new one
			this.initFormats();
		}

		return format;
	}

	// Inits the properties.
	private void initFormats()
	{
		// Always returns an existing or newly created format for this point.
		ElementDataFormat format = this.getDataFormat();
		// copy the format of the default format (if such exists)

		ElementDataFormat defaultElement = this.elementSeries.getDataFormats().getFormat(0xFFFF);

		if (this.interior == null)
		{
			AreaPatternRecord areaFormat =
				(AreaPatternRecord)format.findRecord((short) 4106);
			if (areaFormat == null)
			{
				areaFormat = (AreaPatternRecord)format.addRecord((short) 4106);
				this.interior = new ChartAreaSettings(areaFormat, format, this.styles);

				// copy the defaultElement record here:
				if (defaultElement != null)
				{
					BiffRecord areaFormat1 = (AreaPatternRecord)defaultElement.findRecord((short) 4106);
					// When colors vary by point, the default area is not copied; the series picks
					// a colour from the format index so each point differs.
					if (areaFormat1 != null && !this.series.isVaryColors())
					{
						try
						{
							areaFormat.setData(areaFormat1.getDataBytes());
							areaFormat.afterRead();
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
					else
					{
						Color2 iPal = this.series.getPointColor(format.getPointIndex());
						this.interior.setForegroundColor(iPal);
					}
				}
				else
				{
					Color2 iPal = this.series.getPointColor(format.getPointIndex());
					this.interior.setForegroundColor(iPal);
				}

				// Newly created interiors are always set to a solid pattern, also after copying
				// the default.
				this.interior.setPattern(Pattern.Solid);
			}
			else
			{
				// An existing area record is wrapped unchanged, without defaults or colours
				// applied.
				this.interior = new ChartAreaSettings(areaFormat, format, this.styles);
			}
		}

		if (this.line == null)
		{
			LineFormatRecord lineFormat =
				(LineFormatRecord)format.findRecord((short) 4103);
			if (lineFormat == null)
			{
				lineFormat = (LineFormatRecord)format.addRecord((short) 4103);
				this.line = new LineSettings(lineFormat, this.styles);

				// take inherited stuff from default Element if any

				if (defaultElement != null)
				{
					BiffRecord lineFormat1 = (LineFormatRecord)defaultElement.findRecord((short) 4103);
					// Same rule as the interior: varying colours by point takes a per-index line
					// colour instead of the default's line.
					if (lineFormat1 != null && !this.series.isVaryColors())
					{
						try
						{
							lineFormat.setData(lineFormat1.getDataBytes());
							lineFormat.afterRead();
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
					else
					{
						// inherit from series

						Color2 iPal = this.series.getPointColorForType(format.getPointIndex());
						this.line.setColor(iPal);
					}

				}
				else
				{
					Color2 iPal = this.series.getPointColorForType(format.getPointIndex());
					this.line.setColor(iPal);
				}

			}
			else
			{
				this.line = new LineSettings(lineFormat, this.styles);
			}
		}
		
		// If No gelframe then try to inherit from default

		ElementGelFrame topsheet = format.getFrame();

		// The point shares the default's gel frame object rather than a copy.
		if (topsheet == null && defaultElement != null)
		{
			topsheet = defaultElement.getFrame();

			if (topsheet != null)
			{
				format.setFrame(topsheet);// link the point to the default element
			}
		}
	}
	
	/**
	 * Sets whether the data point label is hidden.
	 * @param hidden Whether the data point label is hidden
	 */
	public void setLabelHidden(boolean hidden)
	{
		getLegendEntry().getChartFormat().setHidden(hidden);
	}
	
	/**
	 * Gets whether the data point label is hidden.
	 * @return Whether the data point label is hidden
	 */
	public boolean isLabelHidden()
	{
		return getLegendEntry().getChartFormat().isHidden();
	}
	
	/**
	 * Gets the legend font information.
	 * @return Legend font information
	 */
	public CellFont getLegendRecord()
	{
		if (this.legendRecord == null)
		{
			IndexedElement ef = this.chart.getSheet().getContext().getFonts();
			// Called for its side effect: legendEntry must be set before it is read below.
			getLegendEntry(); // ensure it's creation

			ElementIndexedRecord idx = null;

			// Without attached text the chart's default text font is used; otherwise the font
			// already on the attached text.
			if (!this.legendEntry.hasText())
			{
				idx = ef.getRecordAt(this.chart.getDefaultFontIndex());
			}
			else
			{
				idx = ef.getRecordAt(this.legendEntry.getOrCreateText(this.chart.getSheet()).getFontX().getSeriesIndex());
			}

			// link the legend entry to the record
			this.legendEntry.getOrCreateText(this.chart.getSheet()).getFontX().setSeriesIndex(idx.getIndex());

			this.legendRecord = new CellFont(idx, this.chart.getSheet().getContext().getPalette());

			// enable attached text label
			this.legendEntry.getChartFormat().setLocked(true);
		}
		return this.legendRecord;
	}
	
	/**
	 * Sets the legend font information.
	 * @param legendCF Legend font information
	 */
	public void setLegendRecord(CellFont legendCF)
	{
		// legendEntry is loaded through getLegendEntry before it is read below.
		this.legendRecord = legendCF;
		getLegendEntry(); // ensure it's creation

		// adjust the linkage in the chart
		this.legendEntry.getOrCreateText(this.chart.getSheet()).getFontX().setSeriesIndex(this.legendRecord.getIndex());
		// enable attached text
		this.legendEntry.getChartFormat().setLocked(true);
	}
	
	/**
	 * Checks to see whether there is a legend entry for this data point.
	 * @return Whether there is a legend entry for this data point
	 */
	public boolean hasLegendEntry()
	{
		// Only reports whether the entry was fetched on this object.
		return (this.legendEntry != null);
	}
	
	private ElementLegendException getLegendEntry()
	{
		if (this.legendEntry == null)
		{
			this.legendEntry = this.elementSeries.getLegendException(this.pointIndex);
		}
		return this.legendEntry;
	}
	
}
