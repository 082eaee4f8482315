/*
 * Declares a series' data labels. It extends ChartText with flags that choose which parts appear
 * (series name, category name, value, percentage and bubble size), plus the legend key flag and
 * the separator string.
 */
package com.zenbelia.excelwriter;

public interface SeriesDataLabel extends ChartText {

    public boolean getContainsSeriesName();

    public void setContainsSeriesName(boolean value);

    public boolean getContainsCategoryName();

    public void setContainsCategoryName(boolean value);

    public boolean getContainsValue();

    public void setContainsValue(boolean value);

    public boolean getContainsValueAsPercentage();

    public void setContainsValueAsPercentage(boolean value);

    public boolean getContainsBubbleSize();

    public void setContainsBubbleSize(boolean value);

    public boolean getShowLegendKey();

    public void setShowLegendKey(boolean value);

    public String getLabelItemSeperator();

    public void setLabelItemSeperator(String value);
}
