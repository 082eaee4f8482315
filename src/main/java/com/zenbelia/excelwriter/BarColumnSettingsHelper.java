package com.zenbelia.excelwriter;

/**
 * Edits the bar settings of a chart group and the bar shape of one series.
 */
class BarColumnSettingsHelper
{
    private SettingsBarColumn settings = null;
    private ElementSeries series = null;
    private ElementChartGroup chartGroup = null;
    private ChartValuesRecord barGroup;


    /**
     * Constructor.
     *
     * @param series The series whose shape is handled.
     * @param chartGroup The chart group holding the bar settings.
     */
    public BarColumnSettingsHelper(ElementSeries series, ElementChartGroup chartGroup)
    {
        this.series = series;
        this.chartGroup = chartGroup;
        // The group's type record is read once and cast, so the group must hold a
        // ChartValuesRecord.
        this.barGroup = (ChartValuesRecord)this.chartGroup.getChartTypeElement().getRecord();
    }


    /**
     * Access to the public methods.
     */
    public SettingsBarColumn getSettings()
    {
        if (this.settings == null)
        {
            this.settings = new BarColumnSettingsImpl(this);
        }
        return this.settings;
    }


    /**
     * Access to the FirstValue field of ChartValuesRecord.
     *
     * FirstValue actually indicates overlap.
     */
    public int getOverlap()
    {
        return -this.barGroup.getFirstValue();
    }

    public void setOverlap(int i)
    {
        // The record stores the overlap negated.
        this.barGroup.setFirstValue(-i);
    }


    /**
     * Access to the SecondValue field of ChartValuesRecord.
     *
     * SecondValue actually indicates GapWidth.
     */
    public int getGapWidth()
    {
        return this.barGroup.getSecondValue();
    }

    public void setGapWidth(int i)
    {
        this.barGroup.setSecondValue(i);
    }


    /**
     * Returns the Shape used by the present series.
     */
    public SettingsBarColumn.ShapeType getShapeType()
    {
        // The shape record is created when missing, so even a read adds the record to the series
        // format.
        MarkerShapeRecord mainFormat =
            (MarkerShapeRecord)this.series.getDataFormats().getMainFormat().findRecord((short)4191);

        if (mainFormat == null)
            mainFormat = (MarkerShapeRecord)this.series.getDataFormats().getMainFormat().addRecord((short)4191);

        return mainFormat.getShapeType();
    }

    /**
     * Sets the Shape used by the present series.
     */
    public void setShapeType(SettingsBarColumn.ShapeType shapeType)
    {
        MarkerShapeRecord mainFormat =
            (MarkerShapeRecord)this.series.getDataFormats().getMainFormat().findRecord((short)4191);

        if (mainFormat == null)
            mainFormat = (MarkerShapeRecord)this.series.getDataFormats().getMainFormat().addRecord((short)4191);

        mainFormat.setShapeType(shapeType);
    }
}
