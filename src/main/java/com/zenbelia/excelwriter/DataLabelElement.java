package com.zenbelia.excelwriter;

/**
 * Data label of one chart series. Each display toggle writes to both the label's text record and
 * the options record in the data format, while the getters read only the options record.
 */
class DataLabelElement extends RichTextModel
{
	/**
	 * The model of the data label format record.
	 */
	private OptionsRecord labelProperties = null;

	private ElementDataFormat dataFormat;

	private SeriesItem chart;

	public DataLabelElement(SeriesItem chart, ElementText text, ElementDataFormat format, ExcelReader context)
	{
		// The base class takes its chart context from chart, so chart must not be null.
		super(text, chart.getChartContext(), context);
		dataFormat = format;
		this.text = text;
		this.chart = chart;
	}

	/**
	 * Gets the custom text of the data label.
	 */
	public String getText()
	{
		return text.getLinkedData().getLinkedText();
	}

	/**
	 * Sets the string describing the data label. This method will override the
	 * Label properties Boolean properties.
	 *
	 * @param value the data label string
	 */
	public void setText(String value)
	{
		// A null value throws NullPointerException here. Lengths up to 255 are accepted and 256 or
		// more throw.
		if (value.length() > 255)
			throw new ExcelWriterException("The text supplied is longer than 255, which is the limit allowed by Excel.");

		text.getLinkedData().setLinkedText(value);
		ChartTextProperties textProps = text.getTextRecord();
		textProps.setFlag4(true); // indicate there is custom text
		textProps.setFlag16(false);
		// Custom text also switches on the value flag, so getContainsValue reports true after
		// setText.
		getLabelProperties(true).setFlag1(true);
		// A frame is added only when none exists, so the styling of an existing frame is kept.
		applyFrameStyle();
	}

	/**
	 * If there is no frame, then apply a simple one to make the text show up.
	 */
	private void applyFrameStyle()
	{
		if (!text.hasFrame())
		{
			ElementFrame frame = text.getOrCreateFrame(true);

			AreaPatternRecord areaPattern = frame.getArea();
			areaPattern.setAutoFill(false);
			areaPattern.setPattern(Pattern.None);

			// Palette indexes come from the palette, while the RGB values are written separately on
			// the same pattern record.
			Color2 silver = dataFormats.getColor(192, 192, 192);
			areaPattern.setForeground(new RgbColor(192, 192, 192));
			areaPattern.setBackgroundIndex(silver.getIndex());

			Color2 black = dataFormats.getColor(0, 0, 0);
			areaPattern.setBackground(new RgbColor(0, 0, 0));
			areaPattern.setForegroundIndex(black.getIndex());

			LineFormatRecord line = frame.getLine();
			line.setAutoColor(false);
		}
	}

	@Override
	protected ElementFrame getFrame()
	{
		// Reading the frame adds the default frame first when none exists, so this getter can
		// change the model.
		applyFrameStyle();
		return super.getFrame();
	}

	/**
	 * {@inheritDoc}
	 */
	public FontWrapper getLegendEntry()
	{
		// Lookup order for the font:
		// 1  This level
		// 2  Data label text linked to the series
		// 3  Default font

		if (super.legendEntry == null)
		{
			// Lookup runs once. The resolved font is cached in legendEntry and returned on later
			// calls.
			ElementIndexedRecord tmpFont;
			if (!text.hasFontX())
			{
				// Searches the chart format for the text linked to this series' data labels. This
				// local variable hides the text field inside this block.
				ElementText text = chart.getChartContext().getChartsheetStream().getTextCollection().findText(ElementTextCollection.LinkedObjectType.dataLabel, chart.getSeriesIndex(), 65535);
				if (text != null && text.hasFontX())
				{
					tmpFont = fonts.getFontRecord(text.getFontX().getSeriesIndex());
				}
				else
				{
					tmpFont = fonts.getFontRecord(chart.getChartContext().getDefaultFontIndex());
				}
			}
			else
				tmpFont = fonts.getFontRecord(text.getFontX().getSeriesIndex());

			// The resolved font's record index is written back into the label's font reference.
			text.getFontX().setSeriesIndex(tmpFont.getIndex());
			super.legendEntry = new FontWrapper(new CellFont(tmpFont, dataFormats));
		}
		return super.legendEntry;
	}

	/**
	 * Gets or sets the left edge of the data label text.
	 */
	public int getLeft()
	{
		return text.getTextRecord().getMarginTop();
	}

	/**
	 * @param value left edge of the data label text.
	 */
	public void setLeft(int value)
	{
		text.getTextRecord().setMarginTop(value);
		// The text format stores a quarter of the value, truncated toward zero: 100 gives 25, 3
		// gives 0.
		text.getTextFormat().setColStart((int)(value * .25));
		// Any explicit position switches the anchor to MOVED.
		text.getTextRecord().setAnchorType(DataLabelPlacement.MOVED);
	}

	/**
	 * Gets or sets the top edge of the data label text.
	 */
	public int getTop()
	{
		return text.getTextRecord().getMarginBottom();
	}

	/**
	 * @param value the top edge of the data label text.
	 */
	public void setTop(int value)
	{
		text.getTextRecord().setMarginBottom(value);
		// Same quarter scaling as setLeft: -7 gives -1.75, truncated to -1.
		text.getTextFormat().setColEnd((int)(value * .25));
		text.getTextRecord().setAnchorType(DataLabelPlacement.MOVED);
	}

	/**
	 * Gets the {@link OptionsRecord} representing
	 * where to obtain the data labels.
	 *
	 * @param create true if we should create if not present.
	 */
	private OptionsRecord getLabelProperties(boolean create)
	{
		if (labelProperties == null)
		{
			// Cached after the first hit. With create false and no record present, this returns
			// null and the next call searches again.
			labelProperties = (OptionsRecord)dataFormat.findRecord((short) 4108);
			if (labelProperties == null && create)
			{
				labelProperties = (OptionsRecord)dataFormat.addRecord((short) 4108);
			}
		}

		return labelProperties;
	}

	/**
	 * Gets a value indicating whether the category name is displayed.
	 */
	public boolean getContainsCategoryName()
	{
		// Getters never create the record. An absent record reads as false.
		OptionsRecord labelProperties = getLabelProperties(false);
		if (labelProperties != null)
			return labelProperties.isFlag16();

		return false;
	}

	/**
	 * @param value a value indicating whether the category name is displayed.
	 */
	public void setContainsCategoryName(boolean value)
	{
		ChartType.ChartCategory catType = chart.getChartType().getCategory();
		// The combined flag changes only when another part is already shown: the percentage, or
		// the value on a chart that is neither pie nor doughnut.
		if (getContainsValueAsPercentage() ||
			(getContainsValue() &&
			 (catType != ChartType.ChartCategory.Pie &&
			  catType != ChartType.ChartCategory.Doughnut)))
		{
			text.getTextRecord().setFlag2048(value);
		}

		getLabelProperties(true).setFlag16(value);
		text.getTextRecord().setFlag16384(value);
		// Every toggle sets flag16 on the text record, whatever the value.
		text.getTextRecord().setFlag16(true);
	}

	/**
	 * Gets a value indicating whether the value is displayed.
	 */
	public boolean getContainsValue()
	{
		OptionsRecord labelProperties = getLabelProperties(false);
		if (labelProperties != null)
			return labelProperties.isFlag1();

		return false;
	}

	/**
	 * @param value a value indicating whether the value is displayed.
	 */
	public void setContainsValue(boolean value)
	{
		ChartType.ChartCategory catType = chart.getChartType().getCategory();
		// Pie and doughnut charts skip the combined flag here.
		if (getContainsCategoryName() &&
			(catType != ChartType.ChartCategory.Pie &&
			catType != ChartType.ChartCategory.Doughnut))
		{
			text.getTextRecord().setFlag2048(value);
		}

		getLabelProperties(true).setFlag1(value);
		text.getTextRecord().setFlag4(value);
		text.getTextRecord().setFlag16(true);
	}

	/**
	 * Gets a value indicating whether the value is displayed as percentage.
	 */
	public boolean getContainsValueAsPercentage()
	{
		OptionsRecord labelProperties = getLabelProperties(false);
		if (labelProperties != null)
			return labelProperties.isFlag2();

		return false;
	}

	/**
	 * @param value a value indicating whether the value
	 * is displayed as percentage.
	 */
	public void setContainsValueAsPercentage(boolean value)
	{
		// Unlike the value toggle, the percentage toggle updates the combined flag for every chart
		// category.
		if (getContainsCategoryName())
			text.getTextRecord().setFlag2048(value);

		getLabelProperties(true).setFlag2(value);
		text.getTextRecord().setFlag4096(value);
		text.getTextRecord().setFlag16(true);
	}

	/**
	 * Gets a value indicating whether the bubble size is displayed.
	 * Applies to bubble charts.
	 */
	public boolean getContainsBubbleSize()
	{
		OptionsRecord labelProperties = getLabelProperties(false);
		if (labelProperties != null)
			return labelProperties.isFlag32();

		return false;
	}

	/**
	 * @param value a value indicating whether the bubble size is displayed.
	 */
	public void setContainsBubbleSize(boolean value)
	{
		getLabelProperties(true).setFlag32(value);
		text.getTextRecord().setFlag8192(value);
		text.getTextRecord().setFlag16(true);
	}

	/**
	 * Gets the model for this data label element.
	 */
	public SeriesDataLabel getSeriesDataLabel()
	{
		// Created on first use and reused afterwards.
		if (seriesDataLabel == null)
			seriesDataLabel = new SeriesDataLabelWrapper(this);
		
		return seriesDataLabel;
	}
	
	private SeriesDataLabel seriesDataLabel = null;

	/**
	 * Gets a value indicating whether the legend key is displayed.
	 */
	public boolean getShowLegendKey()
	{
		return text.getTextRecord().isFlag2();
	}

	/**
	 * @param value a value indicating whether the legend key is displayed.
	 */
	public void setShowLegendKey(boolean value)
	{
		text.getTextRecord().setFlag2(value);
	}

	/**
	 * Separator strings are not supported in xls, so this is always empty.
	 */
	public String getLabelItemSeperator()
	{
		// Always empty. The setter ignores its input.
		return "";
	}

	public void setLabelItemSeperator(String value)
	{
		// seperatorString not supported in xls.
	}

	/**
	 * Get an option to include or hide the series name when displaying data.
	 */
	public boolean getContainsSeriesName()
	{
		// Always false. The setter does nothing.
		return false;
	}

	/**
	 * @param value an option to include or hide the series name when displaying data.
	 */
	public void setContainsSeriesName(boolean value)
	{
		// Not supported in xls.
	}

	@Override
	public void setLinkedData(String value)
	{
		super.setLinkedData(value);
		// As in setText, linked data also switches on the value flag in the options record.
		text.getTextRecord().setFlag4(true); // indicate there is custom text
		getLabelProperties(true).setFlag1(true);
	}

	public RunFormatter createDataRef(int ref1, int ref2)
	{
		// Uses the chart's default text font unless this label has its own font reference.
		int csid = chart.getChartContext().getDefaultFontIndex();

		if (text.hasFontX())
			csid = text.getFontX().getSeriesIndex();

		return new RunFormatter(text.getAlRuns(), true, ref1, ref2, csid, fonts, dataFormats);
	}
}
