package com.zenbelia.excelwriter;

/**
 * Defines a set of formatting objects for the Up/Down bars on a Chart.
 */
public interface UpDownBar {
    /**
     * Formatting for the bars where values rise.
     */
    ChartInterior getUpBarInterior();

    ChartLine getUpBarBorderLine();

    /**
     * Formatting for the bars where values fall.
     */
    ChartInterior getDownBarInterior();

    ChartLine getDownBarBorderLine();

    /**
     * Gap between bars, as set through setGapBetweenBars.
     */
    int getGapBetweenBars();

    void setGapBetweenBars(int width);
}
