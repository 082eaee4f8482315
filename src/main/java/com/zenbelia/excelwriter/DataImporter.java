/*
 * Copies records from a DataCursor into a Region, one record per sheet row or, when transposed,
 * one per sheet column. importData works through a GridAccessor, so a single loop serves both
 * layouts: DirectGrid and TransposedGrid map the accessor's axes onto the region. RowCellIterator
 * hands out the cells of one record in order and skips any cell whose address was already filled,
 * using a set shared by the whole import. getColumnIndexes chooses which cursor columns are read,
 * and the filled part is returned as a sub-area of the region.
 */
package com.zenbelia.excelwriter;

import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * <p>The default DataSource to Region import driver.</p>
 */
class DataImporter
{
   
   /**
    * Example: a direct 10-row by 4-column region, a 5-column cursor and column names on.
    * columnCount drops from 5 to 4, or the call fails without column truncation. maxImport is
    * min(maxRows + 1, 10), the header takes record 0, and at most 9 data records follow.
    */
   public static SheetArea importData( Region max, DataCursor cursor, ImportOptions specs)
   {
		try{
	      SheetArea importedArea = null;
	      GridAccessor grid = null;
	
	      if(specs.isTranspose())
		grid = new TransposedGrid(max);
	      else
		grid = new DirectGrid(max);
	
	      //
	      // Get our indexes.
	      //
	
	      int[] indexes = getColumnIndexes(cursor, specs);
	
	      // The number of cursor fields written per record, capped by maxColumns and then by the
	      // cells one record can hold, which the accessor calls its row count.
	      int columnCount = Math.min(indexes.length, specs.getMaxColumns());
	
	      grid.getRowCount();
	      if (columnCount > grid.getRowCount())
	      {
		if (specs.isTruncateColumns())
		  columnCount = grid.getRowCount();
		else
		  throw new ExcelWriterException("Number of columns to import (" +
		     columnCount + ") exceeds the number of columns available (" +
		     grid.getRowCount() + "), and DataImportProperties.Truncate is not true.");
	      }
	
	      //
	      // Get the actual column and row count that we shall put into our temp sheet
	      //
	      int columnCounter;
	      int rowCounter = 0;
	      // The number of records the region can hold, capped at maxRows plus one when the header
	      // takes a record of its own.
	      int maxImport = Math.min(specs.getMaxRows() +
	         (specs.isUseColumnNames() ? 1 : 0), grid.getColumnCount());
	
	
	      int rowIterationChecker;
	
	      // Cells of merged areas already filled, so they are skipped
	      HashSet checker = new HashSet();
	
	      //
	      // Iterator to keep track of position in our sheet within a row.
	      //
	      RowCellIterator rowIterator;
	
	      if(specs.isUseColumnNames())
	      {
		rowIterator = new RowCellIterator(grid,grid.getFirstColumn() + rowCounter,
		    grid.getFirstRow(), checker);
	
		columnCounter = 0;
	
		while (columnCounter < columnCount)
		{
		  // For ResultSetSource, getString returns the column name rather than a row value, so
		  // this writes the header text.
		  try
		  {
		    ((CellModel) rowIterator.nextCell()).setValue((Object) cursor.getString(indexes[columnCounter]));
		    columnCounter++;
		  }
			catch(java.util.NoSuchElementException e)
			{
			  if (specs.isTruncateColumns())
			  break;
			 
			  else
		 		throw new ExcelWriterException("Number of " +
				   "columns to import (" + columnCount +
			       ") exceeds the number of columns available (" +
			       grid.getRowCount() + "), and " +
			       "DataImportProperties.Truncate is not true.  This is most likely" +
			       " due to merge cells contained in the region you are importing to.");
			}
		  }
	
		  rowCounter++;
	      }

	      // With no current row this starts at 0, and no line is written.
	      rowIterationChecker = (cursor.isLast() ? 0 : 1);
	
	      //
	      // Start going through the rows
	      //
	      while(rowIterationChecker!=0 && rowCounter < maxImport)
	      {
		// Each record gets a fresh iterator but shares the checker set, so a merged area spanning
		// several records is written only by the first record that reaches it.
		rowIterator = new RowCellIterator(grid,grid.getFirstColumn() + rowCounter,
		  grid.getFirstRow(), checker);
	
		columnCounter = 0;
	
		while (columnCounter < columnCount)
		{
		  // If the iterator runs out partway through a record under row truncation, the record
		  // ends early and its remaining fields are not written.
		  try
		  {
		    ((CellModel)rowIterator.nextCell()).setValue(cursor.getObjectAt(indexes[columnCounter]));
		    columnCounter++;
		  }
			catch(java.util.NoSuchElementException e)
			{
			  if (specs.isTruncateRows())
			    break;
			  else
			    throw new ExcelWriterException("Number of available cells to import exceeds the number of cells available, and DataImportProperties.Truncate is not true.  This is most likely due to merge cells contained in the region you are importing to.");
			}
	      }
	      rowCounter++;
	      // For ResultSetSource, isBeforeFirst moves to the next result row and reports whether
	      // one exists.
	      rowIterationChecker = (cursor.isBeforeFirst() ? 1 : 0);
	      }
	            
	      
	      // A nonzero checker here means maxImport was reached while the cursor still had data.
	      if (rowIterationChecker!=0 && !specs.isTruncateRows())
	      {
		throw new ExcelWriterException("Number of available rows to import " +
		    "exceeds the number of rows in the area, and " +
		    "DataImportProperties.Truncate is not true.");
	      }
	
	      //
	      // Return our imported area
	      //
	      importedArea = null;
	
	      if (specs.isTranspose())
	      {
	
		// rowCounter counts records, the header included, so in transposed mode it becomes the
		// column count of the returned area.
		importedArea = max.subArea(max.getFirstRow(), max.getFirstCol(), columnCount, rowCounter);
	      }
	      else
	      {
		importedArea = max.subArea(max.getFirstRow(), max.getFirstCol(), rowCounter, columnCount);
	      }
	
	      return importedArea;
	}
	catch (Exception exception) {
		// This also wraps the ExcelWriterException thrown above, so callers find the specific
		// message in the cause.
		throw new ExcelWriterException("Error importing data", exception);
	 }
   }
   

     /**
      * The accessor's getRowCount is the number of cells one record can hold, and getColumnCount
      * is the number of records.
      */
     interface GridAccessor
      {
         int getFirstRow();

         int getFirstColumn();

         int getRowCount();

         int getColumnCount();

         CellModel getCell(int r, int c);
      }
	 static class RowCellIterator
	   {
	      private GridAccessor grid;
	      private int rowIndex;
	      private int nextColumn;
	      private HashSet seenKeys;

	      public RowCellIterator(GridAccessor grid, int rowIndex,
	          int nextColumn, HashSet seenKeys)
	      {
		this.grid = grid;
		this.rowIndex = rowIndex;
		this.nextColumn = nextColumn;
		this.seenKeys = seenKeys;
	      }

	      public boolean hasNext()
	      {
		// Example: with first row 2 and row count 3, nextColumn may be 2, 3 or 4.
		return grid.getRowCount() > nextColumn - grid.getFirstRow();
	      }

	      public Object nextCell() throws NoSuchElementException
	      {
		if (hasNext())
		{
		  CellModel cell = grid.getCell(rowIndex, nextColumn++);

		  while (seenKeys.contains(cell.getAddress()))
		  {
		    if (!hasNext())
		      throw new NoSuchElementException("Row exhausted -- " +
			  "this could be caused by having merged cells in the area imported.");

		    cell = grid.getCell(rowIndex, nextColumn++);
		  }

		  // Every visited cell is recorded by address; cells of a merged area share the base address.
		  if(cell.getAddress() != null)
		    seenKeys.add(cell.getAddress());

		  return cell;
		}
		else
		  throw new NoSuchElementException("Row exhausted -- " +
		      "this could be caused by having merged cells in the area imported.");
	      }

	      public void remove()
	      {
		throw new UnsupportedOperationException("Operation not implemented");
	      }
	   }

	   /**
	    * Maps the accessor's rows to the region's columns, so one record lies across one sheet
	    * row.
	    */
	   static class DirectGrid implements GridAccessor
	   {
	      Region sheet;

	      public DirectGrid(Region sheet)
	      {
		this.sheet = sheet;
	      }

	      public int getFirstRow()
	      {
		return sheet.getFirstCol();
	      }

	      public int getFirstColumn()
	      {
		return sheet.getFirstRow();
	      }

	      public int getRowCount()
	      {
		return sheet.getColCount();
	      }

	      public int getColumnCount()
	      {
		return sheet.getRowCount();
	      }

	      public CellModel getCell(int r, int c)
	      {
		return sheet.getCell(r,c);
	      }
	   }

	   /**
	    * Swaps the axes only in getCell, so the record index picks a sheet column and the cell
	    * index picks a sheet row.
	    */
	   static class TransposedGrid implements GridAccessor
	   {
	      Region sheet;

	      public TransposedGrid(Region sheet)
	      {
		this.sheet = sheet;
	      }

	      public int getFirstRow()
	      {
		return sheet.getFirstRow();
	      }

	      public int getFirstColumn()
	      {
		return sheet.getFirstCol();
	      }

	      public int getRowCount()
	      {
		return sheet.getRowCount();
	      }

	      public int getColumnCount()
	      {
		return sheet.getColCount();
	      }

	      public CellModel getCell(int r, int c)
	      {
		return sheet.getCell(c,r);
	      }
	   }
	   
	   /** Returns the data source column indexes to import; all columns unless the options name some. */
		public static int[] getColumnIndexes(DataCursor cursor, ImportOptions specs){
			
			try {
				int[] indexes = null;
				int dataSourceColumnCount = cursor.getColumnCount();
				// A non-null array from the options is returned as is; null means every cursor
				// column, so 3 columns give 0, 1 and 2.
				indexes = specs.resolveColumnIndexes(cursor);
		
		      if (indexes != null)
			{
		        if (dataSourceColumnCount > indexes.length)
		        	dataSourceColumnCount = indexes.length;	
			}
		      else {
		        indexes = new int[dataSourceColumnCount];
		        for (int i = 0; i < indexes.length; ++i)
		          indexes[i] = i;
		    	
		      }
		      return indexes;
			}catch (Exception exception) {
				throw new ExcelWriterException(exception);
		 }
		}
   
   
}
