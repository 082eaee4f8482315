/*
 * Exposes a SeriesCollectionModel through the public SeriesCollection interface. Category data may
 * be supplied as a string, a Range or an Area; range and area arguments are cast to this library's
 * implementations and reduced to the value the model stores. Series are returned to callers as the
 * public Series view of each model entry, and remove(Series) maps that view back to its entry. Any
 * Range, Area or Series that did not come from this library fails with ClassCastException.
 */
package com.zenbelia.excelwriter;

class SeriesCollectionAdapter implements SeriesCollection
{
    /**
     * The model that owns the series; the adapter holds no state of its own.
     */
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
        // Primary category data is stored in the model as its primary axis title, in whichever
        // form the setters below supplied.
        return collection.getPrimaryAxisTitle();
    }

    public void setCategoryData(final String name)
    {
        collection.setPrimaryAxisTitle(name);
    }

    public void setCategoryData(final Range range)
    {
        // A Range is accepted only as a RangeImpl, and only its cell range is passed on.
        collection.setPrimaryAxisTitle(((RangeImpl)range).getCellRange());
    }

    public void setCategoryData(final Area area)
    {
        // An Area is accepted only as a WorksheetArea, and only its worksheet is passed on.
        collection.setPrimaryAxisTitle(((WorksheetArea)area).getWorksheet());
    }

    public String getSecondaryCategoryData()
    {
        // The secondary category setters follow the same rules as the primary ones.
        return collection.getSecondaryAxisTitle();
    }

    public void setSecondaryCategoryData(final String name)
    {
        collection.setSecondaryAxisTitle(name);
    }

    public void setSecondaryCategoryData(final Range range)
    {
        collection.setSecondaryAxisTitle(((RangeImpl)range).getCellRange());
    }

    public void setSecondaryCategoryData(final Area area)
    {
        collection.setSecondaryAxisTitle(((WorksheetArea)area).getWorksheet());
    }

    public int getCount()
    {
        return collection.getSeriesCount();
    }

    public Series getSeriesAt(final int idx)
    {
        // The model returns an entry, and callers get that entry's Series view.
        return collection.getSeriesAt(idx).getSeries();
    }

    public Series createSeries(final String name, final ChartType seriesType, final AxisType axisType)
    {
        // Each createSeries overload adds an entry to the model and returns its Series view;
        // overloads without a type defer to the model's own defaults.
        return collection.addSeriesWithType(name, seriesType, axisType).getSeries();
    }

    public Series createSeries(final Range nameRange,
                               final ChartType seriesType, final AxisType axisType)
    {
        return collection.addSeriesFromRange(((RangeImpl)nameRange).getCellRange(), seriesType, axisType).getSeries();
    }

    public Series createSeries(final Area nameArea, final ChartType seriesType, final AxisType axisType)
    {
        return collection.addSeriesFromArea(((WorksheetArea)nameArea).getWorksheet(), seriesType, axisType).getSeries();
    }

    public Series createSeries(final String name)
    {
        return collection.addSeriesWithName(name).getSeries();
    }

    public Series createSeries(final Range nameRange)
    {
        return collection.addSeriesFromRange(((RangeImpl)nameRange).getCellRange()).getSeries();
    }

    public Series createSeries(final Area nameArea)
    {
        return collection.addSeriesFromArea(((WorksheetArea)nameArea).getWorksheet()).getSeries();
    }

    public Series remove(final int position)
    {
        // Returns the view of the series that was removed.
        return collection.removeSeriesAt(position).getSeries();
    }

    public void remove(final Series item)
    {
        // The public Series must be a SeriesWrapper so the model can find its own entry.
        collection.removeSeriesItem(((SeriesWrapper)item).getSeries());
    }
}
