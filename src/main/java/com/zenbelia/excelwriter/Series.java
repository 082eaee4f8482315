/*
 * Declares one chart series: its name or name formula, its string-valued values, scatter values
 * and bubble sizes, and its interior, line, markers, data labels, error bars, trendlines and
 * shadow. It also exposes settings objects for line, area and scatter, bar and column, and pie and
 * doughnut groups. Changing the chart type or axis, either alone or together through
 * changeConfiguration, is declared to throw CloneNotSupportedException.
 */
package com.zenbelia.excelwriter;

public interface Series {

    public ChartInterior getInterior();

    public AxisType getAxisType();

    public void setAxisType(AxisType value) throws CloneNotSupportedException;

    public ChartLine getLine();

    public ChartType getChartType();

    public void setChartType(ChartType value) throws CloneNotSupportedException;

    public SeriesDataLabel getDataLabels();

    public DataPoint getDataPointAt(int index);

    public DataPointMarker getDataPointMarker();

    public String getName();

    public void setName(String value);

    public String getNameFormula();

    public void setNameFormula(String value);

    public String getScatterValues();

    public void setScatterValues(String value);

    public String getBubbleSizes();

    public void setBubbleSizes(String value);

    public boolean getHasSmoothedLine();

    public void setHasSmoothedLine(boolean value);

    public String getValues();

    public void setValues(String value);

    public ErrorBar getErrorBarX();

    public ErrorBar getErrorBarY();

    public Trendlines getTrendlines();

    public boolean getHasShadow();

    public void setHasShadow(boolean value);

    public SettingsLineAreaScatter getSettingsLineAreaScatter();

    public SettingsBarColumn getSettingsBarColumn();

    public SettingsPieDoughnut getSettingsPieDoughnut();

    public boolean getVaryColorsByPoint();

    public void setVaryColorsByPoint(boolean value);

    public boolean getShowLegendEntry();

    public void setShowLegendEntry(boolean value);

    public Font getLegendEntryFont();

    public void setLegendEntryFont(Font value);

    void changeConfiguration(ChartType chartType, AxisType axis) throws CloneNotSupportedException;
}
