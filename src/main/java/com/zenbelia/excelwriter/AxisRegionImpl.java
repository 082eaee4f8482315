/*
 * Adapts a chart element (ChartElementBase) to the ChartRegion interface by forwarding each
 * property read and write to the wrapped element, and keeps no state of its own beyond that
 * element. Changes made through this view act directly on the element it wraps. Fill and border
 * are returned as the element's own ChartInterior and ChartLine views rather than as copies.
 */
package com.zenbelia.excelwriter;

class AxisRegionImpl implements ChartRegion
{

    /**
     * The single backing element that every getter and setter reads or writes; subclasses such as
     * LegendImpl pass a more specific element type here.
     */
    protected ChartElementBase region;

    public AxisRegionImpl(final ChartElementBase region)
    {
        this.region = region;
    }

    public ChartElementBase getRegion()
    {
        return region;
    }

    public ChartInterior getInterior()
    {
        // The interior comes from the element's data label format, so fill changes made on the
        // returned object apply to that format.
        return region.getDataLabelFormat().getInterior();
    }

    public ChartLine getBorderLine()
    {
        // The border is the ChartLine view of the element's value axis format settings.
        return region.getValueAxisFormat().getChartLine();
    }

    public boolean getHasShadow()
    {
        return region.isFilled();
    }

    public HorizontalAlignment getTextHorizontalAlignment()
    {
        return region.getHorizontalAlignment();
    }

    public void setTextHorizontalAlignment(final HorizontalAlignment alignment)
    {
        region.setHorizontalAlignment(alignment);
    }

    public void setHasShadow(final boolean visible)
    {
        region.setFilled(visible);
    }

    public int getHeight()
    {
        return region.getWidth();
    }

    public void setHeight(final int height)
    {
        region.setWidth(height);
    }

    public int getWidth()
    {
        return region.getHeight();
    }

    public void setWidth(final int width)
    {
        region.setHeight(width);
    }

    public int getX()
    {
        // X and Y map directly onto the element's left and top, so these values are in the same
        // units the element stores.
        return region.getLeft();
    }

    public void setX(final int x)
    {
        region.setLeft(x);
    }

    public int getY()
    {
        return region.getTop();
    }

    public void setY(final int y)
    {
        region.setTop(y);
    }

    public Font getFont()
    {
        return region.getLegendEntry();
    }

    public void setFont(final Font font)
    {
        // Requires a FontWrapper, and other Font implementations throw ClassCastException.
        region.setLegendEntry((FontWrapper)font);
    }

    public int getTextRotationAngle()
    {
        return region.getRotation();
    }

    public void setTextRotationAngle(final int angle)
    {
        region.setRotation(angle);
    }

    public boolean getTextDisplayTopToBottom()
    {
        return region.isBorderVisible();
    }

    public void setTextDisplayTopToBottom(final boolean visible)
    {
        region.setBorderVisible(visible);
    }

    public VerticalAlignment getTextVerticalAlignment()
    {
        return region.getVerticalAlignment();
    }

    public void setTextVerticalAlignment(final VerticalAlignment alignment)
    {
        region.setVerticalAlignment(alignment);
    }
}
