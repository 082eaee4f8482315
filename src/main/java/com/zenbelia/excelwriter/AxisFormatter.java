/*
 * Exposes a chart's 3D view settings and its axis formats on top of one layout record and an axis
 * group. Each rotation, perspective, height, depth and gap value is read from and written straight
 * to its own field of the layout record, and two flag bits of that record hold auto-scaling and
 * perspective, so changes made elsewhere to the record show up at once. The title and line format
 * objects are built on first request from the axis records, then reused.
 */
package com.zenbelia.excelwriter;

/**
 * Formatter for a chart axis
 */
class AxisFormatter
{
    private ChartSettings3D settings3D= null;
    
    private ChartAreaSettings valueTitleFormat = null;
    private LineSettings valueLineFormat = null;
    private ChartAreaSettings categoryTitleFormat = null;
    private LineSettings categoryLineFormat = null;
    
    private ChartLayoutRecord chartElement;
    private ElementCategoryAxis categoryAxis;
    private ElementValueAxis valueAxis;
    private FormatContext styleContext;
    
    public AxisFormatter(RecordHandlerElement chartanimns, ElementAxisGroup newAxisGroup,
        FormatContext newStyleContext)
    {
        // The handler's record must be a ChartLayoutRecord, or the cast throws at construction.
        chartElement = (ChartLayoutRecord) chartanimns.getRecord();
        categoryAxis = newAxisGroup.getCategoryAxis();
        valueAxis = newAxisGroup.getValueAxis();
        styleContext = newStyleContext;
    }
    
    public ChartSettings3D getSettings3D()
    {
        if (settings3D == null)
        {
            // Built once and handed back on later calls, so every caller shares one wrapper that
            // calls back into this formatter.
            settings3D = new ChartSettings3DWrapper(this);
        }
        return settings3D;
    }
    
    public int getRotationX()
    {
        return chartElement.getWidth();
    }
    
    public void setRotationX(int newRotationX)
    {
        chartElement.setWidth(newRotationX);
    }
    
    public int getPerspective()
    {
        return chartElement.getRight();
    }
    
    public void setPerspective(int newPerspective)
    {
        chartElement.setRight(newPerspective);
    }

    public int getRotationY()
    {
        return chartElement.getTop();
    }
    
    public void setRotationY(int newRotationY)
    {
        chartElement.setTop(newRotationY);
    }
    
    public int getHeightPercent()
    {
        return chartElement.getBottom();
    }
    
    public void setHeightPercent(int newHeightPercent)
    {
        chartElement.setBottom(newHeightPercent);
    }

    public int getDepthPercent()
    {
        return chartElement.getLeft();
    }
    
    public void setDepthPercent(int newDepthPercent)
    {
        chartElement.setLeft(newDepthPercent);
    }
    
    public int getGapDepth()
    {
        return chartElement.getHeight();
    }
    
    public void setGapDepth(int newGapDepth)
    {
        chartElement.setHeight(newGapDepth);
    }
    
    public boolean isAutoScale()
    {
        return chartElement.isBit4();
    }
    
    public void setAutoScale(boolean on)
    {
        chartElement.setBit4(on);
    }
    
    private void setPerspectiveEnabled(boolean on)
    {
        // a perspective of 0 gets a default of 50 when perspective is switched on
        if (on && getPerspective() == 0)
        {
            setPerspective(50);
        }
        // Bit 1 means perspective is on; the default above is written first, so switching it on
        // here leaves a non-zero perspective.
        chartElement.setBit1(on);
    }
    
    public boolean isRightAngleAxes()
    {
        // Right-angle axes is the negation of the perspective bit, so turning one on turns the
        // other off.
        return !chartElement.isBit1();
    }
    
    public void setRightAngleAxes(boolean on)
    {
        // Example: setRightAngleAxes(false) with a perspective of 0 sets bit 1 and the perspective
        // to 50; setRightAngleAxes(true) clears bit 1 and leaves the perspective as it is.
        setPerspectiveEnabled(!on);
    }
    
    public ChartAreaSettings getValueTitleFormat()
    {
        if (valueTitleFormat == null)
        {
            // The value axis's second frame record must be an AreaPatternRecord, or the cast
            // throws.
            valueTitleFormat = new ChartAreaSettings((AreaPatternRecord) valueAxis.getFrame2().getRecord(),
                valueAxis, styleContext);
        }
        return valueTitleFormat;
    }

    public LineSettings getValueLineFormat()
    {
        if (valueLineFormat == null)
        {
            valueLineFormat = new LineSettings(valueAxis.getFrameLine().getLineFormatRecord(), styleContext, true);
        }
        return valueLineFormat;
    }

    public ChartAreaSettings getCategoryTitleFormat()
    {
        if (categoryTitleFormat == null)
        {
            // The category axis header record must likewise be an AreaPatternRecord.
            categoryTitleFormat = new ChartAreaSettings((AreaPatternRecord) categoryAxis.getHeaderElement().getRecord(),
                categoryAxis, styleContext);
        }
        return categoryTitleFormat;
    }

    public LineSettings getCategoryLineFormat()
    {
        if (categoryLineFormat == null)
        {
            categoryLineFormat = new LineSettings(categoryAxis.getWallLine().getLineFormatRecord(),
                styleContext, true);
        }
        return categoryLineFormat;
    }
}
