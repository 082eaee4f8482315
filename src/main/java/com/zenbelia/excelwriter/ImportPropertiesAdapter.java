/*
 * Exposes an ImportOptions through DataImportProperties by passing every getter and setter
 * straight to the wrapped object. It keeps no settings of its own, so changes made through it are
 * seen by anyone holding the same ImportOptions, and a null options makes every accessor throw
 * NullPointerException.
 */
package com.zenbelia.excelwriter;

class ImportPropertiesAdapter implements DataImportProperties
{
  protected ImportOptions options;

  /**
   * Equal to ImportOptions' default limits; the accessors below use the wrapped limits, not these
   * constants.
   */
  public static final int MAX_COLUMNS = 256;
  public static final int MAX_ROWS = 65537;

  public ImportPropertiesAdapter(ImportOptions options)
  {
    this.options = options;
  }

  public ImportOptions getOptions()
  {
    return options;
  }

  public boolean getUseColumnNames()
  {
    return options.isUseColumnNames();
  }

  public void setUseColumnNames(boolean value)
  {
    options.setUseColumnNames(value);
  }

  public boolean getTranspose()
  {
    return options.isTranspose();
  }

  public void setTranspose(boolean value)
  {
    options.setTranspose(value);
  }

  public boolean getTruncateRows()
  {
    return options.isTruncateRows();
  }

  public void setTruncateRows(boolean value)
  {
    options.setTruncateRows(value);
  }

  public boolean getTruncateColumns()
  {
    return options.isTruncateColumns();
  }

  public void setTruncateColumns(boolean value)
  {
    options.setTruncateColumns(value);
  }

  /**
   * Sets both truncation flags at once.
   */
  public void setTruncate(boolean value)
  {
    options.setTruncate(value);
  }

  public int getMaxRows()
  {
    return options.getMaxRows();
  }

  public void setMaxRows(int value)
  {
    options.setMaxRows(value);
  }

  public int getMaxColumns()
  {
    return options.getMaxColumns();
  }

  public void setMaxColumns(int value)
  {
    options.setMaxColumns(value);
  }

  public int[] getColumnIndexFilter()
  {
    return options.getColumnIndexFilter();
  }

  public void setColumnIndexFilter(int[] filter)
  {
    // Also clears any column name filter, and setColumnNameFilter clears the index filter.
    options.setColumnIndexFilter(filter);
  }

  public String[] getColumnNameFilter()
  {
    return options.getColumnNameFilter();
  }

  public void setColumnNameFilter(String[] filter)
  {
    options.setColumnNameFilter(filter);
  }
}
