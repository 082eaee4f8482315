package com.zenbelia.excelwriter;

/**
 * Resolves the sheet and name references of formulas to EXTERNSHEET and name indexes, and back
 * to text.
 */
interface Workbook2 {

    int getCurrentSheetIndex(boolean isCell);

    int getCount();

    int getSheetIndex(String sheetName);

    int getSheetRangeIndex(String firstSheet, String lastSheet);

    int getNameIndex(int sheetIndex, String name);

    String getSheetName(int sheetIndex);

    String getNameText(int sheetIndex, int nameIndex);

    boolean isBuiltin(int index);

    boolean isExternalSheet(int index);
}
