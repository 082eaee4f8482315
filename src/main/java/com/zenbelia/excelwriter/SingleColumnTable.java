package com.zenbelia.excelwriter;

/**
 * An adapter for a single column holding a single cell with the specified value.
 */
class SingleColumnTable extends AbstractDataReader {

    /**
     * Create a single column data source using
     * null as the column name
     * @param value value for the single cell column
     */
    public SingleColumnTable(Object value) {
        this(value, null);
    }

    /**
     * Create a single column data source using
     * the specified column name
     * @param value value for the single cell column
     * @param columnName name of the column
     */
    public SingleColumnTable(Object value, String columnName) {
        // Wraps the value as a 1x1 array; a column name of null is passed through unchanged.
        super(new ArrayDataSource(new Object[][]{{value}}, false), new String[]{columnName});
    }

}
