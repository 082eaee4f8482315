/*
 * Indexed collection of chart texts that creates new ones, adds existing ones, and removes by
 * object or index.
 */
package com.zenbelia.excelwriter;

public interface ChartTextCollection {
    int getCount();
    ChartText getChartText(int index);
    ChartText createChartText();
    ChartText createChartText(String text);
    void addChartText(ChartText chartText);
    
    void remove(ChartText chartText);
    void remove(int index);
}
