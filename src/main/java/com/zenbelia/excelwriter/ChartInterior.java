/*
 * Fill settings for a chart region: visibility, foreground and background colors, a pattern, and a
 * call that clears fill effects.
 */
package com.zenbelia.excelwriter;

public interface ChartInterior {
    boolean getVisible();
    void setVisible(boolean visible);
    
    Color getBackgroundColor();
    void setBackgroundColor(Color color);
    
    Color getForegroundColor();
    void setForegroundColor(Color color);
    
    com.zenbelia.excelwriter.Pattern getPattern();
    void setPattern(com.zenbelia.excelwriter.Pattern pattern);
    
    void clearFillEffects();
}
