package com.zenbelia.excelwriter;

/**
 * A data reader built around a single column of objects.
 *
 */
class ObjectArrayColumnSource extends AbstractDataReader {

	private Object[][] rows;

	/**
	 * The array becomes the only column of an untransposed ArrayDataSource, so the row count
	 * equals the array's length.
	 */
	public ObjectArrayColumnSource(Object[] singleColumn, String name) {
		super(new ArrayDataSource(new Object[][] {singleColumn}, false),
              new String[]{name});
	}

	public ObjectArrayColumnSource(Object[] singleColumn) {
		super(new ArrayDataSource(new Object[][] {singleColumn}, false), null);
	}

}
