package com.zenbelia.excelwriter;

/**
 * Public SeriesCollection view over a SeriesCollectionModel. Series come back from the model as
 * its own items and are exposed through toSeries().
 */
class SeriesCollectionAdapter implements SeriesCollection
{
    protected SeriesCollectionModel collection;

    public SeriesCollectionAdapter(final SeriesCollectionModel collection)
    {
        this.collection = collection;
    }

    public SeriesCollectionModel getCollection()
    {
        return collection;
    }

    public String getCategoryData()
    {
        return collection.getPrimaryAxisTitle();
    }

    public void setCategoryData(final String name)
    {
        collection.setCategoryData(name);
    }

    /**
     * The Range and Area overloads accept only this library's RangeImpl and WorksheetArea, and
     * other implementations throw ClassCastException. The model receives the underlying cell range
     * or worksheet.
     */
    public void setCategoryData(final Range range)
    {
        collection.setCategoryData(((RangeImpl)range).getCellRange());
    }

    public void setCategoryData(final Area area)
    {
        collection.setCategoryData(((WorksheetArea)area).getWorksheet());
    }

    public String getSecondaryCategoryData()
    {
        return collection.getSecondaryAxisTitle();
    }

    public void setSecondaryCategoryData(final String name)
    {
        collection.setSecondaryCategoryData(name);
    }

    public void setSecondaryCategoryData(final Range range)
    {
        collection.setSecondaryCategoryData(((RangeImpl)range).getCellRange());
    }

    public void setSecondaryCategoryData(final Area area)
    {
        collection.setSecondaryCategoryData(((WorksheetArea)area).getWorksheet());
    }

    public int getCount()
    {
        return collection.getSeriesCount();
    }

    public Series getSeriesAt(final int idx)
    {
        return collection.getSeriesAt(idx).toSeries();
    }

    /**
     * The String, Range and Area forms differ only in how the new series is named. All of them add
     * it to the model and return its public view.
     */
    public Series createSeries(final String name, final ChartType seriesType, final AxisType axisType)
    {
        return collection.addSeriesWithType(name, seriesType, axisType).toSeries();
    }

    public Series createSeries(final Range nameRange,
                               final ChartType seriesType, final AxisType axisType)
    {
        return collection.addSeriesWithType(((RangeImpl)nameRange).getCellRange(), seriesType, axisType).toSeries();
    }

    public Series createSeries(final Area nameArea, final ChartType seriesType, final AxisType axisType)
    {
        return collection.addSeriesWithType(((WorksheetArea)nameArea).getWorksheet(), seriesType, axisType).toSeries();
    }

    public Series createSeries(final String name)
    {
        return collection.addSeriesWithName(name).toSeries();
    }

    public Series createSeries(final Range nameRange)
    {
        return collection.addSeriesWithName(((RangeImpl)nameRange).getCellRange()).toSeries();
    }

    public Series createSeries(final Area nameArea)
    {
        return collection.addSeriesWithName(((WorksheetArea)nameArea).getWorksheet()).toSeries();
    }

    public Series remove(final int position)
    {
        return collection.removeSeriesAt(position).toSeries();
    }

    public void remove(final Series item)
    {
        // The item must be a SeriesWrapper, so pass a Series obtained from this collection.
        collection.removeSeriesItem(((SeriesWrapper)item).getSeries());
    }
}
