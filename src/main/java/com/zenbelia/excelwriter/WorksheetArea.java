/*
 * Public Area operations for a rectangular sheet range, each one delegating a single call. Sizes,
 * styles, merging and formulas act on the range itself, row and column grouping pass the range's
 * first index and count on to the worksheet, and the import methods build a data source, turn the
 * optional properties into ImportOptions and hand back the derived range as a new Area rather than
 * this one.
 */
package com.zenbelia.excelwriter;

import java.sql.ResultSet;

/**
 * Adapts a SheetArea to the public Area interface; every call goes straight to the wrapped area,
 * grouping to its sheet.
 */
class WorksheetArea implements Area {
     protected SheetArea worksheet;

     public WorksheetArea( SheetArea areaImpl ) {
          worksheet = areaImpl;
     }

     public SheetArea getWorksheet() {
          return worksheet;
     }

     /**
      * The width methods named InChars use the SheetArea number methods and the plain ones the
      * value methods, so a width set through one pair is read back through that same pair.
      */
     public void setAllColumnWidthsInChars( double widthInChars ) {
          worksheet.fillWithNumber( widthInChars );
     }

     public void setAllColumnWidths( double widthInChars ) {
          worksheet.fillWithValue( widthInChars );
     }

     public void setAllRowsHeight( double inchHeight ) {
          worksheet.fillWithRowValue( inchHeight );
     }

     public int getColumnCount() {
          return worksheet.getColCount();
     }

     public int getFirstColumn() {
          return worksheet.getFirstCol();
     }

     public int getFirstRow() {
          return worksheet.getFirstRow();
     }

     public int getRowCount() {
          return worksheet.getRowCount();
     }

     /**
      * The border comes from the range's styles rather than from any single cell.
      */
     public Border getBorderAround() {
          return worksheet.getStyles().getBorder();
     }

     public Cell getCell( int rowIndex, int colIndex ) {
          // Indexes are passed unchanged to getRelativeCell, so they are offsets within the area.
          return worksheet.getRelativeCell( rowIndex, colIndex ).getCell();
     }

     public int getWorksheetIndex() {
          return worksheet.getSheetIndex();
     }

     /**
      * Dimensions are the range written as formula text.
      */
     public String getDimensions() {
          return worksheet.toFormulaString();
     }

     /**
      * The range's first populated area is wrapped as a new Area.
      */
     public Area getPopulatedCells() {
          return worksheet.firstPopulatedArea().asArea();
     }

     /**
      * Reading at relative cell 0, 0 means the top-left cell of the range whatever its sheet
      * position.
      */
     public String getArrayFormula() {
          // The array formula is read from the area's top-left cell.
          return worksheet.getRelativeCell( 0, 0 ).getFormula();
     }

     public void setArrayFormula( String theText ) {
          worksheet.setArrayFormula( theText );
     }

     public void setColumnWidthInChars( int columnIdx, double widthInChars ) {
          worksheet.setNumberAt( columnIdx, widthInChars );
     }

     public double getColumnWidthInChars( int columnIdx ) {
          return worksheet.getNumberAt( columnIdx );
     }

     public void setColumnWidth( int columnIdx, double widthInChars ) {
          worksheet.setValueAt( columnIdx, widthInChars );
     }

     public double getColumnWidth( int columnIdx ) {
          return worksheet.getValueAt( columnIdx );
     }

     public void setRowHeight( int rowIdx, double inchHeight ) {
          worksheet.setRowValue( rowIdx, inchHeight );
     }

     public double getRowHeight( int rowIdx ) {
          return worksheet.getRowValue( rowIdx );
     }

     public void autoFitWidth() {
          worksheet.resetColumnWidths();
     }

     public void autoFitHeight() {
          worksheet.resetRowHeights();
     }

     public void mergeCells() {
          worksheet.mergeAndCenter();
     }

     /**
      * applyStyle and setStyle both need a StyleImpl but call different SheetArea methods,
      * applyStyle and applyFormat, with the same style data.
      */
     public void applyStyle( Style pattern ) {
          worksheet.applyStyle( ((StyleImpl)pattern).getStyleData() );
     }

     public void setStyle( Style pattern ) {
          worksheet.applyFormat( ((StyleImpl)pattern).getStyleData() );
     }

     public void clearContent(){
         worksheet.clearContents();
     }

     /**
      * The hyperlink is built by adding a comment with the given text to the range and converting
      * that comment.
      */
     public Hyperlink createHyperlink( String commentText ) {
          return worksheet.addComment( commentText ).toHyperlink();
     }

     /**
      * No headers and null properties, so default import options are used.
      */
     public Area importData( Object[][] data ) {
          return importData( data, null, null );
     }

     /**
      * The array is wrapped with the flag set to true and the optional headers; any exception,
      * checked or not, comes back wrapped in ExcelWriterException.
      */
     public Area importData( Object[][] data, String[] headers, DataImportProperties props ) {
          try {
               return worksheet.derive( new ImportSource( new ArrayDataSource( data, true ), headers ), toImportOptions( props ) ).asArea();
          }
          catch( Exception ex ) {
               throw new ExcelWriterException( ex );
          }
     }

     /**
      * Null properties give default import options here as well.
      */
     public Area importData( ResultSet resultSet ) {
          return importData( resultSet, null );
     }

     public Area importData( ResultSet resultSet, DataImportProperties props ) {
          try {
               return worksheet.derive( new ResultSetSource( resultSet ), toImportOptions( props ) ).asArea();
          }
          catch( Exception ex ) {
               throw new ExcelWriterException( ex );
          }
     }

     /**
      * Grouping spans exactly this range, from its first row over its row count; the column
      * methods work the same way on columns.
      */
     public void groupRows( boolean collapsed ) {
          worksheet.getSheet().getWorksheet().groupRows( getFirstRow(), getRowCount(), collapsed );
     }

     public void groupColumns( boolean collapsed ) {
          worksheet.getSheet().getWorksheet().groupColumns( getFirstColumn(), getColumnCount(), collapsed );
     }

     public void ungroupRows() {
          worksheet.getSheet().getWorksheet().ungroupRows( getFirstRow(), getRowCount() );
     }

     public void ungroupColumns() {
          worksheet.getSheet().getWorksheet().ungroupColumns( getFirstColumn(), getColumnCount() );
     }
     
     /**
      * Null properties give fresh default options; anything else must be a
      * ImportPropertiesAdapter or the cast fails.
      */
     private ImportOptions toImportOptions( DataImportProperties properties ) {
         ImportOptions options = null;
         if( properties != null )
             options = ((ImportPropertiesAdapter)properties).getOptions();
         else
             options = new ImportOptions();
        
        return options;
     }

}
