package com.zenbelia.excelwriter;

/**
 * This declares license range checks by row, column and sheet limits.
 */
interface LicenseOptions {

	RecordKey[] findRanges(int max_rows, int max_cols);

	boolean containsRange(int sheet, int max_rows, int sheets, int max_cols);

}
