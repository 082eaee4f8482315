/*
 * Adapts a two-dimensional object array to TableData, read column-major (each inner array is a
 * column) or, when transposed, row-major (each inner array is a row). The constructor fixes both
 * counts once, taking the longest inner array as the second dimension. getValue checks each inner
 * array's real length, so a ragged array gives null for a missing cell.
 */
package com.zenbelia.excelwriter;

/*package*/ class ArrayDataSource extends TableData {

	private Object[][] data;
	private int rowCount, columnCount;
	private boolean transposed;

	public ArrayDataSource(Object[][] data, boolean transposed) {
		this.transposed = transposed;
		this.data = data;

		// Example: transposed rows {a,b} and {c} give rowCount 2 and columnCount 2, and
		// getValue(1,1) is null.
		if (transposed) {
			rowCount = this.data.length;
			columnCount = 0;
			for (int i = 0; i < rowCount; ++i)
				columnCount = Math.max(columnCount, this.data[i].length);

		} else {
			columnCount = this.data.length;
			rowCount = 0;
			for (int i = 0; i < columnCount; ++i)
				rowCount = Math.max(rowCount, this.data[i].length);
		}
	}

	int getColumnLength(int index) throws Exception {
		if (index >= columnCount)
			throw new Exception("Column number " + (index + 1) + " is out of range for this data source.");

		return this.transposed ? data.length : data[index].length;
	}

	int getColumnCount() {
		return columnCount;
	}

	int getRowCount() {
		return rowCount;
	}

	Object getValue(int col, int row) {
		if (col >= columnCount)
			return null;
		if (row >= rowCount)
			return null;
		if (transposed) {
			if (data.length <= row)
				return null;

			if (data[row].length <= col)
				return null;

			return data[row][col];
		}

		if (data.length <= col)
			return null;

		if (data[col].length <= row)
			return null;

		return data[col][row];
	}


}
