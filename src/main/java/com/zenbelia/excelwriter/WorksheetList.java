package com.zenbelia.excelwriter;

/**
 * The charts embedded in a worksheet: the shapes of its drawing container that are charts.
 */
class WorksheetList implements ShapeFilter, Charts
{
    private ShapeCollection container = null;

    public WorksheetList(ShapeCollection container)
    {
        this.container = container;
    }

    /**
     * The filter for the shared shape container: only chart shapes count here.
     */
    public boolean matches(ShapeElement shape)
    {
        return shape.getShapeType() == ShapeType.Chart;
    }

    public int size()
    {
        // Counted through this filter, so shapes that are not charts are left out of the total.
        return container.countShapes(this);
    }

    public ChartShape get(int index)
    {
        // The index is resolved with this filter, among the chart shapes of the container.
        return (ChartShape) container.getShapeAt(index, this);
    }

    public Charts getCharts()
    {
        return this;
    }

    public int getCount()
    {
        return size();
    }

    public Chart getChart(int index)
    {
        return get(index).getChart().getChart();
    }

    public Chart getChart(String name)
    {
        // Linear search; when two charts share a name the first one wins, and a null name throws
        // NullPointerException.
        for (int i = 0; i < size(); i++)
        {
            ChartFormatContext chart = get(i).getChart();
            if (name.equals(chart.getName()))
            {
                return chart.getChart();
            }
        }
        // Throws rather than returning null when no chart has that name.
        throw new ExcelWriterException("A chart with the name " + name + " does not exist on this worksheet");
    }

    /**
     * Adds a new chart shape holding an empty chart stream, then gives the chart its type.
     */
    public Chart createChart(ChartType type, Anchor anchor)
    {
        ChartShape shape = (ChartShape) container.addShape(ShapeType.Chart, ((AnchorImpl) anchor).getAnchor());
        shape.getShapeRecord().getTextObject().addPlaceholder(new ElementChartsheetStream.Placeholder(ElementChartsheetStream.create(false)));
        ChartFormatContext chart = shape.getChart();
        chart.setChartType(type);
        // the initial size SheetCollection.addChartSheet gives a new chart
        chart.setWidth(464.4);
        chart.setHeight(288.0);
        return chart.getChart();
    }

    public void addChart(Chart chart, Anchor anchor)
    {
        // Both casts accept only this library's own chart and anchor classes; any other class
        // throws ClassCastException.
        addChart(((ChartWrapper) chart).getModel(), ((AnchorImpl) anchor).getAnchor());
    }

    /**
     * Puts an existing chart into a new chart shape of this sheet.
     */
    public void addChart(ChartFormatContext chart, CellAnchor anchor)
    {
        ChartShape shape = (ChartShape) container.addShape(ShapeType.Chart, anchor);
        shape.getShapeRecord().getTextObject().addPlaceholder(new ElementChartsheetStream.Placeholder(chart.getChartsheetStream()));
        chart.setDrawing(shape);
        // the new shape takes the chart's size, which its CHART record keeps
        shape.setWidth(chart.getWidth());
        shape.setHeight(chart.getHeight());
    }

    public void remove(Chart chart)
    {
        removeChart(((ChartWrapper) chart).getModel());
    }

    public void remove(int index)
    {
        // The index is resolved among charts first, then the shape itself is removed.
        container.removeShape(get(index));
    }

    public void removeChart(ChartFormatContext chart)
    {
        // Removes the chart's drawing shape, the one setDrawing linked when the chart was added.
        container.removeShape(chart.getDrawing());
    }
}
