package com.zenbelia.excelwriter;

/**
 * A reference token that follows rows and columns inserted into or deleted from a sheet.
 */
interface Adjustable {

    /**
     * Moves the reference when it points at the given sheet: rows from firstRow on by rowShift,
     * columns from firstCol on by colShift; a deleted row or column makes it an error reference.
     */
    void shiftRange(int sourceSheet, int targetSheet, int firstRow, int rowShift,
                    int firstCol, int colShift);
}
