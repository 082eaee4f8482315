/*
 * Exposes a DataTableHolder through the public ChartDataTable interface by forwarding each
 * property to the holder. Fonts cross the boundary as Font on the public side and as CellFont on
 * the holder side, and the adapter converts between them. One adapter per holder is normally
 * obtained through DataTableHolder.getView.
 */
package com.zenbelia.excelwriter;

class DataTableAdapter implements ChartDataTable
{
    /**
     * The holder that supplies every value here; this adapter stores nothing else.
     */
    protected DataTableHolder table;

    public DataTableAdapter(final DataTableHolder table)
    {
        this.table = table;
    }

    public DataTableHolder getTable()
    {
        return table;
    }

    public ChartLine getBorderLine()
    {
        // The holder returns LineSettings, and the adapter hands out its ChartLine view.
        return table.getBorderLine().getChartLine();
    }

    public boolean getShowHorizontalBorders()
    {
        return table.isShowHorizontalBorders();
    }

    public void setShowHorizontalBorders(final boolean visible)
    {
        table.setShowHorizontalBorders(visible);
    }

    public Font getFont()
    {
        // The holder's CellFont is wrapped back into a public Font on each call.
        return table.getFont().getFont();
    }

    public void setFont(final Font font)
    {
        // Only FontWrapper instances are accepted. The holder stores the native CellFont, and getFont
        // wraps it back as a Font.
        table.setFont(((FontWrapper)font).getNativeFont());
    }

    public boolean getShowVerticalBorders()
    {
        return table.isShowVerticalBorders();
    }

    public void setShowVerticalBorders(final boolean visible)
    {
        table.setShowVerticalBorders(visible);
    }

    public boolean getShowOutlineBorders()
    {
        return table.isShowOutlineBorders();
    }

    public void setShowOutlineBorders(final boolean visible)
    {
        table.setShowOutlineBorders(visible);
    }

    public boolean getShowLegendKeys()
    {
        return table.isShowLegendKeys();
    }

    public void setShowLegendKeys(final boolean visible)
    {
        table.setShowLegendKeys(visible);
    }

    public boolean getVisible()
    {
        return table.isVisible();
    }

    public void setVisible(final boolean visible)
    {
        table.setVisible(visible);
    }
}
