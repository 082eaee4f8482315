/*
 * Represents one worksheet's record stream as ordered children, with typed setters that keep
 * references to the parts later code edits: cells, index, drawing, window, selection, sheet
 * properties, dimensions and hyperlinks. The window and sheet-properties slots are tracked by
 * position so placeholders can be swapped for real records in place. During sizing, accept fills
 * the index record's cell block offsets and rewrites the dimensions from the cell stream. Row and
 * column events move the window's stored ranges, and createDefault builds a new sheet's record
 * order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

class ElementWorksheetStream extends ElementSheet
{
    /**
     * Created on first getNames call; it is not added as a child here.
     */
    private NamesElement names = null;

    private ElementCellStream cellStream;
    private IndexElement index = null;
    private DrawingElement drawing = null;
    private ElementColumns columns = null;
    private ElementPageSetup pageSetup2 = null;
    private ElementNotes notes = null;
    private MergeCellsElement mergeCells;
    private RecordHandlerElement windowRecord2 = null;
    /**
     * Position of the type 65 record among the children, used by getWindowRecord and
     * ensureWindowRecord to replace it in place.
     */
    private int windowIndex = 0;
    private ElementSelection selection = null;
    private ElementDimensions dimensions;
    private ElementHyperlinks hyperlinks;
    private RecordHandlerElement sheetPropsRecord;
    /**
     * Same for the type 153 record; releaseSelection lowers it when a child before it is removed.
     */
    private int sheetPropsIndex;
    private ElementPivotTablesStream pivotTables = null;
    private ElementConditionalFormatStream conditionalFormats = null;
    private ElementDataValidationStream dataValidations = null;

    public ElementWorksheetStream()
    {
    }

    public ElementWorksheetStream(ElementCellStream cellStream)
    {
        this();
        this.cellStream = cellStream;
    }

    public NamesElement getNames()
    {
        if (names == null)
            names = new NamesElement();

        return names;
    }

    public void accept(ElementVisitor visitor)
        throws IOException
    {
        // Only a size-counting pass rebuilds the index offsets and dimensions; every other visitor
        // just walks the children.
        if (visitor instanceof SizeCounter)
        {
            // Flush any held VBA components records
            flushVbaRecords();

            // Set up size for IndexRecord
            getIndex().setDbCellOffsets(new int[getCellStream().getBlockCount()]);
            super.accept(visitor);
            // Offsets are known only after the sizing pass, so the array is cleared and refilled
            // with each block's cell element offset.
            index.clearOffsets();
            RowBlock[] blocks = getCellStream().getBlocks();
            int firstRowOffset = (int)getBofRecord().getOffset();
            for (int i = 0 ; i < blocks.length ; i++)
            {
                // Each stored offset is relative to the global stream's support record: a block at
                // 9000 with that record at 1000 stores 8000.
                long offset2 = super.workbook.getGlobalStream().getSupportRecord().getOffset();
                index.getIndexRecord().addDbCellOffset((int) (blocks[i].getCellElement().getOffset() - offset2));
                firstRowOffset = (int)blocks[i].getCellElement().getOffset();
            }
            // The dimensions are rewritten from the sized cell stream
            dimensions.setColumns(cellStream.getFirstColumn(), cellStream.getLastColumn());
            dimensions.setRows(cellStream.getFirstRow(), cellStream.getLastRow());
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Any failure, including a NullPointerException when no IndexElement was added, is rethrown as
     * ExcelWriterException.
     */
    public IndexRecord getIndex()
    {
        try
        {
            return (IndexRecord)(index.getRecord());
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Failed to get Index record", e);
        }
    }

    /**
     * The index element must be added first, because the cell stream is handed whatever index is
     * held at this point.
     */
    public void addChild(ElementCellStream cellStream)
    {
        this.cellStream = cellStream;
        this.cellStream.setIndexElement(index);
        super.addChild(cellStream);
    }

    public void addChild(ElementPivotTablesStream pivotTables)
    {
        this.pivotTables = pivotTables;
        super.addChild(this.pivotTables);
    }

    public void addChild(ElementColumns columns)
    {
        this.columns = columns;
        super.addChild(columns);
    }

    /**
     * After the drawing, any elements wrapped by its first child's records are appended to this
     * sheet in order; nothing more is added when that child or its wrapper is null.
     */
    public void addChild(DrawingElement drawing)
    {
        this.drawing = drawing;
        super.addChild(drawing);

        Element child = drawing.getChild(0);
        if(child == null) return;
        RecordHeaderWrapper records = ((RecordHandlerElement) child).getRecords();
        if(records == null) return;

        Iterator iter = records.getElements().iterator();
        Element rec;

        while(iter.hasNext())
        {
            rec = (Element)iter.next();
            addChild(rec);
        }
    }

    public void addChild(ElementNotes notes)
    {
        this.notes = notes;
        super.addChild(notes);
    }

    public void addChild(ElementUnknown unknown)
    {
        super.addChild(unknown);
    }

    public DrawingElement getDrawing()
    {
        return drawing;
    }

    public ElementCellStream getCellStream()
    {
        return cellStream;
    }

    public void addChild(ElementSelection selection)
    {
        this.selection = selection;
        super.addChild(selection);
    }

    public ElementColumns getColumns()
    {
        return columns;
    }

    public ElementNotes getNotes()
    {
        return notes;
    }

    public void addChild(IndexElement index)
    {
        this.index = index;
        super.addChild(this.index);
    }

    public void addChild(MergeCellsElement mergeCells)
    {
        this.mergeCells = mergeCells;
        super.addChild(mergeCells);
    }

    public void addChild(ElementPhonetic phonetic)
    {
        super.addChild(phonetic);
    }

    public void addChild(ElementConditionalFormatStream conditionalFormatStream)
    {
        super.addChild(conditionalFormatStream);
        conditionalFormats = conditionalFormatStream;
    }

    public void addChild(ElementDataValidationStream dataValidationStream)
    {
        dataValidations = dataValidationStream;
        super.addChild(dataValidationStream);
    }

    /**
     * A null argument makes getHyperlinks supply a new empty element; either way this sheet is set
     * as its owner before it is appended.
     */
    public void addChild(ElementHyperlinks he)
    {
        if(he == null)
            this.hyperlinks = getHyperlinks();
        else
            this.hyperlinks = he;
        this.hyperlinks.setWorksheetStream(this);
        super.addChild(this.hyperlinks);
    }

    public MergeCellsElement getMergeCells()
    {
        return mergeCells;
    }

    /**
     * Null children are ignored; type 65 and 153 records are also remembered with their position,
     * which is the child count before the add.
     */
    public void addChild(RecordHandlerElement child)
    {
        if(child == null)
            return;

        int id = ((RecordHandlerElement)child).getRecordType();
        switch(id)
        {
        case 65 :
            windowRecord2 = child;
            windowIndex = getChildren().size();
            break;
        case 153 :
            sheetPropsRecord = child;
            sheetPropsIndex = getChildren().size();
            break;
        }
        super.addChild(child);
    }

    public ElementHyperlinks getHyperlinks()
    {
        if(hyperlinks == null)
        {
            hyperlinks = new ElementHyperlinks();
        }
        return hyperlinks;
    }

    public boolean isSelectedSheet()
    {
        // True only when the window slot's type is not -1 and bit 8 of the window options is zero.
        return ((windowRecord2.getRecordType() != -1) && (getWindowOptions().getFlagBit8() == 0));
    }

    /**
     * A placeholder slot yields null unless create is set; then a new type 65 record takes the
     * same position.
     */
    public FiveIntRecord getWindowRecord(boolean create)
    {
        if (windowRecord2.isPlaceholder())
        {
            if (!create)
                return null;

            windowRecord2 = new RecordHandlerElement(BiffRecord.create((short) 65));
            setChildAt(windowRecord2, windowIndex);
        }

        return (FiveIntRecord)windowRecord2.getRecord();
    }

    /**
     * Removes the selection and, if it stood before the sheet-properties slot, moves
     * sheetPropsIndex back one so that slot is still found.
     */
    public void releaseSelection()
    {
        if (selection != null)
        {
            int selectionIndex = getChildren().indexOf(selection);
            removeChild(selection);
            if (selectionIndex >= 0 && selectionIndex < sheetPropsIndex)
                sheetPropsIndex--;
        }
    }

    /**
     * Puts a type 65 placeholder into the window slot when a real record is there, so later
     * getWindowRecord(false) calls return null.
     */
    public void ensureWindowRecord()
    {
        if (!windowRecord2.isPlaceholder())
        {
            windowRecord2 = new PlaceholderElement((short) 65);
            setChildAt(windowRecord2, windowIndex);
        }
    }

    /**
     * Row and column insertions and deletions move the window's stored range by one; width and
     * height changes leave it alone.
     */
    public void onRowsRemoved(ItemHolder sender, int firstRemoved, RowData args)
    {
        shiftRows(firstRemoved,-1);
    }

    public void onRowsAdded(ItemHolder sender, int firstAdded, RowData args)
    {
        shiftRows(firstAdded,1);
    }

    public void onColumnsRemoved(ItemHolder sender, int firstRemoved, ColumnModel args)
    {
        shiftColumns(firstRemoved,-1);
    }

    public void onColumnsAdded(ItemHolder sender, int firstAdded, ColumnModel args)
    {
        shiftColumns(firstAdded,1);
    }

    public void onColumnWidthChanged(ItemHolder sender, ColumnModel column, double width)
    {
    }

    public void onRowHeightChanged(ItemHolder sender, RowData row, double height)
    {
    }

    private void shiftRows(int shiftFrom,int amount)
    {
        // Does nothing without a real window record or when bit 3 of the window options is clear.
        FiveIntRecord window = getWindowRecord(false);

        if(window == null ||
            getWindowOptions().getFlagBit3() == 0) return;

        int topRow = window.getSecondValue();
        int bottomRow = window.getThirdValue();
        // Rows above the top move the whole range; rows inside it change only the bottom, by the
        // same amount.
        if(shiftFrom < topRow)
        {
            window.setSecondValue(topRow + (amount));
            window.setThirdValue(bottomRow + (amount));
        }
        else if(shiftFrom < bottomRow)
        {
            window.setThirdValue(bottomRow + (amount));
        }
    }

    private void shiftColumns(int column,int amount)
    {
        FiveIntRecord window = getWindowRecord(false);

        if(window == null ||
            getWindowOptions().getFlagBit3() == 0) return;

        // Columns follow the same rule, using the first value as the left column and the fourth as
        // the right.
        int leftColumn = window.getFirstValue();
        int rightColumn = window.getFourthValue();
        if(column < leftColumn)
        {
            window.setFirstValue(leftColumn + (amount));
            window.setFourthValue(rightColumn + (amount));
        }
        else if(column < rightColumn)
        {
            window.setFourthValue(rightColumn + (amount));
        }
    }

    public void addChild(ElementDimensions dimensionsElement)
    {
        super.addChild(dimensionsElement);
        this.dimensions = dimensionsElement;
    }

    /**
     * Builds the default record order of a new sheet; IndexElement comes before ElementCellStream
     * so the cell stream receives it.
     */
    public static ElementWorksheetStream createDefault()
    {
        ElementWorksheetStream result = new ElementWorksheetStream();

        result.addChild(RecordHandlerElement.create((short) 2057));  // BofRecord
        result.addChild(new IndexElement());  // IndexRecord
        result.addChild(RecordHandlerElement.create((short) 13));  // CalculationModeRecord
        result.addChild(RecordHandlerElement.create((short) 12));  // CalculationCountRecord
        result.addChild(RecordHandlerElement.create((short) 15));  // ReferenceCalculationModeRecord
        result.addChild(RecordHandlerElement.create((short) 17));  // IterationFlagRecord
        result.addChild(RecordHandlerElement.create((short) 16));  // DeltaRecord
        result.addChild(RecordHandlerElement.create((short) 95));  // SaveRecalculationRecord
        result.addChild(ElementPageSetup.createDefault());  // PageSetup*Records
        result.addChild(new ElementProtection());  // Protection*Records, made by protect()
        result.addChild(ElementColumns.createDefault());  // Columns*Records
        result.addChild(ElementDimensions.createDefault());  // ElementDimensionsRecord
        result.addChild(new ElementCellStream());  // CellStreamElement
        result.addChild(new DrawingElement());  // DrawingElement
        result.addChild(new ElementNotes());  // Comment*Records
        result.addChild(RecordHandlerElement.create((short) 574));  // WindowRecord
        result.addChild(new PlaceholderElement((short) 160));  // PlaceholderRecord
        result.addChild(new PlaceholderElement((short) 65));  // PlaceholderRecord
        result.addChild(ElementSelection.create());  // Selection*Records
        result.addChild(new PlaceholderElement((short) 153));  // PlaceholderRecord
        result.addChild(new MergeCellsElement());  // MergeCellsElement
        result.addChild(RecordHandlerElement.create((short) 239));  // PhoneticPropsRecord
        // The cast picks the hyperlinks overload among the many addChild overloads, and the null
        // makes it create an empty hyperlinks element.
        result.addChild((ElementHyperlinks) null);  // Hyperlink records, made by getHyperlinks()
        result.addChild(RecordHandlerElement.create((short) 10));  // Eof records

        return result;
    }

    /**
     * Mirrors getWindowRecord for the type 153 slot: null for a placeholder unless create is set,
     * else a new record from the standard factory in the same position.
     */
    public ShortValueRecord getSheetProps(boolean create)
    {
        if (sheetPropsRecord.isPlaceholder())
        {
            if (!create)
                return null;

            RecordFactory rfactory = StandardRecordFactory.getInstance();
            sheetPropsRecord = new RecordHandlerElement(rfactory.createRecord((short) 153));
            setChildAt(sheetPropsRecord, sheetPropsIndex);
        }

        return (ShortValueRecord)sheetPropsRecord.getRecord();
    }

    public ElementCellStream getCells()
    {
        return cellStream;
    }

    public ElementPivotTablesStream getPivotTables()
    {
        return pivotTables;
    }

    public ElementConditionalFormatStream getConditionalFormats()
    {
        return conditionalFormats;
    }
}
