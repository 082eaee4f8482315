/*
 * A worksheet that also exposes a chart through getChart.
 */
package com.zenbelia.excelwriter;

public interface Chartsheet extends Worksheet {
    Chart getChart();
}
