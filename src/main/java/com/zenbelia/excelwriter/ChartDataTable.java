/*
 * Settings for a chart's data table: its font, visibility, border line, and switches for
 * horizontal, vertical and outline borders and for legend keys.
 */
package com.zenbelia.excelwriter;

public interface ChartDataTable {
    ChartLine getBorderLine();
    
    boolean getShowHorizontalBorders();
    void setShowHorizontalBorders(boolean show);
    
    Font getFont();
    void setFont(Font font);

    boolean getShowVerticalBorders();
    void setShowVerticalBorders(boolean show);
    
    boolean getShowOutlineBorders();
    void setShowOutlineBorders(boolean show);
    
    boolean getShowLegendKeys();
    void setShowLegendKeys(boolean show);
    
    boolean getVisible();
    void setVisible(boolean visible);
}
