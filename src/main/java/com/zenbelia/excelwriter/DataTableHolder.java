/*
 * Holds the model behind a chart's data table: an ElementDataTable, whose record flag bits store
 * the border and legend-key switches, plus a LegendLayout built over the table's legend that
 * supplies the border line and font. Callers reach it through getView, which lazily creates a
 * single DataTableAdapter on this holder. Setters write straight into the underlying record and
 * element.
 */
package com.zenbelia.excelwriter;

class DataTableHolder
{
    /**
     * Created on the first getView call and reused afterwards.
     */
    private ChartDataTable view = null;
    private LegendLayout tableFormat;
    private ElementDataTable dataTable;
    private ElementFonts fonts;
    private FormatContext styles;

    public DataTableHolder(final ElementDataTable dataTable, final AxisLayout axisLayout, final SeriesCollectionModel seriesCollection, final ChartFormatContext chartFormatContext, final ExcelReader elementContext)
    {
        this.dataTable = dataTable;
        // The table's border and font are held by this layout, which is built over the data
        // table's own legend element rather than over the chart legend.
        this.tableFormat = new LegendLayout(this.dataTable.getLegend(), axisLayout, seriesCollection, chartFormatContext, elementContext);
        this.styles = elementContext.getPalette();
        this.fonts = elementContext.getFonts();
    }

    public ChartDataTable getView()
    {
        if (null == view)
        {
            // Lazy creation without synchronization, so concurrent first calls could each build an
            // adapter.
            view = new DataTableAdapter(this);
        }

        return view;
    }

    public LineSettings getBorderLine()
    {
        return tableFormat.getValueAxisFormat();
    }

    public boolean isShowHorizontalBorders()
    {
        // Each display switch is one flag of the data table record: horizontal borders bit1,
        // vertical bit2, outline bit4 and legend keys bit8.
        return dataTable.getDataTableRecord().isBit1();
    }

    public void setShowHorizontalBorders(final boolean visible)
    {
        dataTable.getDataTableRecord().setBit1(visible);
    }

    public CellFont getFont()
    {
        return tableFormat.getFont();
    }

    public void setFont(final CellFont font)
    {
        tableFormat.setFont(font);
    }

    public boolean isShowVerticalBorders()
    {
        return dataTable.getDataTableRecord().isBit2();
    }

    public void setShowVerticalBorders(final boolean visible)
    {
        dataTable.getDataTableRecord().setBit2(visible);
    }

    public boolean isShowOutlineBorders()
    {
        return dataTable.getDataTableRecord().isBit4();
    }

    public void setShowOutlineBorders(final boolean visible)
    {
        dataTable.getDataTableRecord().setBit4(visible);
    }

    public boolean isShowLegendKeys()
    {
        return dataTable.getDataTableRecord().isBit8();
    }

    public void setShowLegendKeys(final boolean visible)
    {
        dataTable.getDataTableRecord().setBit8(visible);
    }

    public boolean isVisible()
    {
        // Visibility lives on the data table element itself, not in the record flags.
        return dataTable.isVisible();
    }

    public void setVisible(final boolean visible)
    {
        dataTable.setVisible(visible);
    }
}
