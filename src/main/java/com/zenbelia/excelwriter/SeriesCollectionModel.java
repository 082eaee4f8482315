package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Model behind a chart's series. It keeps the SeriesItem list in step with the element series
 * collection. It holds one title per axis, which is handed to every non-Scatter series on that
 * axis.
 */
class SeriesCollectionModel
{
	private SeriesCollection seriesCollection = null;
	private ChartFormatContext chartContext = null;
	private ElementSeriesCollection elementSeries = null;
	private Vector seriesList = new Vector();
	private FormulaText primaryAxisTitle = null;
	private FormulaText secondaryAxisTitle = null;
	private FormulaReferenceResolver primaryAxisTitleFormat;
	private FormulaReferenceResolver secondaryAxisTitleFormat;

	/**
	 * Creates the model of the series collection associated with the chart.
	 *
	 * @param chartContext The ChartFormatContext that represents the chart.
	 * @param elementSeries The collection of series associated with the chart.
	 */
	public SeriesCollectionModel(ChartFormatContext chartContext, ElementSeriesCollection elementSeries)
	{
		this.chartContext = chartContext;
		this.elementSeries = elementSeries;
		// Loading runs last because it reads chartContext and elementSeries, which are assigned
		// just above.
		loadExistingSeries();
	}

	//*-------------------------------------
	//* loadExistingSeries
	//*-------------------------------------

	/**
	 * loadExistingSeries loads all the series associated with the chart.
	 */
	private void loadExistingSeries()
	{
		Enumeration e = this.elementSeries.getSeries().elements();
		
		while(e.hasMoreElements())
		{
			// Each existing element series is wrapped in collection order, so list positions match
			// the order the series were stored in.
			SeriesItem series = new SeriesItem(chartContext,(ElementSeries)e.nextElement());
			seriesList.add(series);
			ChartType.ChartCategory chartCategory = series.getChartType().getCategory();
			// Scatter and Bubble series are skipped, so their values never become an axis title.
			if(chartCategory != ChartType.ChartCategory.Scatter && chartCategory != ChartType.ChartCategory.Bubble)
			{
				//we need to set the axis title now since we lock it down after the first series has been processed
				createAxisTitle(series.getAxisType(),series.readYValues(),true);
			}
		}
	}

	//*-------------------------------------
	//* getSeriesCollection
	//*-------------------------------------

	public SeriesCollection getSeriesCollection()
	{
		// The adapter is built once on first request; later calls return the same adapter.
		if (seriesCollection == null)
		{
			seriesCollection = new SeriesCollectionAdapter(this);
		}
		return this.seriesCollection;
	}

	public SeriesItem addSeriesWithType(String categoryNames, ChartType seriesType, AxisType axisType)
	{
		SeriesItem series = new SeriesItem(chartContext,seriesType,axisType);
		// The element series is attached to the collection before its data formats are created
		// from its series index and before any formula is written to it.
		elementSeries.addSeries(series.getElementSeries());

		series.setDataFormats(chartContext.getChartsheetStream().getChart().removeDataFormatsByType(series.getSeriesIndex()));

		//set the axis title on the series
		series.setTitle(getAxisTitleText(axisType));

		series.setXValues(categoryNames);
		this.seriesList.addElement(series);

		return series;
	}

	public SeriesItem addSeriesWithName(String seriesName)
	{
		SeriesItem series = new SeriesItem(chartContext,chartContext.getChartType(),AxisType.Primary);
		elementSeries.addSeries(series.getElementSeries());

		series.setDataFormats(chartContext.getChartsheetStream().getChart().removeDataFormatsByType(series.getSeriesIndex()));
		//set the axis title on the series
		series.setTitle(getAxisTitleText(AxisType.Primary));

		series.setXValues(seriesName);
		this.seriesList.addElement(series);

		return series;		
	}

	public String getAxisTitle(AxisType axisType)
	{
		// An axis with no title gives an empty string, never null.
		FormulaText title = getAxisTitleText(axisType);
		if (title != null)
		{
			return title.getFormulaText();
		}
		else
		{
			return "";
		}
	}

	private FormulaText getAxisTitleText(AxisType axisType)
	{
		// Any axis other than Primary maps to the secondary title. The result is null until a
		// title is set or loaded for that axis.
		return (axisType == AxisType.Primary) ? primaryAxisTitle : secondaryAxisTitle;
	}

	//*-------------------------------------
	//* setAxisTitle
	//*-------------------------------------

	/**
	 * setAxisTitle sets the passed in value as the axis title of the chart and applies it to the series on that axis.
	 * A blank string or null, or a chart of the Bubble category, leaves the title unchanged.
	 * 
	 * @param   axisTitle The value to set the axis title to.
	 * @param   axisType Which axis to which the title should be applied: AxisType.Primary or AxisType.Secondary
	 */
	public void setAxisTitle(String axisTitle, AxisType axisType)
	{
		// Bubble is tested on the chart's own type here, while the loop below tests each series'
		// type.
		ChartType.ChartCategory chartCatgory = chartContext.getChartType().getCategory();
		if ((axisTitle == null) || (axisTitle.length() == 0) || (chartCatgory == ChartType.ChartCategory.Bubble))
		{
			return;
		}

		// With onLoad false the title is always rebuilt, replacing any title taken from a loaded
		// series.
		FormulaText title = createAxisTitle(axisType,axisTitle,false);
		Enumeration seriesEnum = this.seriesList.elements();
		while(seriesEnum.hasMoreElements())
		{
			SeriesItem series = (SeriesItem)seriesEnum.nextElement();
			// Only non-Scatter series on the matching axis receive the new title. Series added
			// later pick up the current title in addSeriesWithType and addSeriesWithName.
			if(series.getChartType().getCategory() != ChartType.ChartCategory.Scatter)
			{
				if(series.getAxisType() == axisType)
				{
					series.setTitle(title);
				}
			}
		}
	}

	/**
	 * Returns null for an empty title, or during load once the axis already has a title, so on
	 * load the first qualifying series per axis wins. Otherwise it replaces the title and its
	 * reference resolver together.
	 */
	private FormulaText createAxisTitle(AxisType axisType, String axisTitle, boolean onLoad)
	{
		if(axisTitle.length() > 0)
		{
			if(axisType == AxisType.Primary)
			{
				if(!onLoad || (onLoad && primaryAxisTitle == null))
				{
					primaryAxisTitle = new FormulaText(axisTitle,this.chartContext.getSheet());
					primaryAxisTitleFormat = new FormulaReferenceResolver(this.primaryAxisTitle, this.chartContext.getSheet());
					return primaryAxisTitle;
				}
			}
			else
			{
				if(!onLoad || (onLoad && secondaryAxisTitle == null))
				{
					secondaryAxisTitle = new FormulaText(axisTitle,this.chartContext.getSheet());
					secondaryAxisTitleFormat = new FormulaReferenceResolver(this.secondaryAxisTitle, this.chartContext.getSheet());
					return secondaryAxisTitle;
				}
			}
		}

		return null;
	}

	/**
	 * getSeriesCount gets the number of series associated with the chart
	 * 
	 * @return  int representing the number of series.
	 **/
	public int getSeriesCount()
	{
		return this.seriesList.size();
	}

	//*-------------------------------------
	//* getSeriesAt
	//*-------------------------------------

	/**
	 * getSeriesAt gets the series at the specified index
	 * 
	 * @param   seriesIndex The index of the series to return.
	 * @return  the requested series.
	 * @exception  IllegalArgumentException if parameter 'seriesIndex' is out of bounds
	 **/
	public SeriesItem getSeriesAt(int seriesIndex)
	{
		checkSeriesIndex(seriesIndex);
		return (SeriesItem)this.seriesList.elementAt(seriesIndex);
	}

	//*-------------------------------------
	//* checkSeriesIndex
	//*-------------------------------------

	/**
	 * checkSeriesIndex checks if the series index is in range and throws an IllegalArgumentException
	 * if it's not.
	 * 
	 * @param   seriesIndex The index to check for validity.
	 * @exception  IllegalArgumentException if the index is not in the range 0 to getSeriesCount() - 1
	 **/
	private void checkSeriesIndex(int seriesIndex)
	{
		// Valid indexes run from 0 to getSeriesCount() - 1; with no series, every index is
		// rejected.
		if((seriesIndex < 0) || (seriesIndex > (getSeriesCount() - 1)))
		{
			throw new IllegalArgumentException("Invalid series index.  A series index must be greater than 0 and less than getCount()");
		}
	}

	//*-------------------------------------
	//* removeSeriesAt
	//*-------------------------------------

	/**
	 * removeSeriesAt removes the series from the chart at the given index.
	 * 
	 * @param   seriesIndex The index of the series to remove from the chart.
	 * @return  the series removed.
	 * @exception  IllegalArgumentException if parameter 'seriesIndex' is out of bounds
	 **/
	public SeriesItem removeSeriesAt(int seriesIndex)
	{
		checkSeriesIndex(seriesIndex);
		// Removal runs in this order: list entry, text elements of the data formats, element
		// series, then the chart context entry. That entry is keyed by the element series index,
		// which is read after the detach.
		SeriesItem series = (SeriesItem)seriesList.remove(seriesIndex);

		this.chartContext.getChartsheetStream().getChart().addDataFormats(series.getAllElements());

		elementSeries.removeSeries(series.getElementSeries());
	

		this.chartContext.removeSeries(series.getElementSeries().getIndexValue());

		return series;
	}

	//*-------------------------------------
	//* removeSeriesItem
	//*-------------------------------------

	public void removeSeriesItem(SeriesItem item)
	{
		// The element series and text elements are removed even when the item was not in the list.
		// Only the chart context update depends on the list removal.
		boolean removed = this.seriesList.remove(item);
		elementSeries.removeSeries(item.getElementSeries());

		this.chartContext.getChartsheetStream().getChart().addDataFormats(item.getAllElements());

		if(removed)
		{
			this.chartContext.removeSeries(item.getElementSeries().getIndexValue());
		}
	}

	/**
	 * reorderSeries orders the series in the chart by the indexes passed in.
	 * 
	 * @param   order Array of indexes indicating the mapping of where series should be moved to. So if series with
	 *               index 0 should be moved to index 3, 0 is stored in array index 3. 
	 **/
	public void reorderSeries(int[] order)
	{
		// Each series moves itself. order must hold an entry for every current series index (see
		// SeriesItem.applyOrder).
		Enumeration seriesEnum = this.seriesList.elements();
		while(seriesEnum.hasMoreElements())
		{
			SeriesItem series = (SeriesItem)seriesEnum.nextElement();
			series.applyOrder(order);
		}
	}

	public SeriesItem addSeriesFromRange(FormulaRange categories, ChartType seriesType, AxisType axisType)
	{
		// The range and area overloads only convert their argument to formula text and delegate.
		return addSeriesWithType(categories.toFormulaString(),seriesType,axisType);
	}

	public SeriesItem addSeriesFromArea(SheetArea column, ChartType seriesType, AxisType axisType)
	{
		return addSeriesWithType(column.getFormula(),seriesType,axisType);
	}

	public SeriesItem addSeriesFromRange(FormulaRange column)
	{
		return addSeriesWithName(column.toFormulaString());
	}
		
	public SeriesItem addSeriesFromArea(SheetArea column)
	{
		return addSeriesWithName(column.getFormula());
	}

	public String getPrimaryAxisTitle()
	{
		return getAxisTitle(AxisType.Primary);
	}

	public void setPrimaryAxisTitle(FormulaRange formulaRange)
	{
		setAxisTitle(formulaRange.toFormulaString(),AxisType.Primary);
	}

	public void setPrimaryAxisTitle(SheetArea sheetArea)
	{
		setAxisTitle(sheetArea.getFormula(),AxisType.Primary);
	}

	public void setPrimaryAxisTitle(String value)
	{
		setAxisTitle(value,AxisType.Primary);	
	}

	public void setSecondaryAxisTitle(FormulaRange formulaRange)
	{
		setAxisTitle(formulaRange.toFormulaString(),AxisType.Secondary);
	}

	public void setSecondaryAxisTitle(SheetArea sheetArea)
	{
		setAxisTitle(sheetArea.getFormula(),AxisType.Secondary);
	}

	public void setSecondaryAxisTitle(String value)
	{
		setAxisTitle(value,AxisType.Secondary);	
	}

	public String getSecondaryAxisTitle()
	{
		return getAxisTitle(AxisType.Secondary);	
	}

}
