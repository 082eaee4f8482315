/*
 * Settings for importing tabular data: header use, transposing, truncation, row and column limits,
 * and one column filter. The filter is given by index or by name, never both, since each setter
 * clears the other. resolveColumnIndexes turns the active filter into checked column indexes
 * against a DataCursor.
 */
package com.zenbelia.excelwriter;

class ImportOptions {
  private boolean useColumnNames = false;
  private boolean transpose = false;

  private boolean truncateRows = false;
  private boolean truncateColumns = false;

  /**
   * Default limits of 256 columns and 65537 rows, the same values as ImportPropertiesAdapter's
   * constants.
   */
  private int maxColumns = 256;
  private int maxRows = 65537;

  private int[] columnIndexFilter = null;
  private String[] columnNameFilter = null;

  public boolean isUseColumnNames() {
    return useColumnNames;
  }

  public void setUseColumnNames(boolean useColumnNames) {
    this.useColumnNames = useColumnNames;
  }

  public boolean isTranspose() {
    return transpose;
  }

  public void setTranspose(boolean transpose) {
    this.transpose = transpose;
  }

  public boolean isTruncateRows() {
    return truncateRows;
  }

  public boolean isTruncateColumns() {
    return truncateColumns;
  }

  public void setTruncateColumns(boolean truncateColumns) {
    this.truncateColumns = truncateColumns;
  }

  public void setTruncateRows(boolean truncateRows) {
    this.truncateRows = truncateRows;
  }

  /**
   * Sets both truncation flags to the same value.
   */
  public void setTruncate(boolean truncate) {
    this.truncateRows = truncate;
    this.truncateColumns = truncate;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  public int getMaxColumns() {
    return maxColumns;
  }

  public void setMaxColumns(int maxColumns) {
    this.maxColumns = maxColumns;
  }

  public int[] getColumnIndexFilter() {
    return columnIndexFilter;
  }

  public void setColumnIndexFilter(int[] columnIndexFilter) {
    this.columnIndexFilter = columnIndexFilter;
    this.columnNameFilter = null;
  }

  public String[] getColumnNameFilter() {
    return columnNameFilter;
  }

  public void setColumnNameFilter(String[] columnNameFilter) {
    this.columnNameFilter = columnNameFilter;
    this.columnIndexFilter = null;
  }

  /**
   * Returns null when neither filter is set; an index filter is returned as the same array it was
   * given.
   */
  public int[] resolveColumnIndexes(DataCursor cursor) {
    int[] columnFilter = getColumnIndexFilter();

    // Resolve column names.
    if (getColumnNameFilter() != null) {
      String[] columnNames = getColumnNameFilter();
      columnFilter = new int[columnNames.length];
      for (int i = 0; i < columnNames.length; i++) {
        try {
          columnFilter[i] = cursor.findColumn(columnNames[i]);
        } catch (Exception ex) {
          throw new ExcelWriterException(
              "Unable to find column name in data source:\n" + ex.getMessage());
        }
      }
    }

    // Check column indexes against column count
    else if (columnFilter != null) {
      int count;
      try {
        count = cursor.getColumnCount();
      } catch (Exception e) {
        throw new ExcelWriterException(e);
      }
      // Each index must lie in [0, count): with three columns, a filter {0, 3} fails at position 1
      // with "0 <= 3 < 3 at index 1".
      for (int i = 0; i < columnFilter.length; i++) {
        if ((columnFilter[i] < 0) || (columnFilter[i] >= count)) {
          throw new ExcelWriterException("Column index is out of bounds: 0 <= "
              + columnFilter[i] + " < " + count
              + " at index " + i);
        }
      }
    }

    return columnFilter;
  }
}
