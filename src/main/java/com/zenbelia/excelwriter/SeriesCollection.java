/*
 * Declares a chart's index-addressed series list with primary and secondary category data.
 * Category data and new series can each be given as a string, a Range or an Area, and a series can
 * be removed by index or by reference.
 */
package com.zenbelia.excelwriter;

public interface SeriesCollection {
    String getCategoryData();

    void setCategoryData(String value);

    void setCategoryData(Range range);

    void setCategoryData(Area area);

    String getSecondaryCategoryData();

    void setSecondaryCategoryData(String value);

    void setSecondaryCategoryData(Range range);

    void setSecondaryCategoryData(Area area);

    int getCount();

    Series getSeriesAt(int index);

    Series createSeries(String name, ChartType type, AxisType axis);

    Series createSeries(Range range, ChartType type, AxisType axis);

    Series createSeries(Area area, ChartType type, AxisType axis);

    Series createSeries(String name);

    Series createSeries(Range range);

    Series createSeries(Area area);

    Series remove(int index);

    void remove(Series series);
}
