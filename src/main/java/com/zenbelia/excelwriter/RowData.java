/*
 * Wraps one row element with a map from column number to cell and with the row's record, which
 * stores height, the hidden and collapsed flags, outline level and the row style index. The map is
 * built lazily by loadCells, which reloads the element if needed. putCell updates the element and
 * the map together, while addCellRecord and getCell can drop the map so that the next getCells
 * rebuilds it from the element. Height and hidden state share the record's height field and one
 * flag, and each height change notifies the sheet's listeners. Row styles come from the workbook's
 * XF table and are passed on to every cell in the map when they are set or applied.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

class RowData
{
    private ElementRow row;
    private RowRecord rowRecord = null;
    /**
     * Null until first needed. getCells rebuilds it through loadCells whenever it is null, so
     * setting it to null is how the other methods invalidate it.
     */
    private LinkedList cellMap = null;
    private SheetModel sheet = null;
    private RowPropertiesImpl rowProperties;
    private CellFormat2 style = null;
    private CellDataModel sheetContext;
    /**
     * Set to false by setStyle. The next getStyle then derives a fresh format from the assigned
     * style once before it reuses it.
     */
    private boolean styleResolved = false;

    public RowData(CellDataModel sheetContext, ElementRow row)
    {
        this.row = row;
        this.row.setCellTable(this);
        this.sheetContext = sheetContext;
        this.sheet = this.sheetContext.getWorksheet();
        this.rowRecord = this.row.getRowRecord();
    }

    public RowProperties getRowProperties()
    {
        if (this.rowProperties == null)
        {
            this.rowProperties = new RowPropertiesImpl(this);
        }

        return this.rowProperties;
    }

    private void loadCells()
    {
        // An element that is not loaded is reloaded first. Any failure is rethrown as
        // ExcelWriterException.
        if (!this.row.isLoaded())
        {
            try
            {
                this.row.reload();
            }
            catch (Exception ex)
            {
                throw new ExcelWriterException("Failed to hydrate cells", ex);
            }
        }

        this.cellMap = new LinkedList();
        int cellCount = this.row.getChildCount();
        for (int i = 0; i < cellCount; i++)
        {
            try
            {
                ElementCellRecord cell = (ElementCellRecord) this.row.getChild(i);
                // getRecord is called on each child before it is wrapped, so one record that fails
                // to load stops the whole build with ExcelWriterException and leaves the partly
                // filled map in place.
                cell.getRecord();

                CellReference cellRef = new CellReference(this, cell);
                this.cellMap.put(cellRef.getColumn(), cellRef);
            }
            catch (Exception ex)
            {
                throw new ExcelWriterException("Failed to get Record", ex);
            }
        }
    }

    private CellModel getCellByName(String cellName)
    {
        throw new RuntimeException("Not implemented");
    }

    private CellModel getCellAt(int column)
    {
        CellModel cell = null;

        cell = (CellModel) this.getCells().get(column);

        return cell;
    }

    public void setRowNumber(int newRow)
    {
        this.getCells().remove(newRow);
        this.row.removeCell(newRow);
    }

    public void setElementRowNumber(int newRow)
    {
        this.row.removeCell(newRow);
    }

    public LinkedList getCells()
    {
        if (this.cellMap == null)
        {
            this.loadCells();
        }

        return this.cellMap;
    }

    /**
     * Updates both the row element and the map so they stay in step. addCellRecord updates the
     * element and drops the map, which is rebuilt from the element when next used.
     */
    public void putCell(ElementCellRecord record, int cellColumn)
    {
        this.row.replaceCell(record);
        CellReference cellRef = new CellReference(this, record);
        this.getCells().put(cellColumn, cellRef);
    }

    public void addCellRecord(ElementCellRecord record)
    {
        this.row.replaceCell(record);
        this.cellMap = null;
    }

    public CellModel getCell(int row)
    {
        // A map that lacks this column is dropped so that it will be rebuilt later. The value
        // itself is always read from the row element, not from the map.
        if (this.cellMap != null && this.cellMap.get(row) == null)
            this.cellMap = null;
        return this.row.getCellValue(row);
    }

    public boolean hasCell(int row)
    {
        if (this.cellMap == null)
        {
            this.loadCells();
        }

        // getCellAt reads from the map, so this answers only for cells that the element held when
        // the map was last built or that were put into it later.
        CellModel cell = this.getCellAt(row);
        return cell != null;
    }

    public ElementRow getElementRow()
    {
        return this.row;
    }

    public int getRowIndex()
    {
        return this.rowRecord.getRowIndex();
    }

    public String getName()
    {
        throw new RuntimeException("Not implemented");
    }

    public void setRowRecordIndex(int newRow)
    {
        this.rowRecord.setRowIndex(newRow);
    }

    public void shiftCellsAfter(int column)
    {
        // The cell at the given column is first removed from both the map and the element, and the
        // rest are then renumbered.
        setRowNumber(column);

        LinkedList newCellMap = new LinkedList();
        int cellCount = this.getCellCount();
        Collection values = this.getCells().values();
        Iterator i = values.iterator();
        for (; i.hasNext();)
        {
            CellModel o = (CellModel) i.next();

            // Cells to the left of column keep their key, and cells at or beyond it move down one
            // key; with column 3, a cell at column 5 is keyed 4. Only the map keys change here.
            int cellcolumn = o.getColumn();
            if (cellcolumn < column)
            {
                newCellMap.put(cellcolumn, o);
            }
            else
            {
                newCellMap.put(cellcolumn - 1, o);
            }
        }

        // The renumbered map is swapped in before the element drops the column, so both end up
        // shifted the same way.
        this.replaceCells(newCellMap);

        this.row.removeColumn(column);
    }

    private void replaceCells(LinkedList cellMap)
    {
        this.cellMap = null;
        this.cellMap = cellMap;
    }

    private int getCellCount()
    {
        return this.getCells().size();
    }

    public void writeRow(int col) throws IOException
    {
        this.row.insertColumn(col);
    }

    public double getHeight()
    {
        // The record stores the height in twips, and it is converted to points here.
        return UnitConverter.twipsToPoints(rowRecord.getRowHeight());
    }

    public void setHeight(double height) throws IllegalArgumentException
    {
        // Heights from 0 to 409 points inclusive are accepted; anything else throws before the
        // record is touched.
        if (!isValidHeight(height))
            throw new IllegalArgumentException("Row height must be between 0 and 409 points");
        // Drawings are finished before the height changes.
        this.sheet.finishDrawings();
        // A hidden row reports an old height of 0 in the change event, even though its record
        // still holds the height it had before it was hidden.
        double oldHeight = isHidden() ? 0 : getHeight();
        rowRecord.setRowHeight((short) UnitConverter.pointsToTwips(height));
        // flag32 is the flag that isHidden reads, so a height of 0 hides the row and any other
        // height shows it.
        rowRecord.setFlag32(height == 0);
        ModelChange e = ModelChange.rowResized(sheet, this, oldHeight);
        sheet.notifyListeners(e);
    }

    private boolean isValidHeight(double height)
    {
        return (height >= 0) && (height <= 409);
    }

    public int getOutlineLevel()
    {
        return rowRecord.getOutlineLevel();
    }

    /**
     * The range is 0 to 7.
     */
    public void setOutlineLevel(int outlineLevel) throws IllegalArgumentException
    {
        if (outlineLevel < 0 || outlineLevel > 7)
            throw new IllegalArgumentException("Outline level must be between 0 and 7, inclusive.");
        rowRecord.setOutlineLevel(outlineLevel);
    }

    public int getSheetIndex()
    {
        return sheet.getIndex();
    }

    private CellFormat2 createStyle()
    {
        // With no custom row style, the fixed index 0x0F is used. Once ghostDirty is set, the
        // record's own XF index is read instead.
        int styleIndex = 0x0F;
        if (rowRecord.isGhostDirty())
            styleIndex = rowRecord.getXfIndex();
        ElementXF xfly = (ElementXF) getWorkbookContext().getXfs().getRecordAt(styleIndex);

        ElementXfs userContext = this.sheet.getContext().getXfs();
        // The XF's parent is resolved against the sheet's context before the format is built from
        // that XF.
        userContext.resolveParent(this.sheet.getContext(), xfly.getXfRecord());

        return new CellStyleData(this.sheet.getContext(), xfly,
                this.sheet.getContext().getFonts(), this.sheet.getContext().getFormats(), this.sheet.getContext().getPalette());
    }

    public CellFormat2 getStyle()
    {
        try
        {
            if (style == null)
                // load and parse the XF record.
                style = createStyle();
            else if (!styleResolved)
            {
                style = style.deriveFormat(true);
            }

            // Every call, even a plain read, marks the row as having a custom style and writes the
            // style's index back. After the first getStyle, hasCustomStyle therefore returns true.
            styleResolved = true;

            rowRecord.setGhostDirty(true);
            rowRecord.setXfIndex(style.getIndex());

            return style;
        }
        catch (Exception e)
        {
            throw new ExcelWriterException("Failed to get Style inteface", e);
        }
    }

    public void setStyle(CellFormat2 inStyle)
    {
        style = inStyle;
        // A style XF (a shared style) is swapped for its derived format on the row, but each cell still
        // receives the original inStyle.
        if (inStyle.getXf().isStyleXf())
            style = inStyle.getDerivedFormat();
        // Cleared so that the next getStyle derives a new format from this one rather than
        // returning it as it is.
        styleResolved = false;
        rowRecord.setXfIndex(style.getIndex());
        rowRecord.setGhostDirty(true);

        // Only cells already in the map, or loaded into it now, receive the style.
        Iterator it = getCells().values().iterator();
        while (it.hasNext())
        {
            CellModel current = (CellModel) it.next();
            current.setStyle(inStyle);
        }
    }

    public void applyStyle(CellFormat2 inStyle)
    {
        // Merging goes through getStyle, so applying a style also marks the row as custom-styled.
        // Each cell then gets the incoming style itself, not the merged row style.
        CellFormat2 rowStyle = getStyle();
        rowStyle.mergeFrom(inStyle);

        Iterator it = getCells().values().iterator();
        while (it.hasNext())
        {
            CellModel current = (CellModel) it.next();
            current.applyStyle(inStyle);
        }
    }

    public boolean isHidden()
    {
        return rowRecord.isFlag32();
    }

    public void setHidden(boolean hid)
    {
        //if nothing changes, we're done
        if (hid == isHidden())
            return;
        if (hid)
        {
            // save the altered height
            int h = rowRecord.getRowHeight();
            setHeight(0);
            // fix the height so that we can return to it later.
            rowRecord.setRowHeight(h);
        }
        else
            // restoring the height clears the hidden flag
            setHeight(getHeight());
    }

    public boolean isCollapsed()
    {
        return rowRecord.isFlag16();
    }

    public void setCollapsedFlags(boolean coll)
    {
        // Both flags are set together, so collapsing a row also makes isHidden return true, and
        // uncollapsing clears it.
        rowRecord.setFlag32(coll);
        rowRecord.setFlag16(coll);
    }

    public void setCellRowIndex(int newRow)
    {
        // Only the map entry is removed; the row element keeps its cell.
        this.getCells().remove(newRow);
    }

    private void printCells()
    {
        Collection values = this.getCells().values();
        Iterator i = values.iterator();
        for (; i.hasNext();)
        {
            CellModel cell = (CellModel) i.next();
            System.out.println("Row: " + cell.getRow() +
                    " col: " + cell.getColumn());
        }
    }

    public void addCell(CellModel cell)
    {
        this.getCells().put(cell.getColumn(), cell);
    }

    public void autoFitHeight()
    {
        double maxHeight = 0;
        CellDataModel ctx = sheet.getCellDataModel();
        int first = ctx.getFirstColumnIndex(),
                last = ctx.getLastColumnIndex();
        // A first column index of -1 returns without measuring anything or changing the height.
        if (first == -1)
        {
            return;
        }

        autoFitRange(first, last);
    }

    public void autoFitRange(int firstColumn, int lastColumn)
    {
        double maxHeight = 0;
        CellDataModel ctx = sheet.getCellDataModel();
        // The calculator starts from the current height and the sheet's font metrics. Each
        // existing cell in the range is measured at its column's width in points, and the tallest
        // result is kept.
        RowHeightCalculator calc = new RowHeightCalculator(getHeight(), sheet.getFontMetrics());
        for (int col = firstColumn; col <= lastColumn; col++)
            if (hasCell(col))
            {
                CellModel cell = getCell(col);
                ColumnModel column = sheet.getColumnModel(col);
                double height = calc.calculateRowHeight(cell, column.getWidthInPoints());
                maxHeight = Math.max(maxHeight, height);
            }
        // If no cell gives a positive height, the row keeps its height; otherwise setHeight
        // applies the result, which throws for anything above 409 points.
        if (maxHeight > 0)
            setHeight(maxHeight);
    }

    public SheetModel getSheet()
    {
        return sheet;
    }

    public ExcelReader getWorkbookContext()
    {
        return this.sheetContext.getWorkbook();
    }

    public CellDataModel getSheetContext()
    {
        return sheetContext;
    }

    public boolean hasCustomStyle()
    {
        // ghostDirty is set by getStyle and setStyle, so this reports whether either has run on
        // this row.
        return this.rowRecord.isGhostDirty();
    }
}
