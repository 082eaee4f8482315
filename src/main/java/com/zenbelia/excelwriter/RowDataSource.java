/*
 * Exposes one row of values as a data reader. Each value becomes its own one-element inner array,
 * passed to ArrayDataSource column-major, so n values become n columns of a single row.
 */
package com.zenbelia.excelwriter;

class RowDataSource extends AbstractDataReader {

	public RowDataSource(Object[] rowData, String[] fieldNames) {
		super(new ArrayDataSource(toSingleColumn(rowData), false), fieldNames);
	}

	private static Object[][] toSingleColumn(Object[] rowData) {
		Object[][] vertical = new Object[rowData.length][1];
		for(int i = 0; i < rowData.length; ++i) {
			vertical[i][0] = rowData[i];
		}
		return vertical;
	}

}
