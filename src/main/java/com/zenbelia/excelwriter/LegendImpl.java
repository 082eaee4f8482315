/*
 * Presents a chart legend through the Legend interface. Position, size, font, text and border are
 * inherited from AxisRegionImpl, which forwards them to the same LegendLayout, while this class
 * adds location and visibility.
 */
package com.zenbelia.excelwriter;

class LegendImpl extends AxisRegionImpl implements Legend
{
    /**
     * The same object passed to super, kept here with its LegendLayout type for the legend-only
     * calls.
     */
    protected LegendLayout model;

    public LegendImpl(final LegendLayout model)
    {

        super(model);

        this.model = model;
    }

    public LegendLocation getLocation()
    {
        return model.getLocation();
    }

    public void setLocation(final LegendLocation location)
    {
        model.setLocation(location);
    }

    public boolean getVertical()
    {
        return model.isAutoScale();
    }

    public void setVertical(final boolean vertical)
    {
        model.setAutoScale(vertical);
    }

    public boolean getVisible()
    {
        return model.isPresent();
    }

    public void setVisible(final boolean visible)
    {
        model.setPresent(visible);
    }
}
