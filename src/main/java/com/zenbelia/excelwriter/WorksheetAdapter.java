package com.zenbelia.excelwriter;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Public Worksheet view that forwards to its worksheet element.
 */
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
        return sheet.getName();
    }

    public void setName(String name)
    {
        sheet.setName(name);
    }

    public Area getPopulatedCells()
    {
    	return sheet.getPopulatedArea().getArea();
    }

    public Comments getComments()
    {
    	return sheet.getCommentList().getComments();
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
        return sheet.getPosition();
    }

    public Hyperlinks getHyperlinks()
    {
    	return sheet.getHyperlinkList().getHyperlinks();
    }

    /**
     * Row and column indexes are passed through without checking here.
     */
    public Cell getCell(int row, int col)
    {
    	return sheet.getCellElement(row, col).getCell();
    }

    public Cell getCell(String referenceString)
    {
    	return sheet.getCellElement(referenceString).getCell();
    }

    public Charts getCharts()
    {
    	return sheet.getChartList().getCharts();
    }

    public PageSetup getPageSetup()
    {
    	return sheet.getPageSetupElement().getPageSetup();
    }

    public Pictures getPictures()
    {
    	return sheet.getPictureList().getPictures();
    }

    public boolean getShowGridlines()
    {
        return sheet.getShowGridlines();
    }

    public void setShowGridlines(boolean showGridlines)
    {
        sheet.setShowGridlines(showGridlines);
    }

    public boolean getShowRowColHeaders()
    {
        return sheet.getShowRowColHeaders();
    }

    public void setShowRowColHeaders(boolean showRowColHeaders)
    {
        sheet.setShowRowColHeaders(showRowColHeaders);
    }

    public boolean getIsProtected()
    {
        return sheet.isProtected();
    }

    public int getProtectPasswordHash()
    {
        return sheet.getProtectPasswordHash();
    }

    public void setProtectPasswordHash(int protectPasswordHash)
    {
        sheet.setProtectPasswordHash(protectPasswordHash);
    }

    public int getZoomPercentage()
    {
        return sheet.getZoomPercentage();
    }

    public void setZoomPercentage(int zoomPercentage)
    {
        sheet.setZoomPercentage(zoomPercentage);
    }

    public Shapes getShapes()
    {
    	return sheet.getShapeList().getShapes();
    }

    public Groups getShapeGroups()
    {
    	return sheet.getShapeGroupList().getShapeGroups();
    }

    public boolean getShowZeroValues()
    {
        return sheet.getShowZeroValues();
    }

    public void setShowZeroValues(boolean showZeroValues)
    {
        sheet.setShowZeroValues(showZeroValues);
    }

    public boolean getShowFormulas()
    {
        return sheet.getShowFormulas();
    }

    public void setShowFormulas(boolean showFormulas)
    {
        sheet.setShowFormulas(showFormulas);
    }

    public Cell getFreezePanes()
    {
    	return sheet.getFreezePanes().getCell();
    }

    public void setFreezePanes(Cell freezePanes)
    {
        // Requires the CellImpl from this library; other Cell implementations fail the cast.
        sheet.setFreezePanes(((com.zenbelia.excelwriter.CellImpl)freezePanes).getCell());
    }

    public Worksheet.SheetViewState getViewState()
    {
        return sheet.getViewState();
    }

    public void setViewState(Worksheet.SheetViewState viewState)
    {
        sheet.setViewState(viewState);
    }

    public Color getGridlinesColor()
    {
    	return sheet.getGridlinesColor().getColor();
    }

    public void setGridlinesColor(Color gridlinesColor)
    {
        // Colors must be ColorImpl instances from a palette.
        sheet.setGridlinesColor(((com.zenbelia.excelwriter.ColorImpl)gridlinesColor).getColor());
    }

    public int getFirstShownRow()
    {
        return sheet.getFirstShownRow();
    }

    public void setFirstShownRow(int firstShownRow)
    {
        sheet.setFirstShownRow(firstShownRow);
    }

    public int getFirstShownColumn()
    {
        return sheet.getFirstShownColumn();
    }

    public void setFirstShownColumn(int firstShownColumn)
    {
        sheet.setFirstShownColumn(firstShownColumn);
    }

    public Color getTabColor()
    {
    	return sheet.getTabColor().getColor();
    }

    public void setTabColor(Color tabColor)
    {
        sheet.setTabColor(((com.zenbelia.excelwriter.ColorImpl)tabColor).getColor());
    }

    public Worksheet.SummaryRowsLocation getSummaryRows()
    {
        return sheet.getSummaryRows();
    }

    public void setSummaryRows(Worksheet.SummaryRowsLocation summaryRows)
    {
        sheet.setSummaryRows(summaryRows);
    }

    public Worksheet.SummaryColumnsLocation getSummaryColumns()
    {
        return sheet.getSummaryColumns();
    }

    public void setSummaryColumns(Worksheet.SummaryColumnsLocation summaryColumns)
    {
        sheet.setSummaryColumns(summaryColumns);
    }

    public double getStandardHeight()
    {
        return sheet.getStandardHeight();
    }

    public void setStandardHeight(double standardHeight)
    {
        sheet.setStandardHeight(standardHeight);
    }

    public double getStandardWidth()
    {
        return sheet.getStandardWidth();
    }

    public void setStandardWidth(double standardWidth)
    {
        sheet.setStandardWidth(standardWidth);
    }

    public double getStandardWidthInChars()
    {
        return sheet.getStandardWidthInChars();
    }

    public void setStandardWidthInChars(double standardWidthInChars)
    {
        sheet.setStandardWidthInChars(standardWidthInChars);
    }

    public Area createArea(int startRow, int startColumn, int endRow, int endColumn)
    {
    	return sheet.createArea(startRow, startColumn, endRow, endColumn).getArea();
    }

    public Area createArea(String referenceString)
    {
    	return sheet.createArea(referenceString).getArea();
    }

    public Range createNamedRange(int startRow, int startColumn, int endRow, int endColumn, String name)
    {
    	return sheet.createNamedRange(startRow, startColumn, endRow, endColumn, name).getRange();
    }

    public Range createRange(String referenceString)
    {
    	return sheet.createRange(referenceString).getRange();
    }

    public Range createNamedRange(String name, String referenceString)
    {
    	return sheet.createNamedRange(name, referenceString).getRange();
    }

    public Area createAreaOfColumns(int firstCol, int lastCol)
    {
    	return sheet.createAreaOfColumns(firstCol, lastCol).getArea();
    }

    public Area createAreaOfRows(int firstRow, int lastRow)
    {
    	return sheet.createAreaOfRows(firstRow, lastRow).getArea();
    }

    public Anchor createAnchor(int row, int col, double x, double y)
    {
    	return sheet.createAnchor(row, col, x, y).getAnchor();
    }

    public void deleteRow(int row)
    {
        sheet.deleteRow(row);
    }

    /**
     * Defaults both cell and column-style shifting to Ignore.
     */
    public void insertColumn(int column)
    {
        sheet.insertColumn(column, Style.ColumnInsertBehavior.Ignore, Style.ColumnInsertBehavior.Ignore);
    }

    public NamedObject getNamedObject(String name)
    {
    	return sheet.getDefinedName(name).getNamedObject();
    }

    public Range getNamedRange(String name)
    {
    	return sheet.getNamedRange(name).getRange();
    }

    /**
     * Column styles are not shifted in this overload.
     */
    public void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy)
    {
        sheet.insertColumn(column, cellShiftPolicy, Style.ColumnInsertBehavior.Ignore);
    }

    public void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy, Style.ColumnInsertBehavior columnStyleShiftPolicy)
    {
        sheet.insertColumn(column, cellShiftPolicy, columnStyleShiftPolicy);
    }

    /**
     * Defaults both cell and row-style shifting to Ignore.
     */
    public void insertRow(int row)
    {
        sheet.insertRow(row, Style.RowInsertBehavior.Ignore, Style.RowInsertBehavior.Ignore);
    }

    /**
     * Row styles are not shifted in this overload.
     */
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
        sheet.protect(password);
    }

    public void unprotect()
    {
        sheet.unprotect();
    }

    public ColumnProperties getColumnProperties(int index)
    {
    	return sheet.getColumnElement(index).getColumnProperties();
    }

    public RowProperties getRowProperties(int index)
    {
    	return sheet.getRowElement(index).getRowProperties();
    }

    public boolean isSelected()
    {
        return sheet.isSelected();
    }

    public void select()
    {
        sheet.setSelected(true);
    }

    public void insertHorizontalPageBreak(Cell cell)
    {
        // Only the cell's row is used for the break.
        sheet.getPageSetupElement().insertHorizontalPageBreak(((CellImpl)cell).getCell().getRow());
    }

    public void insertVerticalPageBreak(Cell cell)
    {
        // Only the cell's column is used for the break.
        sheet.getPageSetupElement().insertVerticalPageBreak(((CellImpl)cell).getCell().getColumn());
    }

    /**
     * No headers and default import options.
     */
    public Area importData(Object[][] data, Cell topLeft)
    {
        return importData(data, null, topLeft, null);
    }

    public Area importData(Object[][] data, String[] columnHeaders, Cell topLeft,
                        DataImportProperties properties)
    {
    	// The array is wrapped in a data source; columnHeaders may be null.
    	return sheet.importData(
            new ImportSource(new ArrayDataSource(data, true), columnHeaders),
            ((CellImpl)topLeft).getCell(),
            toImportOptions(properties))
            	.getArea();
    }

    public Area importData(ResultSet data, Cell topLeft)
    {
        return importData(data, topLeft, null);
    }

    /**
     * SQLException from reading the result set is rethrown as ExcelWriterException.
     */
    public Area importData(ResultSet data, Cell topLeft, DataImportProperties properties)
    {
        try
        {
        	return sheet.importData(
                new ResultSetSource(data),
                ((CellImpl)topLeft).getCell(),
                toImportOptions(properties))
                	.getArea();
        }
        catch (SQLException exception)
        {
            throw new ExcelWriterException(exception);
        }
    }

    /**
     * Null gives fresh default options; otherwise properties must be an ImportPropertiesAdapter.
     */
    private ImportOptions toImportOptions(DataImportProperties properties)
    {
        ImportOptions options = null;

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
        sheet.groupRows(startRow, endRow, collapse);
    }

    public void groupColumns(int startColumn, int endColumn, boolean collapse)
    {
        sheet.groupColumns(startColumn, endColumn, collapse);
    }

    public void ungroupRows(int startRow, int endRow)
    {
        sheet.ungroupRows(startRow, endRow);
    }

    public void ungroupColumns(int startColumn, int endColumn)
    {
        sheet.ungroupColumns(startColumn, endColumn);
    }
}
