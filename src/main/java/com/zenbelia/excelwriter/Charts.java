/*
 * Collection of charts found by index or name, created or added at an anchor, and removable.
 */
package com.zenbelia.excelwriter;

public interface Charts {
    int getCount();
    Chart getChart(int index);
    Chart getChart(String name);
    Chart createChart(ChartType type, Anchor anchor);
    void addChart(Chart chart, Anchor anchor);
    
    void remove(Chart chart);
    void remove(int index);
}
