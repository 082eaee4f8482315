/*
 * Formatting of one chart data point: label, marker, interior fill and line, distance from center,
 * secondary pie or bar placement, and legend entry visibility and font.
 */
package com.zenbelia.excelwriter;

public interface DataPoint {
    SeriesDataLabel getLabel();
    
    DataPointMarker getMarker();
    
    ChartInterior getInterior();
    
    ChartLine getLine();
    
    int getDistanceFromCenter();
    void setDistanceFromCenter(int distanceFromCenter);
    
    boolean getIsOnSecondaryPieorBar();
    void setIsOnSecondaryPieorBar(boolean isOnSecondaryPieorBar);

    boolean getShowLegendEntry();
    void setShowLegendEntry(boolean showLegendEntry);
    
    Font getLegendEntryFont();
    void setLegendEntryFont(Font font);
}
