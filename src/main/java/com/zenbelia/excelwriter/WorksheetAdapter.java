/*
 * Presents a SheetModel through the public Worksheet interface, holding no state besides the
 * sheet. Each method forwards to the sheet. Internal results are turned into public objects
 * through asArea, getRange, getCell or toColor. Public arguments are turned back into internal
 * ones by casting to CellImpl, ColorImpl or ImportPropertiesAdapter. Methods taking an inclusive
 * end row or column convert it to a start plus count before calling the sheet. An argument from
 * another Cell, Color or DataImportProperties implementation throws ClassCastException at its
 * cast.
 */
package com.zenbelia.excelwriter;

import java.sql.ResultSet;
import java.sql.SQLException;

class WorksheetAdapter implements Worksheet
{
    protected SheetModel sheet;

    public WorksheetAdapter(SheetModel sheet)
    {
        this.sheet = sheet;
    }

    public SheetModel getSheet()
    {
        return sheet;
    }

    public String getName()
    {
        return sheet.getSheetName();
    }

    public void setName(String name)
    {
        sheet.setName(name);
    }

    public Area getPopulatedCells()
    {
    	return sheet.getUsedArea().asArea();
    }

    public Comments getComments()
    {
    	return sheet.getCommentManager().getComments();
    }

    public Worksheet.SheetVisibility getVisibility()
    {
        return sheet.getVisibility();
    }

    public void setVisibility(Worksheet.SheetVisibility visibility)
    {
        sheet.setVisibility(visibility);
    }

    public int getPosition()
    {
        return sheet.getIndex();
    }

    public Hyperlinks getHyperlinks()
    {
    	// The links reach their cells through the stream, so the sheet's cell model must exist.
    	sheet.getCellDataModel();
    	return sheet.getStream().getHyperlinks().getHyperlinks();
    }

    public Cell getCell(int row, int col)
    {
    	return sheet.getCell(row, col).getCell();
    }

    public Cell getCell(String referenceString)
    {
    	return sheet.getCell(referenceString).getCell();
    }

    public Charts getCharts()
    {
    	return sheet.getItems().getCharts();
    }

    public PageSetup getPageSetup()
    {
    	return sheet.getPageSetupAdapter().getPageSetup();
    }

    public Pictures getPictures()
    {
    	return new PicturesWrapper(sheet.getPictureCollection());
    }

    /**
     * Gridlines map to flag bit 1 of the sheet. Formulas use bit 0, row and column headers bit 2,
     * zero values bit 4, and the selected state bit 9.
     */
    public boolean getShowGridlines()
    {
        return sheet.isFlagBit1();
    }

    public void setShowGridlines(boolean showGridlines)
    {
        sheet.setFlagBit1(showGridlines);
    }

    public boolean getShowRowColHeaders()
    {
        return sheet.isFlagBit2();
    }

    public void setShowRowColHeaders(boolean showRowColHeaders)
    {
        sheet.setFlagBit2(showRowColHeaders);
    }

    public boolean getIsProtected()
    {
        return sheet.isProtected();
    }

    public int getProtectPasswordHash()
    {
        return sheet.getPasswordHash();
    }

    public void setProtectPasswordHash(int protectPasswordHash)
    {
        sheet.setPasswordHash(protectPasswordHash);
    }

    public int getZoomPercentage()
    {
        return sheet.getZoomPercent();
    }

    public void setZoomPercentage(int zoomPercentage)
    {
        sheet.setZoomPercent(zoomPercentage);
    }

    public Shapes getShapes()
    {
    	return sheet.getShapeList().getShapes();
    }

    public Groups getShapeGroups()
    {
    	return sheet.getShapeGroupList().getGroupsWrapper();
    }

    public boolean getShowZeroValues()
    {
        return sheet.isFlagBit4();
    }

    public void setShowZeroValues(boolean showZeroValues)
    {
        sheet.setFlagBit4(showZeroValues);
    }

    public boolean getShowFormulas()
    {
        return sheet.isFlagBit0();
    }

    public void setShowFormulas(boolean showFormulas)
    {
        sheet.setFlagBit0(showFormulas);
    }

    /**
     * Freeze panes are read from the sheet's selection cell, and setFreezePanes writes that same
     * selection.
     */
    public Cell getFreezePanes()
    {
    	return sheet.getSelection().getCell();
    }

    public void setFreezePanes(Cell freezePanes)
    {
        // Only a CellImpl is accepted, and its internal cell becomes the sheet's selection.
        sheet.setSelection(((com.zenbelia.excelwriter.CellImpl)freezePanes).getCell());
    }

    public Worksheet.SheetViewState getViewState()
    {
        return sheet.getSheetViewState();
    }

    public void setViewState(Worksheet.SheetViewState viewState)
    {
        sheet.setSheetViewState(viewState);
    }

    public Color getGridlinesColor()
    {
    	return sheet.getColor().toColor();
    }

    public void setGridlinesColor(Color gridlinesColor)
    {
        // The public Color must be a ColorImpl so its internal color can be stored; setTabColor
        // works the same way.
        sheet.setColor(((com.zenbelia.excelwriter.ColorImpl)gridlinesColor).getColor());
    }

    /**
     * The first shown row is kept in the sheet's window count field and the first shown column in
     * its window size field. Both values pass through unchanged.
     */
    public int getFirstShownRow()
    {
        return sheet.getWindowCount();
    }

    public void setFirstShownRow(int firstShownRow)
    {
        sheet.setWindowCount(firstShownRow);
    }

    public int getFirstShownColumn()
    {
        return sheet.getWindowSize();
    }

    public void setFirstShownColumn(int firstShownColumn)
    {
        sheet.setWindowSize(firstShownColumn);
    }

    public Color getTabColor()
    {
    	return sheet.getTabColor().toColor();
    }

    public void setTabColor(Color tabColor)
    {
        sheet.setTabColor(((com.zenbelia.excelwriter.ColorImpl)tabColor).getColor());
    }

    public Worksheet.SummaryRowsLocation getSummaryRows()
    {
        return sheet.getSummaryRowsLocation();
    }

    public void setSummaryRows(Worksheet.SummaryRowsLocation summaryRows)
    {
        sheet.setSummaryRowsLocation(summaryRows);
    }

    public Worksheet.SummaryColumnsLocation getSummaryColumns()
    {
        return sheet.getSummaryColumnsLocation();
    }

    public void setSummaryColumns(Worksheet.SummaryColumnsLocation summaryColumns)
    {
        sheet.setSummaryColumnsLocation(summaryColumns);
    }

    public double getStandardHeight()
    {
        return sheet.getDefaultRowHeight();
    }

    public void setStandardHeight(double standardHeight)
    {
        sheet.setDefaultRowHeight(standardHeight);
    }

    /**
     * Standard width has two units here: this pair uses the sheet's point value, and the InChars
     * pair below uses its default column width value.
     */
    public double getStandardWidth()
    {
        return sheet.getDefaultColumnWidthPoints();
    }

    public void setStandardWidth(double standardWidth)
    {
        sheet.setDefaultColumnWidthPoints(standardWidth);
    }

    public double getStandardWidthInChars()
    {
        return sheet.getDefaultColumnWidth();
    }

    public void setStandardWidthInChars(double standardWidthInChars)
    {
        sheet.setDefaultColumnWidth(standardWidthInChars);
    }

    public Area createArea(int startRow, int startColumn, int endRow, int endColumn)
    {
    	// Ends are inclusive and become counts. Rows 2 to 5 with columns 0 to 0 give a height of 4
    	// and a width of 1.
    	return sheet.getArea(startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1).asArea();
    }

    public Area createArea(String referenceString)
    {
    	return sheet.getArea(referenceString).asArea();
    }

    public Range createNamedRange(int startRow, int startColumn, int endRow, int endColumn, String name)
    {
    	// Uses the same inclusive-to-count conversion as createArea, and the sheet also registers
    	// the span under the name before its range is returned.
    	return sheet.addRangeName(startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1, name).getRange();
    }

    public Range createRange(String referenceString)
    {
    	return sheet.parseRange(referenceString).getRange();
    }

    public Range createNamedRange(String name, String referenceString)
    {
    	return sheet.addRangeName(referenceString, name).getRange();
    }

    public Area createAreaOfColumns(int firstCol, int lastCol)
    {
    	// A single column, with firstCol equal to lastCol, gives a count of 1; createAreaOfRows
    	// counts rows the same way.
    	return sheet.getColumnRange(firstCol, lastCol - firstCol + 1).asArea();
    }

    public Area createAreaOfRows(int firstRow, int lastRow)
    {
    	return sheet.getRowRange(firstRow, lastRow - firstRow + 1).asArea();
    }

    public Anchor createAnchor(int row, int col, double x, double y)
    {
    	return sheet.createAnchor(row, col, x, y).getAnchor();
    }

    public void deleteRow(int row)
    {
        sheet.deleteRow(row);
    }

    public void insertColumn(int column)
    {
        // With no policies given, both cell shifting and column-style shifting use Ignore. The
        // two-argument overload defaults only the style policy.
        sheet.insertColumn(column, Style.ColumnInsertBehavior.Ignore, Style.ColumnInsertBehavior.Ignore);
    }

    public NamedObject getNamedObject(String name)
    {
    	return sheet.getNamedObject(name).getNamedObject();
    }

    public Range getNamedRange(String name)
    {
    	// A name the sheet does not hold gets getNamedObject's error.
    	FormulaRange range = sheet.findRange(name);
    	// A range found by name is returned directly. Otherwise the value of the sheet's named
    	// object for that name is cast to Range.
    	return range != null ? range.getRange() : (Range) sheet.getNamedObject(name).getValue();
    }

    public void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy)
    {
        sheet.insertColumn(column, cellShiftPolicy, Style.ColumnInsertBehavior.Ignore);
    }

    public void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy, Style.ColumnInsertBehavior columnStyleShiftPolicy)
    {
        sheet.insertColumn(column, cellShiftPolicy, columnStyleShiftPolicy);
    }

    public void insertRow(int row)
    {
        // Row insertion defaults match insertColumn: Ignore for any policy not passed.
        sheet.insertRow(row, Style.RowInsertBehavior.Ignore, Style.RowInsertBehavior.Ignore);
    }

    public void insertRow(int row, Style.RowInsertBehavior cellShiftPolicy)
    {
        sheet.insertRow(row, cellShiftPolicy, Style.RowInsertBehavior.Ignore);
    }

    public void insertRow(int row, Style.RowInsertBehavior cellShiftPolicy, Style.RowInsertBehavior rowStyleShiftPolicy)
    {
        sheet.insertRow(row, cellShiftPolicy, rowStyleShiftPolicy);
    }

    public void deleteColumn(int column)
    {
        sheet.deleteColumn(column);
    }

    public void protect(String password)
    {
        // The password text goes to the sheet, while the hash is read and set separately through
        // the password-hash accessors above.
        sheet.setPassword(password);
    }

    public void unprotect()
    {
        sheet.unprotect();
    }

    public ColumnProperties getColumnProperties(int index)
    {
    	return sheet.getColumnModel(index).getColumnProperties();
    }

    public RowProperties getRowProperties(int index)
    {
    	return sheet.getRowModel(index).getRowProperties();
    }

    public boolean isSelected()
    {
        return sheet.isFlagBit9();
    }

    public void select()
    {
        sheet.setSelected(true);
    }

    public void insertHorizontalPageBreak(Cell cell)
    {
        // A horizontal break uses only the cell's row, and a vertical break only its column.
        sheet.getPageSetupAdapter().insertHorizontalPageBreak(((CellImpl)cell).getCell().getRow());
    }

    public void insertVerticalPageBreak(Cell cell)
    {
        sheet.getPageSetupAdapter().insertVerticalPageBreak(((CellImpl)cell).getCell().getColumn());
    }

    public Area importData(Object[][] data, Cell topLeft)
    {
        // Passes no headers and null properties, so toImportOptions supplies a default
        // ImportOptions.
        return importData(data, null, topLeft, null);
    }

    public Area importData(Object[][] data, String[] columnHeaders, Cell topLeft,
                        DataImportProperties properties)
    {
    	// The array and the optional headers are wrapped in an ImportSource and imported at the
    	// internal cell behind topLeft. The sheet's result is returned as a public Area.
    	return sheet.importData(
            new ImportSource(new ArrayDataSource(data, true), columnHeaders),
            ((CellImpl)topLeft).getCell(),
            toImportOptions(properties))
            	.asArea();
    }

    public Area importData(ResultSet data, Cell topLeft)
    {
        return importData(data, topLeft, null);
    }

    public Area importData(ResultSet data, Cell topLeft, DataImportProperties properties)
    {
        try
        {
        	return sheet.importData(
                new ResultSetSource(data),
                ((CellImpl)topLeft).getCell(),
                toImportOptions(properties))
                	.asArea();
        }
        catch (SQLException exception)
        {
            // SQLException raised while reading the ResultSet is wrapped in ExcelWriterException.
            throw new ExcelWriterException(exception);
        }
    }

    private ImportOptions toImportOptions(DataImportProperties properties)
    {
        ImportOptions options = null;

        // Null properties yield a new ImportOptions; otherwise the options held by the
        // ImportPropertiesAdapter are used.
        if (properties != null)
        {
            options = ((ImportPropertiesAdapter)properties).getOptions();
        }
        else
        {
            options = new ImportOptions();
        }

        return options;
    }

    public void groupRows(int startRow, int endRow, boolean collapse)
    {
        // Inclusive ends become counts: grouping rows 4 to 7 passes start 4 and count 4. The
        // column and ungroup methods convert the same way.
        sheet.groupRows(startRow, endRow - startRow + 1, collapse);
    }

    public void groupColumns(int startColumn, int endColumn, boolean collapse)
    {
        sheet.groupColumns(startColumn, endColumn - startColumn + 1, collapse);
    }

    public void ungroupRows(int startRow, int endRow)
    {
        sheet.ungroupRows(startRow, endRow - startRow + 1);
    }

    public void ungroupColumns(int startColumn, int endColumn)
    {
        sheet.ungroupColumns(startColumn, endColumn - startColumn + 1);
    }
}
