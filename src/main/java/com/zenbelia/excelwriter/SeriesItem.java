package com.zenbelia.excelwriter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * One chart series. It wraps its ElementSeries and lazily builds format, label, error bar,
 * trendline and type-specific helper objects. Chart type and axis are cached and re-read from the
 * chart context when cleared.
 */
class SeriesItem
{
	private Series series = null;
	private ElementSeries elementSeries = null;
	private ChartFormatContext chartContext = null;
	private FormatContext dataFormats = null;
	private ElementFonts fonts = null;
	private FontWrapper legendEntry = null;
	private ChartAreaSettings dataLabelFormat = null;
	private LineSettings valueAxisFormat = null;
	private DataPointMarkerModel dataPointFormat = null;
	private ChartType chartType = null;
	private AxisType axisType = null;
	private DataLabelElement dataLabel;
	private Hashtable errorBarCache = null;
	private ErrorBarPair xErrorBars = null;
	private ErrorBarPair yErrorBars = null;
	private TrendlineCollection trendline = null;
	private LineAreaScatterHelper lineAreaSettings = null;
	private BarColumnSettingsHelper barColumnSettings = null;
	private PieChartSettingsHolder pieSettings = null;
	private Hashtable errorBarsByIndex = null;

	/**
	 * Creates a SeriesItem object to represent the series, defined by the ElementSeries parameter, associated with the chart.
	 *
	 * @param chartContext The ChartFormatContext that represents the chart.
	 * @param elementSeries The series associated with the chart.
	 */
	public SeriesItem(ChartFormatContext chartContext, ElementSeries elementSeries)
	{
		this.chartContext = chartContext;
		this.elementSeries = elementSeries;
		this.dataFormats = getChartBook().getContext().getPalette();
		// Registers the loaded series with the chart context under its existing index. Chart type
		// and axis stay null until first asked for.
		this.chartContext.incrementSeriesCount(this.elementSeries.getIndexValue());
		this.fonts = getChartBook().getContext().getFonts();
	}

	public SeriesItem(ChartFormatContext chartContext, ChartType chartType, AxisType axisType)
	{
		this.chartContext = chartContext;
		// The chart context assigns the index for a new series of this type and axis. It is set on
		// the element series only after the element has been created and applied.
		int seriesIndex = this.chartContext.addSeries(chartType,axisType);

		this.elementSeries = ElementSeries.createSeries();

		try
		{
			// Any failure while applying the new element to the sheet is rethrown as
			// ExcelWriterException, with the original as cause.
			this.elementSeries.accept(new StreamApplyVisitor(getChartBook()));
		}
		catch(Exception ex)
		{
			throw new ExcelWriterException(ex.getMessage(),ex);
		}

		this.elementSeries.setIndexValue(seriesIndex);
		this.dataFormats = getChartBook().getContext().getPalette();
		this.chartType = chartType;
		// Needs chartType and the element's data formats in place, so it runs after both.
		applyChartTypeFormats(this.chartType);
		this.fonts = getChartBook().getContext().getFonts();
	}

	/**
	 * getChartBook gets the sheet that owns this chart object.
	 *
	 * @return the sheet that owns this chart object
	 */
	public SheetModel getChartBook()
	{
		return this.chartContext.getSheet();
	}

	public Series getSeries()
	{
		if (this.series == null)
		{
			this.series = new SeriesWrapper(this);
		}
		return this.series;
	}

	public ChartAreaSettings getDataLabelFormat() 
	{
		// loadFormats fills both the data label and value axis wrappers, so either getter triggers
		// it for both.
		if(this.dataLabelFormat == null)
		{
			loadFormats();
		}
		return this.dataLabelFormat;
	}

	public LineSettings getValueAxisFormat()
	{
		if(this.valueAxisFormat == null)
		{
			loadFormats();
		}
		return this.valueAxisFormat;
	}

	public void loadFormats()
	{
		// Each call builds new wrappers around the default data format's records. Records that are
		// found are reused; missing ones are added with defaults.
		ElementDataFormat dataFormat = getDataFormat();

		// Grab the current area pattern record for this data format and wrap it up as
		// an ChartAreaSettings. Create one if there isn't one.
		AreaPatternRecord areaRecord = 
			(AreaPatternRecord) dataFormat.findRecord((short) 4106);
		
		if (areaRecord == null) 
		{
			areaRecord = 
				(AreaPatternRecord) dataFormat.addRecord((short) 4106);
			
			this.dataLabelFormat =
				new ChartAreaSettings(areaRecord, dataFormat, 
									  this.dataFormats);
			
			// Give it some default values.
			Color2 defaultPointColor = getPointColor(dataFormat.getPointIndex());
			// A new area record gets the point color at palette offset 16, a solid pattern and
			// automatic fill.
			this.dataLabelFormat.setForegroundColor(defaultPointColor);
			this.dataLabelFormat.setPattern(Pattern.Solid);
			areaRecord.setAutoFill(true);
		}
		else 
		{
			this.dataLabelFormat =
				new ChartAreaSettings(areaRecord, dataFormat, 
									  this.dataFormats);
		}

		LineFormatRecord lineRecord = 
			(LineFormatRecord) dataFormat.findRecord((short) 4103);

		if (lineRecord == null) {

			lineRecord = (LineFormatRecord) 
				dataFormat.addRecord((short) 4103);
			
			this.valueAxisFormat = 
				new LineSettings(lineRecord, this.dataFormats);
			
			// Give it some default values.
			Color2 defaultPointColor = getPointColorForType(dataFormat.getPointIndex());
			// A new line record gets the type-dependent point color and automatic color.
			this.valueAxisFormat.setColor(defaultPointColor);
			lineRecord.setAutoColor(true);
		}
		else 
		{
			this.valueAxisFormat = 
				new LineSettings(lineRecord, this.dataFormats);
		}
	}

	public DataPointMarkerModel getDataPointFormat()
	{
		if(this.dataPointFormat == null)
		{
			ElementDataFormat dataFormat = getDataFormat();
			// The default color follows the chart type; getIndex() supplies the series format
			// index.
			Color2 defaultPointColor = getPointColorForType(dataFormat.getPointIndex());
			this.dataPointFormat = new DataPointMarkerModel(dataFormat,this.dataFormats,defaultPointColor,getIndex());
		}
		return this.dataPointFormat;
	}

	/**
	 * getPointColor gets the default color used when a specific point is selected within the series. The point index is used when the varyColors property is set to true.
	 * 
	 * @param  pointIndex The index of the point to get the default color.
	 * @return Color2 the default color for the point at the given index
	 **/
	public Color2 getPointColor(int pointIndex)
	{
		// Uses offset 16 into the palette; see findPointColor for the arithmetic.
		return findPointColor(pointIndex,16);
	}

	/**
	 * getPointColorForType gets the default point color depending on the chart type. Line, Scatter and
	 * non-filled Radar series use a palette color offset by 24; all other types use the automatic color.
	 * 
	 * @param pointIndex The index of the point whose color should be retrieved.
	 * @return The Color2 object representing the default color for index parameter.
	 */
	public Color2 getPointColorForType(int pointIndex)
	{
		ChartType chartType = getChartType();
		ChartType.ChartCategory category = chartType.getCategory();
		if(category == ChartType.ChartCategory.Line ||
		   category == ChartType.ChartCategory.Scatter ||
		   (category == ChartType.ChartCategory.Radar &&
			chartType != ChartType.Radar.Filled))
		{
			return findPointColor(pointIndex,24);
		}
		else
		{
			return PaletteColor2.fromIndex(77);
		}
	}

	private Color2 findPointColor(int pointIndex, int offset)
	{
		ElementDataFormat defaultFormat = getDataFormat();
		int indexToUse = 0;
		// Per-point colors apply only when vary-colors is on and the index is not 65535. Otherwise
		// the default format's foreground index is used.
		if(isVaryColors() && (pointIndex != 65535))
		{
			indexToUse = pointIndex;
		}
		else
		{
			indexToUse = defaultFormat.getForeground();
		}
		// Wraps into palette indexes 0 to 55. For example, point 3 with offset 24 gives 27, and
		// foreground 40 with offset 24 gives 64 % 56 = 8.
		indexToUse = (indexToUse + offset) % 56;
		return this.dataFormats.getColor(indexToUse);
	}

	//*-------------------------------------
	//* getChartType
	//*-------------------------------------

	/**
	 * getChartType gets the type of chart being represented by this series.
	 * 
	 * @return  The ChartType of the chart being represented by this series.
	 **/
	public ChartType getChartType()
	{
		if (this.chartType == null)
		{
			// Read from the chart context by element index, and cached until applyOrder clears it.
			this.chartType = this.chartContext.getSeriesType(this.elementSeries.getIndexValue());
			// need to check if the bubble series is 3d
			boolean bubbleIs3D = isBubble3D();
			
			// The context reports only the Bubble category. The 3D variant is recovered from bit 2
			// of the series flags, which applyChartTypeFormats writes.
			if(this.chartType.getCategory() == ChartType.ChartCategory.Bubble && bubbleIs3D)
			{
				this.chartType = ChartType.Bubble.Bubble3D;
			}
		}
		return this.chartType;
	}

	// We parse the series flags to tell if a bubble chart is 3D
	private boolean isBubble3D()
	{
		// Reading creates the flags record when it is missing, so this getter may add a record.
		return getSeriesProperties().isBit2();
	}

	//*-------------------------------------
	//* setChartType
	//*-------------------------------------

	/**
	 * setChartType sets the type of the series.
	 * 
	 * @param   chartType The ChartType to set this series to.
	 * @exception CloneNotSupportedException thrown if we couldn't create a clone of the series being converted 
	 **/
	public void setChartType(ChartType chartType) throws CloneNotSupportedException
	{
		// Types are compared by reference; when unchanged, nothing is written. The context may
		// give the series a new index, which is stored on the element. The cached axis is kept.
		if (getChartType() != chartType)
		{
			int newIndex = this.chartContext.changeSeriesType(this.elementSeries.getIndexValue(), chartType, getAxisType());
			this.elementSeries.setIndexValue(newIndex);
			this.chartType = chartType;

			// Reapplied so the explode and bubble 3D records match the new type.
			applyChartTypeFormats(this.chartType);
		}
	}

	//*-------------------------------------
	//* setChartTypeAndAxis
	//*-------------------------------------

	/** 
	 * setChartTypeAndAxis sets the type of the series as well as the axis to which it belongs.
	 * See ChartType and AxisType for details.
	 * 
	 * @param   chartType ChartType to set for the series.
	 * @param   axisType AxisType to set for the series.
	 * @exception CloneNotSupportedException thrown if we couldn't create a clone of the series being converted 
	 **/
	public void setChartTypeAndAxis(ChartType chartType, AxisType axisType) throws CloneNotSupportedException
	{
		if (getChartType() != chartType || getAxisType() != axisType)
		{
			int newIndex = this.chartContext.changeSeriesType(this.elementSeries.getIndexValue(), chartType, axisType);
			this.elementSeries.setIndexValue(newIndex);
			this.chartType = chartType;
			this.axisType = axisType;

			applyChartTypeFormats(this.chartType);
		}
	}

	protected void applyChartTypeFormats(ChartType chartType)
	{
		boolean isExploded =
			chartType == ChartType.Pie.PieExploded ||
			chartType == ChartType.Pie.PieExploded3D ||
			chartType == ChartType.Doughnut.Exploded;

		if(isExploded)
		{
			// explode the pie, 3d pie, or doughnut
			IntegerValueRecord rec = (IntegerValueRecord)getDataFormat().findRecord((short) 4107);
			if(rec == null)
			{
				rec = (IntegerValueRecord)getDataFormat().addRecord((short) 4107);
			}

			// Exploded types store 25 in the record read by code 4107, which is added if absent.
			rec.setValue(25);
		}

		// set the explode percentage to zero if the chart type isn't exploded
		ChartType.ChartCategory category = chartType.getCategory();
		// Plain Pie and Doughnut types reset the value to 0, so a value left from an exploded type
		// does not remain. Other categories leave the record untouched.
		if(!isExploded && (category == ChartType.ChartCategory.Pie || category == ChartType.ChartCategory.Doughnut))
		{
			IntegerValueRecord rec = (IntegerValueRecord)getDataFormat().findRecord((short) 4107);
			if(rec == null)
			{
				rec = (IntegerValueRecord)getDataFormat().addRecord((short) 4107);
			}

			rec.setValue(0);
		}

		if(category == ChartType.ChartCategory.Bubble)
		{
			SeriesFlagsRecord seriesProperties = (SeriesFlagsRecord) getDataFormat().findRecord((short) 4189);
			if(seriesProperties == null)
			{
				seriesProperties = (SeriesFlagsRecord)getDataFormat().addRecord((short) 4189);
			}
			// Bit 2 is set only for Bubble3D and cleared for other Bubble types; getChartType
			// reads it back.
			seriesProperties.setBit2(chartType == ChartType.Bubble.Bubble3D);
		}
	}

	//*-------------------------------------
	//* getAxisType
	//*-------------------------------------

	/**
	 * getAxisType gets the AxisType used by this series.
	 * 
	 * @return  The AxisType used by this series.
	 **/
	public AxisType getAxisType() 
	{
		if (this.axisType == null)
		{
			// Cached until applyOrder clears it.
			this.axisType = this.chartContext.getSeriesAxis(this.elementSeries.getIndexValue());
		}

		return this.axisType;
	}

	//*-------------------------------------
	//* setAxisType
	//*-------------------------------------

	/**
	 * setAxisType sets the AxisType used by this series.
	 * 
	 * @param   axisType The AxisType to set for the series.
	 * @exception CloneNotSupportedException thrown if we couldn't create a clone of the series being moved to a new axis 
	 **/
	public void setAxisType(AxisType axisType) throws CloneNotSupportedException
	{
		if (getAxisType() != axisType)
		{
			// The chart type is kept and only the axis changes. The context may return a new index
			// for the series.
			int newIndex = this.chartContext.changeSeriesType(this.elementSeries.getIndexValue(), getChartType(), axisType);
			this.elementSeries.setIndexValue(newIndex);

			this.axisType = axisType;
		}
	}

	//*-------------------------------------
	//* getDataFormat
	//*-------------------------------------

	private ElementDataFormat getDataFormat()
	{
		// All series-wide formatting goes through the default data format.
		return this.elementSeries.getDataFormats().getMainFormat();
	}

	//*-------------------------------------
	//* hasInvertedFill
	//*-------------------------------------

	/**
	 * hasInvertedFill gets a boolean value of whether or not negative values will be plotted with the inverted colors determined by the column/bar
	 * styles.
	 * 
	 * @return  boolean indicating whether or not inverted fill is enabled.
	 **/
	public boolean hasInvertedFill()
	{
		// The series flag getters and setters create the flags record on first use (see
		// getSeriesProperties).
		return getSeriesProperties().isBit1();
	}

	//*-------------------------------------
	//* setInvertedFill
	//*-------------------------------------

	/**
	 * setInvertedFill sets whether or not negative values will be plotted with the inverted colors determined by the column/bar
	 * styles.
	 * 
	 * @param   inversedFill Boolean value indicating whether or not inverted fill should be enabled.
	 **/
	public void setInvertedFill(boolean inversedFill)
	{
		getSeriesProperties().setBit1(inversedFill);
	}

	// gets the series flags record of the default data format, creating it if it is missing
	private SeriesFlagsRecord getSeriesProperties()
	{
		ElementDataFormat dataFormat = getDataFormat();
		
		SeriesFlagsRecord props = 
			(SeriesFlagsRecord) dataFormat.findRecord((short) 4189);

		if (props == null) 
		{
			props = (SeriesFlagsRecord) 
				dataFormat.addRecord((short) 4189);
		}
		
		return props;
	}

	//*-------------------------------------
	//* getName
	//*-------------------------------------

	/**
	 * getName gets the text which represents the name of the series.
	 * 
	 * @return  String representing the series name.
	 **/
	public String getName()
	{
		return this.elementSeries.getSeriesName();
	}

	//*-------------------------------------
	//* setName
	//*-------------------------------------

	/**
	 * setName sets the text which represents the name of the series.
	 * 
	 * @param   name The text to set the series name to.
	 * @exception  ExcelWriterException when name is longer than 255 characters
	 **/
	public void setName(String name)
	{
		// A null name throws NullPointerException here. Names over 255 characters are refused
		// before anything is written.
		if (name.length() > 255)
		{
			throw new ExcelWriterException("The text supplied is longer than 255, which is the limit allowed by Excel.");
		}

		this.elementSeries.setSeriesName(name);
	}

	//*-------------------------------------
	//* getNameText
	//*-------------------------------------

	/**
	 * getNameText gets the text which represents formula or range address that is used for the series name.
	 * 
	 * @return  String representing the series name formula.
	 **/
	public String getNameText()
	{
		// The owning sheet must be a Workbook2, otherwise the cast throws ClassCastException.
		return this.elementSeries.getNameFormula((Workbook2) getChartBook());
	}

	//*-------------------------------------
	//* setNameText
	//*-------------------------------------

	/**
	 * setNameText sets the text which represents formula or range address that is used for the series name.
	 * 
	 * @param   nameText The formula or range address to set for the series name.
	 **/
	public void setNameText(String nameText)
	{
		this.elementSeries.setNameFormula(nameText, (Workbook2) getChartBook());
	}

	//*-------------------------------------
	//* getXValues
	//*-------------------------------------

	/**
	 * getXValues gets the text which represents formula or range address that is used for the series values.
	 * 
	 * @return  String containing the formula of the series values.
	 **/
	public String getXValues()
	{
		return readXValues();
	}

	//*-------------------------------------
	//* setXValues
	//*-------------------------------------

	/**
	 * setXValues sets the text which represents formula or range address that is used for the series values.
	 * 
	 * @param   values Text to set the formula of the series values.
	 **/
	public void setXValues(String values)
	{
		writeXValues(values);
	}

	public void setXValues(FormulaRange categories)
	{
		writeXValues(categories.toFormulaString());
	}

	public void setXValues(SheetArea categories)
	{
		writeXValues(categories.getFormula());
	}

	//*-------------------------------------
	//* getYValues
	//*-------------------------------------

	/**
	 * getYValues gets the text which represents formula or range address that is used for the scatter (x) values.
	 * 
	 * @return  The formula of the scatter values, or null when the series is not of type Scatter or Bubble
	 **/
	public String getYValues()
	{
		// Only Scatter and Bubble series expose their values here; readYValues reads them for any
		// type.
		ChartType.ChartCategory category = getChartType().getCategory();
		if (category == ChartType.ChartCategory.Scatter || category == ChartType.ChartCategory.Bubble)
		{
			return readYValues();
		}
		
		return null;
	}

	//*-------------------------------------
	//* setYValues
	//*-------------------------------------

	/**
	 * setYValues set a string representing the range or formula used for the scatter (x) values.
	 * 
	 * @param   values String representing the range or formula used for the scatter values.
	 * @exception  ExcelWriterException when the series is not of type Scatter or Bubble
	 **/
	public void setYValues(String values)
	{
		ChartType.ChartCategory category = getChartType().getCategory();
		if (category == ChartType.ChartCategory.Scatter || category == ChartType.ChartCategory.Bubble)
			writeYValues(values);
		else
			throw new ExcelWriterException("ScatterValues can only be set on a Series with a Scatter or Bubble ChartType.");
	}

	public void setYValues(FormulaRange scatterValues)
	{
		setYValues(scatterValues.toFormulaString());
	}

	public void setYValues(SheetArea scatterValues)
	{
		setYValues(scatterValues.getFormula());
	}

	//*-------------------------------------
	//* getBubbleSizes
	//*-------------------------------------

	/**
	 * getBubbleSizes gets a string representing the range or formula used for the series sizes.
	 * 
	 * @return  String whose value represents the range or formula used for the series sizes, or null when the series is not of type Bubble.
	 **/
	public String getBubbleSizes()
	{
		// Null for every category other than Bubble.
		if (getChartType().getCategory() == ChartType.ChartCategory.Bubble)
		{
			return this.elementSeries.getBubbleSizesFormula((Workbook2) getChartBook());
		}
		
		return null;
	}

	//*-------------------------------------
	//* setBubbleSizes
	//*-------------------------------------

	/**
	 * setBubbleSizes set a string representing the range or formula used for the series sizes.
	 * 
	 * @param   bubbleSizes String representing the range or formula used for the series sizes.
	 * @exception  ExcelWriterException when the series is not of type Bubble
	 **/
	public void setBubbleSizes(String bubbleSizes)
	{
		if (getChartType().getCategory() == ChartType.ChartCategory.Bubble)
		{
			this.elementSeries.setBubbleSizesFormula(bubbleSizes, (Workbook2) getChartBook());
		}
		else
		{
			throw new ExcelWriterException("BubbleSizes can only be set on a Series with a Bubble ChartType.");
		}
	}

	public void setBubbleSizes(FormulaRange bubbleSizes)
	{
		setBubbleSizes(bubbleSizes.toFormulaString());
	}

	public void setBubbleSizes(SheetArea bubbleSizes)
	{
		setBubbleSizes(bubbleSizes.getFormula());
	}

	//*-------------------------------------
	//* getDataLabel
	//*-------------------------------------

	/**
	 * getDataLabel gets the object representing the series data labels, creating the linked text if it does not exist yet.
	 * 
	 * @return  DataLabelElement for the series data labels.
	 **/
	public DataLabelElement getDataLabel()
	{
		if (this.dataLabel == null) 
		{
			// Looks for existing data label text linked to this series at point 65535 before
			// creating one.
			ElementText elementText = this.chartContext.getChartsheetStream().getTextCollection().findText(ElementTextCollection.LinkedObjectType.dataLabel, getSeriesIndex(), 65535);
			if(elementText == null)
			{
				elementText = this.chartContext.getChartsheetStream().getTextCollection().addText(ElementTextCollection.LinkedObjectType.dataLabel,
					getSeriesIndex(),65535, getChartBook());

				// set the linked data type to be text
				elementText.getLinkedData().setLinkType(LinkedReferenceRecord.LinkIdentifier.TEXT_OR_TITLE);
				// New label text is a direct entry, not linked to cells. The margins are set only
				// when the text is created.
				elementText.getLinkedData().setReferenceType(LinkedReferenceRecord.ReferenceType.DIRECT_ENTRY);
				elementText.getTextRecord().setMarginTop(-36);
				elementText.getTextRecord().setMarginBottom(-41);
			}
	
			// Ensures the format wrappers exist before the label element is built over the same
			// default data format.
			loadFormats();
			this.dataLabel = new DataLabelElement(this,elementText, getDataFormat(), getChartBook().getContext());
		}
		return this.dataLabel;
	}

	public ElementSeries getElementSeries()
	{
		return this.elementSeries;
	}

	public SeriesPointFormat getErrorBars(int pointIndex)
	{
		if(this.errorBarsByIndex == null)
		{
			this.errorBarsByIndex = new Hashtable();
		}

		// One SeriesPointFormat is kept per point index for later calls. Integer keys compare by
		// value, so a new Integer finds an earlier entry.
		if(this.errorBarsByIndex.containsKey(new Integer(pointIndex)))
		{
			return (SeriesPointFormat)this.errorBarsByIndex.get(new Integer(pointIndex));
		}
		else
		{
			SeriesPointFormat obj = new SeriesPointFormat(chartContext,this,getPointColorForType(pointIndex),pointIndex);
			this.errorBarsByIndex.put(new Integer(pointIndex),obj);
			return obj;
		}
	}

	//*-------------------------------------
	//* getXErrorBars
	//*-------------------------------------

	/**
	 * getXErrorBars gets the object which controls the formatting
	 * of the X Error Bars of the series.  This is only available in Scatter and Bubble charts.
	 *
	 * @return  ErrorBarPair for the series error bars.
	 **/
	public ErrorBarPair getXErrorBars()
	{
		ChartType chartType = getChartType();
		// Checked on every call, so a pair cached earlier is not returned once the series type
		// stops qualifying.
		if (chartType.getCategory() != ChartType.ChartCategory.Scatter && chartType.getCategory() != ChartType.ChartCategory.Bubble)
		{
			throw new IllegalStateException("X Error Bars are only supported on Series with a ChartType.Category of Scatter or Bubble");
		}
		
		if (this.xErrorBars == null)
		{
			this.xErrorBars = new ErrorBarPair(this.chartContext.getSeriesCollection(), this, ErrorBarPair.ErrorBarAxis.HORIZONTAL);
		}

		return this.xErrorBars;	
	}

	//*-------------------------------------
	//* getYErrorBars
	//*-------------------------------------

	/**
	 * getYErrorBars gets the object which controls the formatting of the
	 * Y Error Bars of the series.  These are not available for Pie, Doughnut, Surface, Radar or 3D chart types.
	 * 
	 * @return  ErrorBarPair for the series error bars.
	 **/
	public ErrorBarPair getYErrorBars()
	{
		ChartType chartType = getChartType();
		// The category test runs first; any 3D type of another category is refused after it.
		if (chartType.getCategory() == ChartType.ChartCategory.Pie || 
			chartType.getCategory() == ChartType.ChartCategory.Doughnut ||
			chartType.getCategory() == ChartType.ChartCategory.Surface ||
			chartType.getCategory() == ChartType.ChartCategory.Radar)
		{
			throw new IllegalStateException("Y Error Bars are not supported on Series with a ChartType.Category of Pie, Doughnut, Surface or Radar.");
		}
		else if (getChartType().is3D())
		{
			throw new IllegalStateException("Error Bars are not supported on Series with a 3D chart type");
		}
		
		if (this.yErrorBars == null)
		{
			this.yErrorBars = new ErrorBarPair(this.chartContext.getSeriesCollection(), this, ErrorBarPair.ErrorBarAxis.VERTICAL);
		}
		
		return this.yErrorBars;
	}

	//*-------------------------------------
	//* getTrendline
	//*-------------------------------------

	/**
	 * getTrendline gets the collection that controls all the trendlines associated with the series.
	 * Trendlines are not available for Pie, Doughnut, Surface, Radar or 3D chart types.
	 * 
	 * @return  TrendlineCollection of the series.
	 **/
	public TrendlineCollection getTrendline()
	{
		ChartType chartType = getChartType();
		if (chartType.getCategory() == ChartType.ChartCategory.Pie || 
			chartType.getCategory() == ChartType.ChartCategory.Doughnut ||
			chartType.getCategory() == ChartType.ChartCategory.Surface ||
			chartType.getCategory() == ChartType.ChartCategory.Radar)
		{
			throw new IllegalStateException("Trendlines are not supported on Series with a ChartType.Category of Pie, Doughnut, Surface or Radar.");
		}
		else if (getChartType().is3D())
		{
			throw new IllegalStateException("Trendlines are not supported on Series with a 3D chart type");
		}

		if (this.trendline == null)
		{
			this.trendline = new TrendlineCollection(chartContext.getSeriesCollection(), this);
		}

		return this.trendline;
	}

	public int getSeriesIndex()
	{
		return this.elementSeries.getSeriesIndex();
	}

	public int getIndex()
	{
		return this.elementSeries.getFormatCount();
	}

	//*-------------------------------------
	//* readYValues
	//*-------------------------------------

	/**
	 * readYValues gets a string representing the range or formula of the series categories (the
	 * scatter values of a Scatter or Bubble series).
	 * 
	 * @return  String whose value represents the range or formula used for the series categories.
	 **/
	protected String readYValues()
	{
		return this.elementSeries.getCategoriesFormula(getChartBook());
	}

	//*-------------------------------------
	//* writeYValues
	//*-------------------------------------

	/**
	 * writeYValues set a string representing the range or formula of the series categories (the
	 * scatter values of a Scatter or Bubble series).
	 * 
	 * @param   scatterValues String representing the range or formula used for the series categories.
	 **/
	protected void writeYValues(String scatterValues)
	{
		this.elementSeries.setCategoriesFormula(scatterValues, getChartBook());
	}
	protected void setTitle(FormulaText formula)
	{
		this.elementSeries.setFormula(formula);
	}

	//*-------------------------------------
	//* readXValues
	//*-------------------------------------

	/**
	 * readXValues gets a string representing the range or formula used for the series values.
	 * 
	 * @return  String whose value represents the range or formula used for the series values.
	 **/
	protected String readXValues()
	{
		return this.elementSeries.getValuesFormula(getChartBook());
	}

	//*-------------------------------------
	//* writeXValues
	//*-------------------------------------

	/**
	 * writeXValues set a string representing the range or formula used for the series values.
	 * 
	 * @param   categoryValues String representing the range or formula used for the series values.
	 **/
	protected void writeXValues(String categoryValues)
	{
		this.elementSeries.setValuesFormula(categoryValues, getChartBook());
	}

	/**
	 * applyOrder modifies the ordinal of the series based on the passed in intArray
	 * 
	 * @param order Array of indexes indicating the mapping of where series should be moved to. So if series with
	 *               index 0 should be moved to index 3, the original index 0 is stored in position 3 on the array. 
	 **/
	public void applyOrder(int[] order)
	{
		// The new index is order[current index]. For example, with order {2, 0, 1} the series at 0
		// moves to 2, the one at 1 to 0, and the one at 2 to 1. order must be long enough for
		// every current index.
		int newIndex = order[elementSeries.getIndexValue()];
		elementSeries.setIndexValue(newIndex);

		// Cleared so type and axis are re-read from the context at the new index.
		this.chartType = null;
		this.axisType = null;
	}

	public LineAreaScatterHelper getLineAreaSettings()
	{
		ChartType.ChartCategory category = getChartType().getCategory();
		if(category == ChartType.ChartCategory.Scatter ||
		category == ChartType.ChartCategory.Line ||
		category == ChartType.ChartCategory.Area)
			{
			if(this.lineAreaSettings == null)
			{
				// Created once with the chart group current at that time; later calls return the
				// same helper.
				this.lineAreaSettings = new LineAreaScatterHelper(this.chartContext,getChartGroup());
			}
			return this.lineAreaSettings;
		}
		throw new ExcelWriterException("This series is not of type Line, Area or Scatter.");
	}
	
	public BarColumnSettingsHelper getBarColumnSettings()
	{
		ChartType.ChartCategory category = getChartType().getCategory();
		if(category == ChartType.ChartCategory.Bar || category == ChartType.ChartCategory.Column)
		{
			if(this.barColumnSettings == null)
			{
				this.barColumnSettings = new BarColumnSettingsHelper(this.elementSeries,getChartGroup());
			}
			return this.barColumnSettings;
		}
		throw new ExcelWriterException("This series is not of type Bar or Column.");
	}

	public PieChartSettingsHolder getPieSettings()
	{
		ChartType.ChartCategory category = getChartType().getCategory();
		if(category == ChartType.ChartCategory.Doughnut || category == ChartType.ChartCategory.Pie)
		{
			if(this.pieSettings == null)
			{
				this.pieSettings = new PieChartSettingsHolder(this,getChartGroup(),this.dataFormats);
			}
			return this.pieSettings;
		}
		throw new ExcelWriterException("This series is not of type Pie or Doughnut.");
	}

	private ElementChartGroup getChartGroup()
	{
		return this.chartContext.getChartGroup(this.elementSeries.getIndexValue());
	}

	public boolean isVaryColors()
	{
		// The flag lives on the chart group, so it reads and writes the value for every series in
		// that group.
		return getChartGroup().getUniqueId().isReserved();
	}

	public void setVaryColors(boolean varyColors)
	{
		getChartGroup().getUniqueId().setReserved(varyColors);
	}

	public boolean isLegendVisible()
	{
		// The series' own legend exception (index 0xffff) hides its entry; reading creates it if
		// it is missing.
		return !this.elementSeries.getDefaultLegendException().getChartFormat().isHidden();
	}

	public void setLegendVisible(boolean value)
	{
		this.elementSeries.getDefaultLegendException().getChartFormat().setHidden(!value);
	}

	public void setExploded(boolean value)
	{
		// The explosion is the record read by code 4107, as applyChartTypeFormats writes it.
		IntegerValueRecord rec = (IntegerValueRecord)getDataFormat().findRecord((short) 4107);
		if(rec == null)
		{
			rec = (IntegerValueRecord)getDataFormat().addRecord((short) 4107);
		}
		rec.setValue(value ? 25 : 0);
	}

	public boolean isExploded()
	{
		IntegerValueRecord rec = (IntegerValueRecord)getDataFormat().findRecord((short) 4107);
		return rec != null && rec.getValue() != 0;
	}

	public FontWrapper getLegendEntry()
	{
		if (this.legendEntry == null)
		{
			ElementLegendException legendException = this.elementSeries.getDefaultLegendException();
			ElementIndexedRecord fontRecord = null;
			if(!legendException.hasText())
			{
				// With no legend entries, the font comes from the chart area's format index;
				// otherwise it comes from the entry's own index.
				int defaultFontIndex = this.chartContext.getDefaultFontIndex();
				fontRecord = this.fonts.getFontRecord(defaultFontIndex);
			}
			else
			{
				int fontIdx = legendException.getOrCreateText(getChartBook()).getFontX().getSeriesIndex();
				fontRecord = this.fonts.getFontRecord(fontIdx);			
			}

			//set the font index to match our font
			legendException.getOrCreateText(getChartBook()).getFontX().setSeriesIndex(fontRecord.getIndex());

			// The wrapper edits the same font record the legend entry now points to.
			this.legendEntry = new FontWrapper(new CellFont(fontRecord,this.dataFormats));

			//setting to true, so that when we save the legend in the chart it will be written out
			this.chartContext.getChartsheetStream().getChart().getLegendRecord().setDirty(true);
		}
		return this.legendEntry;
	}

	public void setLegendEntry(FontWrapper value)
	{
		this.legendEntry = value;
		ElementLegendException legendException = this.elementSeries.getDefaultLegendException();
		// A null value throws NullPointerException.
		legendException.getOrCreateText(getChartBook()).getFontX().setSeriesIndex(this.legendEntry.getNativeFont().getIndex());
		//setting to true, so that when we save the legend in the chart it will be written out
		this.chartContext.getChartsheetStream().getChart().getLegendRecord().setDirty(true);
	}

	public ChartFormatContext getChartContext()
	{
		return this.chartContext;
	}

	//*-------------------------------------
	//* setDataFormats
	//*-------------------------------------

	/**
	 * setDataFormats replaces the data formats of the ElementSeries with the given elements,
	 * in the given order. An empty vector leaves the data formats unchanged.
	 *
	 * @param elements The data format elements to be placed into the collection.
	 */
	public void setDataFormats(Vector elements)
	{
		// A null vector throws NullPointerException. A non-empty one replaces the children in its
		// iteration order.
		if (elements.size() > 0) 
		{
			ElementDataFormatCollection dataFormats = this.elementSeries.getDataFormats();
			dataFormats.removeAllChildren();
			for(Iterator elementsIterator = elements.iterator(); elementsIterator.hasNext();)
			{
				dataFormats.addChild((ElementDataFormat)elementsIterator.next());
			}
		}
	}

	public Element[] getAllElements()
	{
		// Sized from the child count, so the iterator must yield exactly that many children.
		Element[] elements = new Element[this.elementSeries.getDataFormats().getChildCount()];
		Iterator i = this.elementSeries.getDataFormats().childIterator();
		int ndx = 0;
		while(i.hasNext())
		{
			elements[ndx] = (Element)i.next();
			ndx++;
		}

		return elements;
	}
}
