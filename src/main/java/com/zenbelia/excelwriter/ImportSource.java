package com.zenbelia.excelwriter;

/**
 * A data reader over a two-dimensional object array.
 * @see  ValueReader
 */
class ImportSource extends AbstractDataReader {

	private Object[][] data2;

	/**
	 * Constructs a data source from an array of columns.
	 *
	 * @param data array of columns, each an array of data objects
	 * @param fieldName array of text names for the columns only.
	 */
	public ImportSource(Object[][] data, String[] fieldName) {
		// Defaults to one column per inner array.
		this(data, fieldName, false);
	}

	/**
	 * Constructs a data source from a 2D object array.
	 *
	 * @param data The array of data objects.
	 * @param fieldName The array of text names for the columns only.
	 * @param transpose If <code>true</code>, each element of <code>data</code> is a row;
	 * if <code>false</code>, each element is a column.
	 */
	public ImportSource(Object[][] data, String[] fieldName, boolean transpose) {
		// {{1,2,3},{4,5,6}} gives 2 columns of 3 rows untransposed, or 2 rows of 3 columns
		// transposed.
		super(new ArrayDataSource(data, transpose), fieldName);
	}

	/**
	 * Constructs a data source from a TableData implementation.
	 *
	 * @param data an implementation of TableData
	 * @param fieldNames array of text names for the columns only.
	 */
	public ImportSource(TableData data, String[] fieldNames) {
		super(data, fieldNames);
	}

}
