package com.zenbelia.excelwriter;

/**
 *	Abstract superclass of package-visible data source wrappers.
 *	Implemented by com.zenbelia.excelwriter.ArrayDataSource.
 *	@see com.zenbelia.excelwriter.ArrayDataSource
 */
abstract /*package*/ class TableData {

	/**
	 *	Gets the size of a column
	 *	@param 	n The column number
	 *	@return The size of column <code>n</code>
	 */
	abstract int getColumnLength(int n) throws Exception;
	
	/** 
	 *	@return the number of columns in this data source
	 */
	abstract int getColumnCount();

	/**
	 *	@return the number of rows in this data source
	 */
	abstract int getRowCount();

	/**
	 *	Gets the value in a specific cell referenced by column and row number
	 *	@param col the column number
	 *	@param row the row number
	 *	@return the value in the cell or null if there is no cell. 
	 */
	abstract Object getValue(int col, int row);

}
