/*
 * Chart-sheet model built on SheetModel. Each constructor stamps the same sheet-type byte on the
 * bound sheet record and keeps a typed view of the base class's sheet stream. The drawing and
 * page-setup view are built from that stream on first use and cached. Operations that need cells,
 * rows, columns, areas or ranges throw ExcelWriterException, and sheet-index lookups refuse this
 * sheet's own name before deferring to the base class, while name and text lookups pass straight
 * through.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class Chartsheet2 extends SheetModel {

    /**
     * Same object as the inherited sheetStream, held with the chart-sheet type so getDrawing needs
     * no cast.
     */
    protected ElementChartsheetStream chartsheetStream = null;

    /**
     * Null until the first getDrawing call; afterwards every call returns this one instance.
     */
    protected ChartFormatContext chartsheetDrawing = null;

    public Chartsheet2(
            ExcelReader w, SheetCollection parentCollection,
            BoundSheetRecord boundSheetRecord, ElementSheet sheet, int refIndex)
            throws IOException
    {
        super(w, parentCollection, boundSheetRecord, sheet, refIndex);
        // Set after super returns, so this value replaces whatever the base constructor left on
        // the bound sheet record; all three constructors write the same byte.
        boundSheet.setSheetType((byte) 0x02);
        // The cast throws ClassCastException when the stream held by the base class is not an
        // ElementChartsheetStream.
        chartsheetStream = (ElementChartsheetStream) super.sheetStream;
    }

    public Chartsheet2(
            String name, ExcelReader document,
            SheetCollection parent)
    {
        super(name, document, parent);
        boundSheet.setSheetType((byte) 0x02);
        chartsheetStream = (ElementChartsheetStream) super.sheetStream;
    }

    public Chartsheet2(
            String name, ExcelReader document,
            SheetCollection parent,
            ElementChartsheetStream s)
    {
        super(name, document, parent, s);
        boundSheet.setSheetType((byte) 0x02);
        // Here the caller's stream is stored directly; it is the same object passed to the base
        // constructor.
        chartsheetStream = s;
    }

    protected ElementSheet createSheet()
    {
        // Builds a fresh chart-sheet stream, the stream type the constructors' casts expect.
        return ElementChartsheetStream.create(true);
    }

    public ChartFormatContext getDrawing()
    {
        // Created on first use and bound to chartsheetStream and this sheet.
        if (chartsheetDrawing == null)
        {
            chartsheetDrawing =
                    new ChartFormatContext(chartsheetStream, this);
        }

        return chartsheetDrawing;
    }

    /**
     * Does not apply to chart sheets
     *
     * @return null
     */
    public PageSetupAdapter getPageSetupAdapter()
    {
        // Callers must handle null here, although getSheetView still builds a view over the
        // stream's page setup.
        return null;
    }

    /**
     * Get the worksheet wrapper for this sheet.
     *
     * @return Worksheet
     */
    public Worksheet getWorksheet()
    {
        // Cached in the inherited worksheetWrapper field, so repeated calls return the same
        // ChartSheetImpl.
        if (worksheetWrapper == null)
            worksheetWrapper = new ChartSheetImpl(this);
        return worksheetWrapper;
    }

    /**
     * Create a sheetview object on the worksheet
     */
    public PageSetupAdapter getSheetView()
    {
        if (sheetView == null)
        {
            // Built from the base stream's page setup on first use and cached in the inherited
            // sheetView field.
            sheetView =
                 new PageSetupImpl(super.sheetStream.getPageSetup(), this);
        }

        return sheetView;
    }

    /**
     * Every cell, row, column, anchor, area and range operation from here through getCellByName
     * throws ExcelWriterException without reading its arguments; the declared
     * IndexOutOfBoundsException is not what is thrown.
     */
    public void deleteColumn2(int index)
            throws IndexOutOfBoundsException
    {
        throw new ExcelWriterException(
                "deleteColumn(int) cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");

    }

    public void deleteRow2(int index)
    {
        throw new ExcelWriterException(
                "deleteRow(int) cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public void insertColumn2(
            int index, Style.ColumnInsertBehavior whichColsWidth,
            Style.ColumnInsertBehavior sourceStyleAdjacent)
    {
        throw new ExcelWriterException(
                "insertColumn(int) cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public void insertRow2(
            int index, Style.RowInsertBehavior whichRowsHeight,
            Style.RowInsertBehavior sourceFormatAdjacent)
    {
        throw new ExcelWriterException(
                "insertRow() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public CellAnchor createAnchor2(
            int col, int row, double first,
            double last)
    {
        throw new ExcelWriterException(
                "createAnchor() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public SheetArea createArea2(
            int firstRow, int lastRow, int firstCol,
            int lastCol)
    {
        throw new ExcelWriterException(
                "createArea() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public SheetArea createAreaByName(String name)
    {
        throw new ExcelWriterException(
                "createArea() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public SheetArea createAreaOfColumns2(int startCol, int endCol)
    {
        throw new ExcelWriterException(
                "createAreaOfColumns() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public SheetArea createAreaOfRows2(int startRow, int endRow)
    {
        throw new ExcelWriterException(
                "createAreaOfRows() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public FormulaRange createNamedRange2(String name, String formula)
    {
        throw new ExcelWriterException(
                "createNamedRange() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public FormulaRange createRange2(
            int firstRow, int lastRow, int firstCol,
            int lastCol, String name)
    {
        throw new ExcelWriterException(
                "createRange() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    public FormulaRange createRangeByName(String refersTo)
    {
        throw new ExcelWriterException(
                "createRange() cannot be called on a " +
                "Chartsheet.  This method is only valid " +
                "for a Worksheet.");
    }

    /**
     * Both cell lookups fail the same way, whether the cell is given by coordinates or by name.
     */
    public Cell getCell3(int row, int cell)
    {
        throw new ExcelWriterException(
                "getCell() cannot be called on a Chartsheet." +
                "  This method is only valid for a Worksheet.");
    }

    public Cell getCellByName(String name)
    {
        throw new ExcelWriterException(
                "getCell() cannot be called on a Chartsheet." +
                "  This method is only valid for a Worksheet.");
    }

    public int getCurrentSheetIndex(boolean isBarLine)
    {
        // Throws for either flag value, because there are no cells for a reference to point at.
        throw new ExcelWriterException(
                "No cells to reference on a Chartsheet");
    }

    /**
     * @return int
     */
    public int getSheetIndex()
    {
        // Returns this sheet's own position from getIndex rather than a cell reference index, so
        // unlike the other index lookups it does not throw.
        int index = getIndex();
        return index;
    }

    public int getSheetIndex(String i)
    {
        // Comparison ignores case: on a sheet named "Chart1", getSheetIndex("chart1") throws,
        // while "Sheet1" is resolved by the base class. A null name throws NullPointerException.
        if (i.equalsIgnoreCase(getSheetName()))
        {
            throw new ExcelWriterException(
                    "No cells to reference on a Chartsheet");
        }
        return super.getSheetIndex(i);
    }

    public int getSheetRangeIndex(String sheetFrom, String sheetThru)
    {
        // Either endpoint naming this sheet, ignoring case, is enough to throw; only the two
        // endpoint names are compared before the base class takes over.
        if (sheetFrom.equalsIgnoreCase(
                getSheetName()) ||
                sheetThru.equalsIgnoreCase(getSheetName()))
        {
            throw new ExcelWriterException(
                    "No cells to reference on a Chartsheet");
        }

        return super.getSheetRangeIndex(sheetFrom, sheetThru);
    }

    public int getNameIndex(int row, String col)
    {
        // Plain delegation with no chart-sheet check, unlike the sheet-index lookups above.
        return super.getNameIndex(row, col);
    }

    /**
     * Get a sheet name from the sheet index
     */
    public String getSheetName(int index)
    {
        return super.getSheetName(index);
    }

    public String getNameText(int row, int col)
    {
        return super.getNameText(row, col);
    }

}
