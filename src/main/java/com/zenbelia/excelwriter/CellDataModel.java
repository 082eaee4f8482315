package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The CellDataModel maintains a collection of cells in an Excel worksheet.
 * 
 * Cells are organized into rows.
 */
class CellDataModel implements Cloneable {
  private SheetModel worksheet;
  private ElementRows rows;
  private ElementCellStream cellStream;
  private Hashtable cache;

  public CellDataModel(SheetModel worksheet, ElementCellStream cellStream) {
    this.cellStream = cellStream;
    this.worksheet = worksheet;
  }

  /**
   * Any loading failure, including a missing cell stream, is rethrown as an ExcelWriterException.
   */
  private void ensureLoaded() {
    try {
      if(cellStream == null) throw new RuntimeException("CellStreamElement is null - this should never happen");
      if(!cellStream.isLoaded()) {
        cellStream.reload();
      }
    } catch(Exception ex) {
      throw new ExcelWriterException("Failed to get Record", ex);
    }
  }

  /**
   * Retrieves a row from the CellDataModel.
   * @param row The index of the row to retrieve.
   * @return The row object, or null if it does not exist in the data model.
   */
  public RowData getRow(int row) {
    if(row < 0 || row > 65535) {
      throw new IndexOutOfBoundsException("Row index must be between 0 and 65535");
    }
    return cellStream.getRowFormat(row);
  }

  /**
   * Answers if a Cell has been created at the specified location.  If a Cell has
   * been created but is empty, this method will still return true.
   * @param rowIx The index of the row.
   * @param colIx The index of the column.
   * @return True if the cell has been created, or false otherwise.
   */
  public boolean hasCell(int rowIx, int colIx) {
    RowData rowData = getRow(rowIx);
    if(rowData != null) {
      return rowData.hasCell(colIx);
    } else {
      return false;
    }
  }

  /**
   * Returns the cell at the specified location.  If a cell has not been created at
   * the location specified, a new empty Cell object will be created and returned.
   * @param rowIx The index of the row where the cell resides.
   * @param colIx The index of the column where the cell resides.
   * @return The Cell object at the specified location.
   */
  public CellModel getCell(int rowIx, int colIx) {
    Object cellValue = null;
    if(colIx < 0 || colIx > 255) {
      throw new IndexOutOfBoundsException("Column index must be between 0 and 255");
    }

    RowData rowData = getRow(rowIx);
    if(rowData != null) {
      return rowData.getCell(colIx);
    }

    // A row index that passes the range check but yields no row is treated as an internal
    // inconsistency.
    throw new RuntimeException("CellDataModel.getCell() found a null row.  This should never happen");
  }

  /**
   * Returns the Cell at the given position in the CellDataModel.
   * The index is a sequential index based upon the iterator produced by
   * cellIterator().
   * 
   * If the index lies past the last cell, the last cell is returned
   * (null if there are no cells).
   * 
   * @param cellNumber The sequential index of the cell.
   * @return The Cell at the given position.
   */
  public CellModel getCell(int cellNumber) {
	// Walks the cells in sequence, so the cost grows linearly with cellNumber. Past the end it
	// returns the last cell seen, or null when there are no cells.
	CellModel currentCell = null;
	int currentIndex = 0;
	for (Iterator i=cellIterator(); i.hasNext();) {
	  ElementCellRecord cellRec = (ElementCellRecord) i.next();
	  currentCell = getCell(cellRec.getRow(), cellRec.getColumn());
	  if (currentIndex++ == cellNumber) {
		return currentCell;
	  }
	}
	
	return currentCell;
  }    

  /**
   * Returns the cell at the specified Excel-like name.
   * (For example, "D3")
   */
  public CellModel getCellByReference(String spec) {
    CellReference2 r = new CellReference2(spec);
    return getCell(r.getRow(), r.getColumn());
  }

  /**
   * Returns a new record of type 215 (DBCELL).
   */
  public DbCellRecord getDimension() {
    return (DbCellRecord)BiffRecord.create((short) 215);
  }

  /**
   * Returns the size of this worksheet in the Excel file.
   * @return The size of this worksheet in the Excel file, in octets.
   */
  public long getSize() {
    return ((ElementWorksheetStream)worksheet.getSheetElement()).getSize();
  }

  /**
   * Returns the records that provide the positions of all streams in the Excel file.
   * @return The records that provide the positions of all streams in the Excel file.
   */
  public DbCellRecord[] getObjects() {
    return cellStream.getDbCellRecords();
  }

  private void refresh() {
    ensureLoaded();
  }

  /**
   * Remove a row from this CellDataModel.
   * The change is recorded in a ModelChange.
   * 
   * @param rowIx The row to delete, zero-based.
   */
  public void deleteRow(int rowIx) {
    if (rowIx < 0) {
      throw new ExcelWriterException("Deleted row must be between 0 and 65535.  Value passed was " + rowIx);
    } else if (rowIx > 65535) {
      throw new ExcelWriterException("Deleted row must be between 0 and 65535.  Value passed was " + rowIx);
    } else if (isRowInPivotTable(rowIx, true)) {
      throw new ExcelWriterException("Cannot delete a row at index " + rowIx + ". " +
      "Cannot change a portion of a pivot table.");
    }

    // The worksheet is loaded before the row is read, so the change record holds the row's data
    // from before the removal.
    refresh();
    RowData rowData = cellStream.getRowFormat(rowIx);
    cellStream.removeChild(rowIx);
    recordChange(ModelChange.rowDeleted(worksheet, rowIx, rowData));
  }

  /**
   * Remove the column from the CellDataModel
   */
  public void deleteColumn(int columnIx, ColumnModel columnData) {

    // Only the pivot-table check guards this method, and the column index is not range-checked.
    if (isColumnInPivotTable(columnIx, true)) {
      throw new ExcelWriterException("Cannot delete a column at index " + columnIx + ". " +
      "Cannot change a portion of a pivot table.");
    }

    refresh();
    for (Iterator iter = cellStream.childIterator(); iter.hasNext(); ) {
      ElementRow row = (ElementRow) iter.next();
      row.removeColumn(columnIx);
    }
    recordChange(ModelChange.columnDeleted(worksheet, columnIx, columnData));
  }
  
  private void recordChange(ModelChange change) {
    worksheet.onRecord(change);
  }
  
  /**
   * Insert a new blank column into the CellDataModel.
   * All cells from this column to the end of the row are shifted one position to the right.
   * All changes are recorded in a ModelChange.
   * 
   * @param insertInd The zero-based column to insert.
   * @see com.zenbelia.excelwriter.ModelChange
   */
  public void insertColumn(int insertInd, Style.ColumnInsertBehavior formatBefore, Style.ColumnInsertBehavior formatAfter) {
    refresh();

    try {
      // The order of checks matters. An invalid index is rejected first, then an insert that would
      // push past column 255, then any pivot-table overlap.
      if(!isValidColumn(insertInd)) {
        StringBuffer errMsg = new StringBuffer("Invalid Column Index: ");
        errMsg.append(insertInd);
        errMsg.append(" .  Valid column indices are between 0 and 255.  " +
        "The maximum number of columns in an Excel Worksheet is 256.");
        throw new IndexOutOfBoundsException(errMsg.toString());
      } else if (getLastColumnIndex() >= 255) {
        StringBuffer errMsg = new StringBuffer("Cannot insert a column into this " +
        "worksheet.  This would cause the worksheet to exceed the " +
        "maximum number of columns allowed by Excel");
        throw new IndexOutOfBoundsException(errMsg.toString());
      } else if (isColumnInPivotTable(insertInd, false)) {
        throw new ExcelWriterException("Cannot insert a column at index "
                + insertInd + ". Cannot change a portion of a pivot table.");
      }

      // Cells are shifted before the column model is inserted, so the new column model lands on an
      // empty slot.
      shiftColumns(insertInd);
      final ColumnModel columnModel = worksheet.getColumnSet().createColumn(insertInd);
      formatInsertedColumn(columnModel, formatBefore, formatAfter);

      recordChange(ModelChange.columnAdded(worksheet, insertInd, columnModel));
    } catch(Exception ex) {
      // Every failure, including the index checks above, reaches the caller wrapped in an
      // ExcelWriterException.
      throw new ExcelWriterException("Failed to insert new column", ex);
    }
  }

  private void formatInsertedColumn(final ColumnModel columnModel,
		  			Style.ColumnInsertBehavior formatBefore, 
		  			Style.ColumnInsertBehavior formatAfter) {
	final int columnIx = columnModel.getFirstColumn();

	// -1 means no source column. Left of column 0 also gives -1 and is skipped the same way.
	int formatAfterIx = -1;
	int formatBeforeIx = -1;
	
	// Calculate left- and right- formatting column indices
	if(formatBefore == Style.ColumnInsertBehavior.Left) {
		formatBeforeIx = columnIx - 1;
	} else if (formatBefore == Style.ColumnInsertBehavior.Right) {
		formatBeforeIx = columnIx + 1;
	}
	if(formatAfter == Style.ColumnInsertBehavior.Left) {
		formatAfterIx = columnIx - 1;
	} else if (formatAfter == Style.ColumnInsertBehavior.Right) {
		formatAfterIx = columnIx + 1;
	}

	// Format the new columns column
	if(formatAfterIx != -1 && formatAfterIx < 256) {
		final ColumnModel copyFormatFrom = worksheet.getColumnModel(formatAfterIx);
		final CellFormat2 formatToUse = copyFormatFrom.getStyleModel();
		if(formatToUse == null) {
			throw new RuntimeException("Failed to format cells for inserted column from " +
					formatBefore + ".  That column, " + formatBeforeIx + ", is empty.");
		}
		columnModel.setStyle(formatToUse);
	}

	// formatBefore copies formats cell by cell, only for rows that have a cell in the source
	// column.
	if(formatBeforeIx != -1 && formatBeforeIx < 256) {
		// The row indexes are gathered first, because getCell may create cells while the column
		// iterator is still live.
		Vector rowsToPopulate = new Vector();

		// If we have a cell that exists in `formatBeforeIx`, we need to put
		// a cell there.
		Iterator rowsForeachColumn = iterateColumn(formatBeforeIx);
		while(rowsForeachColumn.hasNext()) {
			final ElementCellRecord existingCell = (ElementCellRecord) rowsForeachColumn.next();

			if(existingCell.getColumn() == formatBeforeIx) {
				rowsToPopulate.add(new Integer(existingCell.getRow()));
			}
		}

		for(Iterator rowsToPopulateIter = rowsToPopulate.iterator(); rowsToPopulateIter.hasNext();) {
			
			final int aRow = ((Integer)rowsToPopulateIter.next()).intValue();
			
			final CellModel copyFormatFromCell = getCell(aRow, formatBeforeIx);
			final CellModel copyFormatToCell = getCell(aRow, columnIx);
			
			copyFormatToCell.setStyle(copyFormatFromCell.getStyle());
		}
	}
}

  /**
   * Utility method to match the Excel restriction that columns should
   * be between 0 and 255;
   * @param col - The column to test
   * @return true if column matches Excel's spec
   */
  private boolean isValidColumn(int col) {
    return (col >= 0) && (col <= 255);
  }

  /**
   * Shift the CellDataModel's cells to the right by one cell
   * starting at the given column
   */
  private void shiftColumns(int columnIx) throws IOException {
    final Iterator iter = cellStream.childIterator();
    while (iter.hasNext()) {
      final ElementRow row = (ElementRow) iter.next();
      row.insertColumn(columnIx);
    }
  }

  /**
   * Insert a new blank row into the CellDataModel.
   * All cells from this row to the end of the column are shifted one position down.
   * All changes are recorded in a ModelChange.
   * 
   * @param rowIx The zero-based row to insert.
   * @see com.zenbelia.excelwriter.ModelChange
   */
  public void insertRow(int rowIx, Style.RowInsertBehavior formatBefore, Style.RowInsertBehavior formatAfter) {
    if (rowIx < 0) {
      throw new ExcelWriterException("Inserted row must be between 0 and 65535.  Value passed was " + rowIx);
    } else if (rowIx > 65535) {
      throw new ExcelWriterException("Inserted row must be between 0 and 65535.  Value passed was " + rowIx);
    }
    // keptNgv is never used.
    Object keptNgv = null;

    refresh();
    if (isRowInPivotTable(rowIx, false)) {
      throw new ExcelWriterException("Cannot insert a row at index " + rowIx
              + ". Cannot change a portion of a pivot table.");
    } else if (!canInsertRow()) {
      throw new ExcelWriterException("Cannot insert a row in to this " +
                                     "worksheet.  The maximum number of rows allowed by Excel would be exceeded");
    }

    // The row is inserted before its RowData is fetched, so the formatting and the change record
    // refer to the new row.
    cellStream.insertRow(rowIx);

    RowData rowData = cellStream.getRowFormat(rowIx);
    formatInsertedRow(rowData, formatBefore, formatAfter);

    // Prepare a change object
    recordChange(ModelChange.rowAdded(worksheet, rowIx, rowData));
  }

  /**
   * Answers if the given row in the CellDataModel is within a PivotTable range.
   * 
   * @param rowIx
   * @param rowInsrtOrDel If true, the check is being performed for a row deletion,
   *                      otherwise it is for an insertion.
   * @return True is the row is inside PivotTable area.
   */
  private boolean isRowInPivotTable(int rowIx, boolean rowInsrtOrDel) {
    boolean inRange = false;
    ElementPivotTablesStream pivotElem 
      = worksheet.getStream().getPivotTables();
    if (pivotElem != null) {
      inRange = pivotElem.containsRow(rowIx, rowInsrtOrDel);
    }
    return inRange;
  }

  /**
   * Answers if the given column in the CellDataModel is within the range of
   * a PivotTable.
   * 
   * @param colIx
   * @param colInsrtOrDel If true, the check is being performed for a column deletion,
   *                      otherwise it is for an insertion.
   * @return True if the column is inside a PivotTable range.  
   */
  private boolean isColumnInPivotTable(int colIx, boolean colInsrtOrDel) {
    boolean inRange = false;
    ElementPivotTablesStream pivotElem 
      = worksheet.getStream().getPivotTables();
    if (pivotElem != null) {
      inRange = pivotElem.containsColumn(colIx, colInsrtOrDel);
    }
    return inRange;
  }

  private void formatInsertedRow(final RowData rowData,
                                 Style.RowInsertBehavior formatBefore,
                                 Style.RowInsertBehavior formatAfter) {
    final int rowIx = rowData.getRowIndex();

    // -1 means no source row. Above row 0 also gives -1 and is skipped.
    int formatAfterIx = -1;
    int formatBeforeIx = -1;
    
    // Calculate above- and below- formatting row indices
    if(formatBefore == Style.RowInsertBehavior.Above) {
      formatBeforeIx = rowIx - 1;
    } else if(formatBefore == Style.RowInsertBehavior.Below) {
      formatBeforeIx = rowIx + 1;
    }
    if(formatAfter == Style.RowInsertBehavior.Above) {
      formatAfterIx = rowIx - 1;
    } else if (formatAfter == Style.RowInsertBehavior.Below) {
      formatAfterIx = rowIx + 1;
    }

    // Format the new rowss cells
    if(formatAfterIx != -1 && formatAfterIx < 65536) {
      final RowData copyFormatFrom = getRow(formatAfterIx);
      if(copyFormatFrom == null) {
        throw new RuntimeException("Failed to format cells for inserted row from " +
        formatBefore + ".  That row, " + formatAfterIx + ", is empty.");
      }
      rowData.setStyle(copyFormatFrom.getStyle());
    }

    // formatBefore copies each cell's format into the new row at the same columns.
    if(formatBeforeIx != -1 && formatBeforeIx < 65536) {
      final RowData copyFormatFrom = getRow(formatBeforeIx);
      if(copyFormatFrom == null) {
        throw new RuntimeException("Failed to format cells for inserted row from " +
        formatBefore + ".  That row, " + formatAfterIx + ", is empty.");
      }
      for(Iterator iter = copyFormatFrom.getCells().values().iterator(); iter.hasNext(); ) {
        final CellModel cellToCopy = (CellModel) iter.next();
        final CellModel toSet = getCell(rowIx, cellToCopy.getColumn());
        toSet.setStyle(cellToCopy.getStyle());
      }

    }
  }

  /**
   * Evaluates the Cells that exist in the current model to see if a row insertion will
   * keep the number of rows under the maximum allowed by Excel
   * @return true if you can insert a row, else false
   */
  private boolean canInsertRow() {
    // Both the number of rows and the index of the last row are checked against 65536.
    IntLinkedMap rowsMap = cellStream.getRowMap();
    int rowCount = rowsMap.size();

    // ((new row) + (number of existing rows)) would exceed maximum
    // allowed by excel (65536)
    if ((rowCount + 1) >= 65536) {
      return false;
    } else {
      int nLastRow = getLastRowIndex();

      // If there are no rows in this sheet then we can definitely insert a row
      // without exceeding Excel's maximum
      if (nLastRow == -1) {
        return true;
      } else {
        // The row we would like to insert could exceed Excels maximum,
        // so we need to compare the current size plus an inserted row
        // to Excel's maximum of 65536
        if ((nLastRow + 1) >= 65536) {
          return false;
        } else {
          return true;
        }
      }
    }
  }

  /**
   * Answers the Worksheet that owns this CellDataModel 
   */
  public SheetModel getWorksheet() {
    return worksheet;
  }

  /**
   * Creates a merge region over a range of Cells of this CellDataModel.
   * @param mergeCellsElement The element holding the merged cells.
   * @param firstRow The first row of the merged region.
   * @param firstCol The first column of the merged region.
   * @param rowSpan The number of rows spanned by the merged region.
   * @param colSpan The number of columns spanned by the merged region.
   */
  public SheetArea createMergeRegion(MergeCellsElement mergeCellsElement, int firstRow, int firstCol, int rowSpan, int colSpan) {
    return new SheetArea(this, mergeCellsElement, null, firstRow, firstCol, rowSpan, colSpan);
  }

  public FormulaRange createSheetMergeRegion(MergeCellsElement mergeCellsElement, int firstRow, int firstCol, int rowSpan, int colSpan) {
    return new FormulaRange(worksheet.getContext(), mergeCellsElement, this, firstRow, firstCol, rowSpan, colSpan);
  }

  public CellFormat2 getCellFormat(int rowIx, int colIx) {
    throw new RuntimeException("Not implemented");
  }

  /**
   * Returns the index of the first Row in which a cell with content
   * has been populated.
   * 
   * If no data has been added to the worksheet, this method returns
   *  -1;
   * 
   * @return The index of the first non-empty row.
   */
  public int getFirstNonEmptyRow() {
    IntLinkedMap rows = cellStream.getRowMap();

    if (rows.size() == 0) {
      return -1;
    }

    RowData row = null;
    int l = rows.size();
    for (int x = 0; x < l; x++) {
      // toArray runs on every pass, so the scan is quadratic in the number of rows. When no row
      // has cells, the last row examined is returned and not -1.
      row = ((ElementRow) rows.values().toArray()[x]).getCellTable();
      if (row.getCells().size() != 0) {
        break;
      }
    }

    return row != null ? row.getRowIndex() : 0 ;
  }

  public int getCount() {
    int cellCount = 0;
    Iterator rowIter = cellStream.getRowMap().values().iterator();
    while(rowIter.hasNext()) {
      RowData currRow = ((ElementRow) rowIter.next()).getCellTable();
      cellCount += currRow.getCells().size();
    }
    return cellCount;
  }

  public IntLinkedMap getRows() {
    return cellStream.getRowMap();
  }

  /**
   * Returns the index of the last row in the row map.
   * 
   * If there are no rows, this method returns -1.
   * 
   * @return The index of the last row.
   */
  public int getLastRowIndex() {
    IntLinkedMap rows = cellStream.getRowMap();
    
    if(rows.size() == 0) {
      return -1;
    }

    Object lastRowValue = null;
    // Relies on the map's lastKey giving the highest row.
    ElementRow lastRow = (ElementRow) rows.get(rows.lastKey());
    return lastRow != null ? lastRow.getRowIndex() : 0;
  }
  
  /**
   * Returns the index of the last row in which a cell with content has
   * been added.
   * 
   * If no data has been added to the worksheet, this method returns
   * -1.
   * 
   * @return The index of the last non-empty row.
   */
  public int getLastNonEmptyRow() {
    IntLinkedMap rows = cellStream.getRowMap();

    if (rows.size() == 0) {
      return -1;
    }

    RowData row = null;
    int l = rows.size();
    for (int x = l-1; x >= 0; x--) {
      // When no row has cells, this ends on the first row.
      row = ((ElementRow) rows.values().toArray()[x]).getCellTable();
      if (row.getCells().size() != 0) {
        break;
      }
    }

    return row != null ? row.getRowIndex() : 0 ;
  }
  
  /**
   * Returns the column index of the first column in which a cell with
   * content has been added.
   * 
   * If no data has been added to the worksheet, this method returns -1
   * 
   * @return The index of the first non-empty column
   */
  public int getFirstColumnIndex() {
    int min = -1;
    IntLinkedMap rows = cellStream.getRowMap();
    if (rows.size() == 0) {
      return -1;
    }
      
    for (Iterator i = rows.values().iterator(); i.hasNext();) {
      ElementRow row = (ElementRow) i.next();
      RowData rowData = row.getCellTable();
      if (rowData.getCells() != null) {	
        for (Iterator j = rowData.getCells().values().iterator(); j.hasNext();) {
          CellModel cell = (CellModel) j.next();
          int currentIx = cell.getColumn();
        
          // min starts at -1 as a marker for nothing seen yet, so the first column becomes the
          // starting minimum.
          if (min == -1) {
            min = currentIx;
          } 
            
          min = Math.min(min, cell.getColumn());
            
        }
      } else {
        throw new ExcelWriterException ("Row " + rowData.getRowIndex() + " does not have any opulated cells.");
      }
    }
    return min;
  }
  
  /**
   * Returns the index of the last column in which a cell has been added.
   * 
   * If no data has been added to the worksheet, this method returns -1.
   * 
   * @return The index of the last column.
   */
  public int getLastColumnIndex() {
    // max starts at 0, so a sheet with rows but no cells reports 0 and not -1.
    int max = 0;
    IntLinkedMap rows = cellStream.getRowMap();
    
    if (rows.size() == 0) {
      return -1;
    }
    
    for (Iterator i = rows.values().iterator(); i.hasNext();) {
      ElementRow row = (ElementRow) i.next();
      RowData rowData = row.getCellTable();
      
      if (rowData.getCells() != null) {
        for (Iterator j = rowData.getCells().values().iterator(); j.hasNext();) {
          CellModel cell = (CellModel) j.next();
          max = Math.max(max, cell.getColumn());
        }
      } else {
        throw new ExcelWriterException ("Row " + rowData.getRowIndex() + " does not have any opulated cells.");
      }
    }
    
    return max;
  }

  /**
   * Creates a merge region of this CellDataModel from a region string.
   * @param mergeCellsElement The element holding the merged cells.
   * @param region A string representing the merge region
   */
  public SheetArea createMergeRegion(MergeCellsElement mergeCellsElement, String region) {
    return new SheetArea(this, mergeCellsElement, region);
  }

  public void applyFormatToColumn(CellFormat2 format, int colIx) {
    for (Iterator iter = iterateColumn(colIx); iter.hasNext(); ) {
      ElementCellRecord cellRec = (ElementCellRecord) iter.next();
      // The row is fetched again by the cell's row index, so the change goes through the row's own
      // cell value.
      ElementRow rowRec = (ElementRow) cellStream.getRowMap().get(cellRec.getRow());
      CellModel cell = rowRec.getCellValue(colIx);
      
      cell.setStyle(format);
    }
  }
  
  public void applyStyleToColumn(CellFormat2 style, int colIx) {
    for (Iterator iter = iterateColumn(colIx); iter.hasNext(); ) {
      ElementCellRecord cellRec = (ElementCellRecord) iter.next();
      ElementRow rowRec = (ElementRow) cellStream.getRowMap().get(cellRec.getRow());
      CellModel cell = rowRec.getCellValue(colIx);
      
      cell.setStyle(style);
    }
  }

  /**
   * Updates the contents and formatting of a Cell in this cellDataModel,
   * creating it if it is not already in the model
   * @param record - The cell to update
   */
  public void setCell(CellModel record) {
    RowData rowData = getRow(record.getRow());
    if(rowData != null) {
      // Updates cell in the model or sets a new cell at the index of record
      rowData.addCell(record);
    } else {
      throw new RuntimeException("Cannot remove cell.  It does not exist in the collection");
    }
  }

  /**
   * Removes the specified Cell from the CellDataModel.
   * @param record The cell to remove.
   */
  public void removeCell(CellModel record) {
    RowData rowData = getRow(record.getRow());
    if(rowData != null) {
      rowData.getElementRow().removeCell(record.getColumn());
    } else {
      throw new RuntimeException("Cannot remove cell.  It does not exist in the collection");
    }
  }

  /**
   * Returns the Workbook context the CellDataModel belongs to.
   * @return the Workbook context the CellDataModel belongs to.
   */
  public ExcelReader getWorkbook() {
    return worksheet.getContext();
  }

  static ElementCellStream getCellStream(CellDataModel cellDataModel) {
    return cellDataModel.cellStream;
  }
  
  /**
   * Provides an iterator over all Cells in this CellDataModel.
   * @return An iterator over all Cells in this CellDataModel.
   */
  public Iterator cellIterator() {
    return new AllCellIterator();
  }

  /**
   * Provides an iterator for all cells in a particular row of
   * this CellDataModel.
   * @param rowIx The index of the row to iterate.
   * @return An iterator for all Cells in the specified row of
   * this CellDataModel.
   */
  public Iterator iterateRow(int rowIx) {
    return new RowCellIterator(rowIx);
  }
  /**
   * Not implemented; always throws an ExcelWriterException.
   * @param rowIx The index of the row to iterate.
   * @param columnIx The index of the column.
   */
  public Iterator iterateRow(int rowIx, int columnIx) {
    return new RowCellIterator(rowIx, columnIx);
  }
  
  /**
   * Provides an iterator over all cells in a column of this
   * CellDataModel.
   * @param columnIx The index of the column to iterate.
   * @return An iterator for all cells in the specified column
   * of this CellDataModel.
   */
  public Iterator iterateColumn(int columnIx) {
    return new ColumnCellIterator(columnIx);
  }
  
  /**
   * Provides an iterator for all Cells in a column, skipping rows
   * whose index is lower than the given row.
   * @param columnIx The index of the column to iterate.
   * @param rowIx The first row to include, or -1 for all rows.
   * @return An iterator for all Cells in the specified column from
   * the given row on.
   */
  public Iterator iterateColumn(int columnIx, int rowIx) {
    return new ColumnCellIterator(columnIx, rowIx);
  }

  /**
   * Iterator for iterating over all Cells in a CellDataModel.
   * The iterator will grab cells out of the CellDataModel as it
   * iterates.  Some changes to the underlying CellDataModel may
   * corrupt the state of the Iterator.
   */
  private class AllCellIterator implements Iterator {
    /**
     * cellIterator stays null when there are no rows, and hasNext then answers false.
     */
    private Iterator rowIterator = null;
    private Iterator cellIterator = null;
    private final CellDataModel owner;

    public AllCellIterator() {
      owner = CellDataModel.this;
      rowIterator = getCellStream(CellDataModel.this).getRowMap().values().iterator();
      if(rowIterator.hasNext()) {
        cellIterator = new RowCellIterator(((ElementRow) rowIterator.next()).getRowIndex());
      }
    }

    public boolean hasNext() {
      if(cellIterator == null) {
        return false;
      }

      // Moves on through the following rows, skipping any that have no cells.
      while(!cellIterator.hasNext() && rowIterator.hasNext()) {
        cellIterator = owner.new RowCellIterator(((ElementRow) rowIterator.next()).getRowIndex());
      }
      return cellIterator.hasNext();
    }

    public Object next() {
      return cellIterator.next();
    }

    public void remove() {
      throw new RuntimeException("Not implemented");
    }
  }

  /**
   * Iterator for iterating over all Cells in a row of a
   * CellDataModel.
   * The iterator will grab Cells out of the RowData as
   * it iterates.  Some changes to the underlying RowData
   * may corrupt the state of the iterator.
   */
  class RowCellIterator implements Iterator {
    private int rowIx;
    private Iterator cellIterator;
    private final CellDataModel owner;

    public RowCellIterator(int rowIx) {
      owner = CellDataModel.this;
      this.rowIx = rowIx;
      // Expects the row to be in the map. An absent row ends in a cast of null and a failure on
      // cellIterator.
      cellIterator = ((ElementRow)getCellStream(CellDataModel.this).getRowMap().get(rowIx)).cellIterator();
    }

    public RowCellIterator(int rowIx, int minColumn) {
      owner = CellDataModel.this;
      throw new ExcelWriterException("Not Implemented");
    }

    public boolean hasNext() {
      return cellIterator.hasNext();
    }

    public Object next() {
      return cellIterator.next();
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Iterator for iterating across all Cells in a column of
   * all of the Rows of a CellDataModel.
   * The iterator will lazily grab Cells from the CellDataModel
   * as is iterates.  Some changes to the underlying CellDataModel
   * may corrupt the iterator.
   */
  class ColumnCellIterator implements Iterator {
    private int colIx;
    private int minRowIx = -1;
    private Iterator rowIterator = null;
    /**
     * One cell of lookahead is buffered, so calling hasNext repeatedly does not skip cells.
     */
    private ElementCellRecord nextCell = null;
    private final CellDataModel owner;
    
    public ColumnCellIterator(int colIx) {
      this(colIx, -1);
    }
    
    public ColumnCellIterator(int columnIx, int rowIx) {
      owner = CellDataModel.this;
      this.colIx = columnIx;
      minRowIx = rowIx;
      rowIterator = getCellStream(CellDataModel.this).getRowMap().values().iterator();
    }
    
    private ElementCellRecord findNext() {
      while(rowIterator.hasNext()) {
        ElementRow row = (ElementRow) rowIterator.next();
        // If a min row has been specified, skip rows less than min
        if(minRowIx != -1 && row.getRowIndex() < minRowIx) {
          continue;
        }
        
        ElementCellRecord cellValue = row.getCell(colIx);
        if(cellValue != null) {
          return cellValue;
        }
      }
      return null;
    }
    
    public boolean hasNext() {
      if(this.nextCell == null) {
        this.nextCell = findNext();
      }
      
      if(this.nextCell == null) {
        return false;
      } else {
        return true;
      }
    }
    
    public Object next() {
      if(this.nextCell == null) {
        this.nextCell = findNext();
      }
      
      if(this.nextCell == null) {
        throw new NoSuchElementException("No more elements in this iterator");
      } else {
        ElementCellRecord cellValue = this.nextCell;
        this.nextCell = null;
        return cellValue;
      }
    }
    
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
