/*
 * Declares access to a workbook's sheets by index or by name. It also declares operations that
 * insert, copy, move, create, delete and select worksheets and chart sheets.
 */
package com.zenbelia.excelwriter;

/**
 * The sheets of a workbook, in tab order.
 */
public interface Worksheets {
    Worksheet getWorksheet(int index);

    Worksheet getWorksheet(String name);

    int getCount();

    Worksheet insertSheet(String name, int index);

    void copySheet(Worksheet sheetToCopy, int index, String name);

    void moveSheet(Worksheet sheetToMove, int index);

    Chartsheet createChartsheet(ChartType excelChartType, String name);

    Chartsheet createChartsheet(ChartType excelChartType, String name, int selectedWorkbookIndex);

    Worksheet createWorksheet(String name);

    Worksheet createWorksheet(String name, int index);

    void delete(String name);

    void delete(int index);

    void select(Object[] sheets);
}
