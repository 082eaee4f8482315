/*
 * Models one worksheet. It owns the sheet's bound-sheet record and record stream, builds helper
 * models (cells, columns, comments, drawings, page setup) lazily on first use, and answers most
 * property calls by reading or writing values in the stream's window, sheet-info and protection
 * records. Construction always ends in init. For an object of exactly this class, init registers
 * the drawing manager and several stream parts as listeners, prepares the cell stream, runs the
 * stream visitor and merges each merged range again; other classes only run the visitor. Changes
 * then fan out to the registered listeners, filtered by the interface each one implements.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

class SheetModel implements Cloneable, Workbook2, ItemHolder
{
	/**
	 * Created in init only for an object of exactly this class. Every getter that reaches the
	 * group shape (registry, bucket, comments, items, shapes, groups, pictures) depends on it.
	 */
	private DrawingManager drawingManager;
	private ColumnSet columnSet;
	private CommentManager commentManager;
	private PictureCollection pictureCollection;
	private CellDataModel cellDataModel;
    protected PageSetupAdapter sheetView;

	/**
	 * items, shapes and groups are each built lazily over the same child anchor of the drawing
	 * manager's group shape, and each is kept after the first call.
	 */
	private WorksheetList items;
	private WorksheetShapes shapes;
	private WorksheetGroups groups;
	/**
	 * Set by the first constructor after init returns, and by setIndex. The name-taking
	 * constructors leave it at 0 until setIndex is called.
	 */
	private int index;
	/**
	 * Holds names added through addRangeName. It is created on first use and ordered by the
	 * comparator from ComparatorFactory, and a second name with an equal key replaces the first.
	 */
	private SortedMap rangeNames;
    /**
     * Created before init in every constructor because init registers listeners. Every entry is
     * later cast to ListenerMarker when the list is iterated.
     */
    private ArrayList listeners;
    protected Worksheet worksheetWrapper;
    private ExcelReader context;
	private SheetCollection sheets;
	protected BoundSheetRecord boundSheet;
	private SheetHelper helper;
    /**
     * The same object as sheetStream, typed as a worksheet stream. It is set only in init for an
     * object of exactly this class, and the methods that use it (names, cells, columns, merges,
     * selection) rely on that.
     */
    private ElementWorksheetStream stream;
    protected ElementSheet sheetStream;

	/**
	 * Takes an existing bound-sheet record and sheet element. The index is stored only after init
	 * has run, so anything init reaches that reads the index sees 0.
	 */
	public SheetModel(ExcelReader context, SheetCollection sheets, BoundSheetRecord boundSheet, ElementSheet sheet, int index) throws IOException
	{
        drawingManager = null;
        columnSet = null;
        commentManager = null;
        pictureCollection = null;
        sheetView = null;
		items = null;
		rangeNames = null;
        listeners = new ArrayList();
		init(context, sheets, boundSheet, sheet);
        this.index = index;
	}
    /**
     * Builds a new sheet named s on the element returned by createSheet(). Any failure, including
     * an IOException from init, is rethrown as ExcelWriterException.
     */
    public SheetModel(String s, ExcelReader context, SheetCollection sheets)
    {
        drawingManager = null;
        columnSet = null;
        commentManager = null;
        pictureCollection = null;
        sheetView = null;
        items = null;
        rangeNames = null;
        listeners = new ArrayList();
        try
        {
            // Every new sheet gets its own bound-sheet record, named here, before init() runs.
            BoundSheetRecord boundRecord = (BoundSheetRecord) BiffRecord.create((short) 133);
            boundRecord.setSheetName(s);
            init(context, sheets, boundRecord, createSheet());
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Failed to create new worksheet", e);
        }
    }

    public SheetModel(String s, ExcelReader context, SheetCollection sheets, ElementSheet sheet)
    {
        drawingManager = null;
        columnSet = null;
        commentManager = null;
        pictureCollection = null;
        sheetView = null;
        items = null;
        rangeNames = null;
        listeners = new ArrayList();
        try
        {
            BoundSheetRecord boundRecord = (BoundSheetRecord) BiffRecord.create((short) 133);
            boundRecord.setSheetName(s);
            init(context, sheets, boundRecord, sheet);
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Failed to create new worksheet", e);
        }
    }

    protected ElementSheet createSheet()
    {
        return ElementWorksheetStream.createDefault();
    }

	/**
	 * Fields are assigned first, then the worksheet-only setup runs, then the visitor, so the
	 * visitor and listeners run with boundSheet, sheetStream, context and sheets already set.
	 */
	private void init(ExcelReader context, SheetCollection sheets, BoundSheetRecord boundSheet, ElementSheet sheet) throws IOException
	{
		this.boundSheet = boundSheet;
		// The record's data is parsed before anything reads it, including records passed in by the
		// caller.
		this.boundSheet.afterRead();
        this.sheetStream = sheet;
		this.context = context;
		this.sheets = sheets;
        // Only this exact class is backed by a worksheet stream; subclasses just apply the visitor
        if (getClass().equals(worksheetClass == null ? (worksheetClass = loadClass("com.zenbelia.excelwriter.SheetModel")) : worksheetClass))
        {
            stream = (ElementWorksheetStream)sheet;
            // Listeners keep their registration order: the drawing manager first, then page setup,
            // merge cells, pivot tables and conditional formats. notifyListeners, finishDrawings
            // and visitRecords walk them in that order.
            drawingManager = new DrawingManager(this);
            addListener(drawingManager);
            addListener(stream.getPageSetup());
            addListener(stream.getMergeCells());
            addListener(stream.getPivotTables());
            addListener(stream.getConditionalFormats());
            // Cells are flushed before the visitor runs, so the visitor sees every pending cell.
            // Shared formulas become the cells' own formulas while the rows are still children.
            stream.getCellStream().resolveSharedFormulas();
            stream.getCellStream().reload();
            applyStreamVisitor();
            // After the visitor has run, each merged range is merged again through a SheetArea.
            // The range list is taken before initRecord() is called on the merge element.
            MergeCellsElement mergeCells = stream.getMergeCells();
            if(mergeCells != null)
            {
                Vector vector = mergeCells.getRanges();
                mergeCells.initRecord();
                int i = vector.size();
                for(int j = 0; j < i; j++)
                {
                    CellRect cellrect = (CellRect)vector.get(j);
                    // The SheetArea gets the range's first row, first column, row count and column
                    // count, together with the merge element.
                    SheetArea sheetarea = new SheetArea(getCellDataModel(), mergeCells, null, cellrect.getFirstRow(), cellrect.getFirstCol(), cellrect.getRowCount(), cellrect.getColCount());
                    try
                    {
                        // merge(true) runs first, then every cell of the area's first row is
                        // requested. An exception from one range is swallowed, so the remaining
                        // ranges are still processed.
                        sheetarea.merge(true);
                        for(int k = 0; k < sheetarea.getColCount(); k++)
                            sheetarea.getRelativeCell(0, k);
                    }
                    catch(Exception exception) { }
                }
                mergeCells.setSheet(this);
            }
        } else
        {
            applyStreamVisitor();
        }
	}

    NamesElement getNames()
    {
        return stream.getNames();
    }

    public BoundSheetRecord getBoundSheet()
    {
        return boundSheet;
    }

    /**
     * Copies the sheet element's current offset into the bound-sheet record; the record holds only
     * the value copied at the last call.
     */
    public void updateOffset()
    {
        boundSheet.setTargetOffset(sheetStream.getOffset());
    }

    public Worksheet getWorksheet()
    {
        if(worksheetWrapper == null)
            worksheetWrapper = new WorksheetAdapter(this);
        return worksheetWrapper;
    }

    public String getSheetName()
    {
        return boundSheet.getSheetName();
    }

    public String getName()
    {
        return getSheetName();
    }

    public void setName(String s)
    {
        boundSheet.setSheetName(s);
    }

    /** The sheet's position in the workbook. */
    public int getSheetIndex()
    {
        return index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int i)
    {
        index = i;
    }

    public ElementSheet getSheetElement()
    {
        return sheetStream;
    }

    public CellDataModel getCellDataModel()
    {
        if(cellDataModel == null)
            cellDataModel = stream.getCells().getCellDataModelFor(this);
        return cellDataModel;
    }

    public IndexRecord getIndexRecord()
    {
        return stream.getIndex();
    }

    public WorksheetShapes getShapeRegistry()
    {
        return drawingManager.getGroupShape().getOptions();
    }

    public WorksheetGroups getShapeBucket()
    {
        return drawingManager.getGroupShape().getTextBox();
    }

    public ElementWorksheetStream getStream()
    {
        return stream;
    }

    /**
     * Created on first call from the group shape's child anchor and the stream's notes, then
     * cached.
     */
    public CommentManager getCommentManager()
    {
        if(commentManager == null)
            commentManager = new CommentManager(drawingManager.getGroupShape().getChildAnchor(), stream.getNotes());
        return commentManager;
    }

    /** The sheet's hyperlinks; cells and areas create theirs through it. */
    public ElementHyperlinks getTextBuilder()
    {
        return stream.getHyperlinks();
    }

    public WorksheetList getChartContainer()
    {
        return getItems();
    }

    public WorksheetList getItems()
    {
        if(items == null)
            items = new WorksheetList(drawingManager.getGroupShape().getChildAnchor());
        return items;
    }

    public WorksheetShapes getShapeList()
    {
        if(shapes == null)
            shapes = new WorksheetShapes(drawingManager.getGroupShape().getChildAnchor());
        return shapes;
    }

    public WorksheetGroups getShapeGroupList()
    {
        if(groups == null)
            groups = new WorksheetGroups(drawingManager.getGroupShape().getChildAnchor());
        return groups;
    }

    public PictureCollection getPictureCollection()
    {
        return drawingManager.getGroupShape().getClientData();
	}

    public void deleteRow(int i)
    {
        getCellDataModel().deleteRow(i);
    }

    /**
     * The column model is removed from the column set first and is then handed to the cell data
     * model along with the index.
     */
    public void deleteColumn(int i) throws IndexOutOfBoundsException
    {
        ColumnModel columnmodel = getColumnSet().removeColumn(i);
        getCellDataModel().deleteColumn(i, columnmodel);
	}

    public ExcelReader getContext()
	{
        return context;
	}

    public ColumnModel getColumnModel(int i) throws IndexOutOfBoundsException
	{
        return getColumnSet().getColumn(i);
	}

    /**
     * A null row from the cell data model becomes a RuntimeException, so callers such as groupRows
     * can use the result without a null check.
     */
    public RowData getRowModel(int i) throws IndexOutOfBoundsException
	{
        RowData rowData = getCellDataModel().getRow(i);
        if(rowData == null)
            throw new RuntimeException("SheetModel.getRowModel() should never be null");
        else
            return rowData;
	}

    public IntLinkedMap getRows()
	{
        return getCellDataModel().getRows();
	}

    public ColumnSet getColumnSet()
	{
        if(columnSet == null)
            columnSet = new ColumnSet(this, stream.getColumns());
        return columnSet;
	}

    public PageSetupAdapter getPageSetupAdapter()
	{
        if(sheetView == null)
            sheetView = new PageSetupAdapter(sheetStream.getPageSetup(), this);
        return sheetView;
	}

    public MergeCellsElement getMergeCells()
	{
        return stream.getMergeCells();
	}

	/**
	 * The arguments are first row, first column, row count and column count, as getUsedArea and
	 * getArea(CellRect) pass them.
	 */
	public SheetArea getArea(int i, int j, int k, int l)
	{
		return getCellDataModel().createMergeRegion(stream.getMergeCells(), i, j, k, l);
	}

	public SheetArea getArea(String s)
	{
		return getCellDataModel().createMergeRegion(stream.getMergeCells(), s);
	}

    /**
     * Covers j columns starting at column i, over all 65536 rows; for example, (2, 3) covers
     * columns 2 to 4.
     */
    public SheetArea getColumnRange(int i, int j)
	{
        return getArea(0, i, 65536, j);
	}

    public SheetArea getRowRange(int i, int j)
	{
        return getArea(i, 0, j, 256);
	}

    /**
     * The range is parsed with this sheet's index passed along. Any exception is wrapped in
     * ExcelWriterException.
     */
    public FormulaRange parseRange(String s)
	{
		FormulaRange formularange = null;
		try
		{
            formularange = new FormulaRange(context, s, null, index);
		}
		catch(Exception exception)
		{
			throw new ExcelWriterException("Failed to parser range formula", exception);
		}
		return formularange;
	}
    /**
     * The window-option flag methods all store 1 for true and 0 for false, and the getters treat
     * any nonzero value as true.
     */
    public void setFlagBit1(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit1((short)(flag ? 1 : 0));
    }

    public boolean isFlagBit1()
    {
        return sheetStream.getWindowOptions().getFlagBit1() != 0;
    }

    public boolean isFlagBit2()
    {
        return sheetStream.getWindowOptions().getFlagBit2() != 0;
    }

    public void setFlagBit2(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit2((short)(flag ? 1 : 0));
    }

    public boolean isFlagBit4()
    {
        return sheetStream.getWindowOptions().getFlagBit4() != 0;
    }

    public void setFlagBit4(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit4((short)(flag ? 1 : 0));
    }

    public boolean isFlagBit0()
    {
        return sheetStream.getWindowOptions().getFlagBit0() != 0;
    }

    public void setFlagBit0(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit0((short)(flag ? 1 : 0));
    }

    /**
     * With flag true, bits 9 and 10 are cleared on every other sheet and the workbook window
     * record's fill index is reset to 1. With flag false, the fill index grows by one only if bit
     * 9 was not already set here. In both cases this sheet gets bits 9 and 10, the border index
     * becomes this index, and the border colour drops to this index if it was larger. Example:
     * sheet 2 is not yet selected and setSelected(false) is called, so the fill index goes from 1
     * to 2 and the border index becomes 2.
     */
    public void setSelected(boolean flag)
    {
        // Read before the flags change below, so a sheet that is already selected does not raise
        // the fill index a second time.
        boolean flag1 = isFlagBit9();
        int i;
        int j;
        SheetModel worksheet;
        if(flag)
        {
            worksheet = null;
            i = sheets.getSheetCount();
            for(j = 0; j < i; j++)
                if(j != index)
                {
                    worksheet = sheets.getSheet(j);
                    worksheet.setFlagBit9(false);
                    worksheet.setFlagBit10(false);
                }

        }
        setFlagBit9(true);
        setFlagBit10(true);
        worksheet = null;
        Window1Record extendedformatrecord = (Window1Record)context.getGlobalStream().getWindowRecord().getRecord();
        if(flag)
            extendedformatrecord.setFillIndex(1);
        else
        if(!flag1)
            extendedformatrecord.setFillIndex(extendedformatrecord.getFillIndex() + 1);
        extendedformatrecord.setBorderIndex(index);
        if(index < extendedformatrecord.getBorderColor())
            extendedformatrecord.setBorderColor(index);
    }

    public boolean isFlagBit9()
    {
        return sheetStream.getWindowOptions().getFlagBit9() != 0;
    }

    public void setFlagBit9(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit9((short)(flag ? 1 : 0));
    }
    public void setFlagBit10(boolean flag)
    {
        sheetStream.getWindowOptions().setFlagBit10((short)(flag ? 1 : 0));
    }

	/**
	 * Cell (0, 0) is the default: the selection is released, a window record is ensured, bits 3
	 * and 8 are cleared, and no five-value record is written. Any other cell stores column, row,
	 * row, column and a fifth value of 1 in the first row, 2 in the first column, or 0 otherwise.
	 * For example, B1 (row 0, column 1) gives 1, 0, 0, 1, 1. Bit 3 is then set, and bit 8 is set
	 * only when this sheet is not the selected sheet.
	 */
	public void setSelection(CellModel cell)
	{
        int i = cell.getColumn();
        int j = cell.getRow();
        FlagsRecord flagsrecord = sheetStream.getWindowOptions();
        if(i == 0 && j == 0)
        {
            stream.releaseSelection();
            stream.ensureWindowRecord();
            flagsrecord.setFlagBit3((short)0);
            flagsrecord.setFlagBit8((short)0);
            return;
        }
        FiveIntRecord fiveintrecord = stream.getWindowRecord(true);
        // The selection is released only when the stored active cell differs from the new one, so
        // selecting the same cell again keeps it.
        if(fiveintrecord.getFirstValue() != i || fiveintrecord.getSecondValue() != j)
            stream.releaseSelection();
        fiveintrecord.setFirstValue(i);
        fiveintrecord.setSecondValue(j);
        fiveintrecord.setThirdValue(j);
        fiveintrecord.setFourthValue(i);
        if(j == 0)
        {
            if(i == 0)
                fiveintrecord.setFifthValue(0);
            else
                fiveintrecord.setFifthValue(1);
        } else
        if(i == 0)
            fiveintrecord.setFifthValue(2);
        else
            fiveintrecord.setFifthValue(0);
        flagsrecord.setFlagBit3((short)1);
        if(!stream.isSelectedSheet())
            flagsrecord.setFlagBit8((short)1);
	}

    /**
     * Reads the record back with the row from the second value and the column from the first,
     * which is the reverse of the order setSelection stores them in. When there is no record, cell
     * (0, 0) is returned.
     */
    public CellModel getSelection()
	{
        FiveIntRecord fiveintrecord = stream.getWindowRecord(false);
        if(fiveintrecord == null)
            return getCellDataModel().getCell(0, 0);
        else
            return getCellDataModel().getCell(fiveintrecord.getSecondValue(), fiveintrecord.getFirstValue());
	}

	/**
	 * The reference spans i to i + k and j to j + l on this sheet; for example, (2, 3, 4, 1) spans
	 * 2 to 6 and 3 to 4.
	 */
	public FormulaRange addRangeName(int i, int j, int k, int l, String s)
	{
		return addRangeName(SheetArea.buildReference(getSheetName(), i, i + k, j, j + l), s);
	}

	/**
	 * s is the range text and s1 the name under which the new range is stored, replacing any range
	 * already stored under that name.
	 */
	public FormulaRange addRangeName(String s, String s1)
	{
        FormulaRange formularange = new FormulaRange(context, s, s1, index);
        if(rangeNames == null)
            rangeNames = new TreeMap(ComparatorFactory.getInstance());
        rangeNames.put(s1, formularange);
        return formularange;
	}

	/**
	 * Looks only at names added through addRangeName. It returns null when none were added or when
	 * the name is absent.
	 */
	public FormulaRange getRangeName(String s)
	{
		FormulaRange formularange = null;
        if(rangeNames != null)
            formularange = (FormulaRange)rangeNames.get(s);
        return formularange;
	}

	public CellAnchor createAnchor(int i, int j, double d, double d1)
	{
		return new CellAnchor(i, j, d, d1);
	}

    /** A drawing anchor on a new client anchor record, placed at the cell with the given offsets. */
    public ShapeAnchor getShapeAnchor(int row, int column, double leftOffset, double topOffset)
    {
        // 0xF010 is the record type that RecordNames calls ClientAnchor. Each call makes a new
        // record, so anchors are never shared.
        ShapeAnchor anchor = new ShapeAnchor(new ClientAnchorRecord(new DrawingHeader(0xF010, 0L, 0, 0)), this);
        anchor.setAnchorCoordinates(row, column, leftOffset, topOffset);
        return anchor;
    }

    /**
     * Throws if any of the four bounds is -1; otherwise the bounds become counts. For example,
     * rows 2 to 5 and columns 1 to 3 give getArea(2, 1, 4, 3).
     */
    public SheetArea getUsedArea()
	{
        int i = getCellDataModel().getFirstNonEmptyRow();
        int j = getCellDataModel().getLastNonEmptyRow();
        int k = getCellDataModel().getFirstColumnIndex();
        int l = getCellDataModel().getLastColumnIndex();
        if(i == -1 || j == -1 || k == -1 || l == -1)
            throw new ExcelWriterException("No cells have been populated in the Worksheet");
        return getArea(i, k, j - i + 1, l - k + 1);
	}
    public CellModel getCell(int i, int j)
	{
        return getCellDataModel().getCell(i, j);
	}

	public CellModel getCell(String s)
	{
        return getCellDataModel().getCellByReference(s);
	}

    public Worksheet.SheetViewState getSheetViewState()
    {
        if(sheetStream.getWindowOptions().getFlagBit11() == 1)
            return Worksheet.SheetViewState.PageBreak;
        else
            return Worksheet.SheetViewState.Normal;
	}

    /**
     * Page-break view sets bit 11 and a sheet-info column index of 100. The first time (extra size
     * 0) it also stores extra size 100, extra count 60 and row index 60, so getZoomPercent then
     * reads 60 / 100 = 60%; later calls reuse the stored extra count. Normal view clears bit 11
     * and, if an extra size was stored, sets the row index back to it, which restores that zoom.
     */
    public void setSheetViewState(Worksheet.SheetViewState state)
	{
        FlagsRecord flagsrecord = sheetStream.getWindowOptions();
        if(state == Worksheet.SheetViewState.PageBreak)
        {
            flagsrecord.setFlagBit11((short)1);
            // Uses the worksheet stream rather than sheetStream, so this path needs an object of
            // exactly this class.
            IntPairRecord intpairrecord = (IntPairRecord)stream.getSheetInfoRecord().getRecord();
            intpairrecord.setColumnIndex(100);
            if(flagsrecord.getExtraSize() == 0)
            {
                flagsrecord.setExtraSize(100);
                flagsrecord.setExtraCount(60);
                intpairrecord.setRowIndex(60);
            } else
            {
                intpairrecord.setRowIndex(flagsrecord.getExtraCount());
            }
        } else
        {
            flagsrecord.setFlagBit11((short)0);
            if(flagsrecord.getExtraSize() > 0)
            {
                IntPairRecord intpairrecord1 = (IntPairRecord)stream.getSheetInfoRecord().getRecord();
                intpairrecord1.setRowIndex(flagsrecord.getExtraSize());
                intpairrecord1.setColumnIndex(100);
            }
        }
	}

	public int getWindowCount()
	{
        return sheetStream.getWindowOptions().getCount();
	}

	public void setWindowCount(int i)
	{
        sheetStream.getWindowOptions().setCount(i);
	}

	public int getWindowSize()
	{
        return sheetStream.getWindowOptions().getSize();
	}

	public void setWindowSize(int i)
	{
        sheetStream.getWindowOptions().setSize(i);
	}

    /**
     * getColor and setColor share the window options' offset field as a palette index, and
     * setColor also clears bit 5 each time it writes.
     */
    public Color2 getColor()
	{
        int i = sheetStream.getWindowOptions().getOffset();
        return context.getPalette().getColor(i);
	}

	public void setColor(Color2 color2)
	{
        sheetStream.getWindowOptions().setOffset(color2.getIndex());
        sheetStream.getWindowOptions().setFlagBit5((short)0);
	}

	public void setTabColor(Color2 color2)
	{
		((SheetViewRecord)sheetStream.getSheetPropertiesRecord().getRecord()).setActiveTab(color2.getIndex());
	}

    /**
     * A stored tab index of -1 is replaced by SYSTEM_WHITE, which is written back to the record
     * before it is returned, so later calls read that index.
     */
    public Color2 getTabColor()
	{
        SheetViewRecord sheetviewrecord = (SheetViewRecord)sheetStream.getSheetPropertiesRecord().getRecord();
        int i = sheetviewrecord.getActiveTab();
        if(i == -1)
        {
            Color2 color2 = PaletteColor2.SYSTEM_WHITE;
            sheetviewrecord.setActiveTab(color2.getIndex());
            return color2;
        } else
        {
            return context.getPalette().getColor(i);
        }
	}

	/**
	 * The zoom is the row index divided by the column index, times 100 and truncated: 60 and 100
	 * give 60, and 3 and 4 give 75. A column index of 0 is treated as unset: both values become
	 * 100 and 100 is returned.
	 */
	public int getZoomPercent()
	{
        IntPairRecord intpairrecord = (IntPairRecord)sheetStream.getSheetInfoRecord().getRecord();
        if(intpairrecord.getColumnIndex() == 0)
        {
            intpairrecord.setColumnIndex(100);
            intpairrecord.setRowIndex(100);
            return 100;
        } else
        {
            return (int)((double)intpairrecord.getRowIndex() / (double)intpairrecord.getColumnIndex() * 100D);
        }
	}

	/**
	 * Accepts 10 to 400 inclusive and stores the percentage as a row index over a fixed column
	 * index of 100. It also copies the value to the window options' extra size and extra count,
	 * which setSheetViewState later restores from.
	 */
	public void setZoomPercent(int i)
	{
        if(i >= 10 && i <= 400)
        {
            IntPairRecord intpairrecord = (IntPairRecord)sheetStream.getSheetInfoRecord().getRecord();
            intpairrecord.setRowIndex(i);
            intpairrecord.setColumnIndex(100);
            FlagsRecord flagsrecord = sheetStream.getWindowOptions();
            flagsrecord.setExtraSize(i);
            flagsrecord.setExtraCount(i);
        } else
        {
            throw new ExcelWriterException("The zoom percentage specified is outside of the valid range of 10 - 400, inclusive.");
        }
	}
	/**
	 * Asks the sheet collection for this sheet's extern-sheet entry by position, passing true.
	 * getCurrentSheetIndex and getExternIndex return the same value.
	 */
	public int getExternSheetIndex()
	{
        return sheets.lookupExternSheet(getIndex(), true);
	}

	public int getCurrentSheetIndex(boolean flag)
	{
        return getExternSheetIndex();
	}

	public int getCount()
	{
        return getIndex();
	}

	public int getSheetIndex(String s)
	{
		return sheets.getSheetIndex(s);
	}

	public int getSheetRangeIndex(String s, String s1)
	{
		return sheets.getSheetRangeIndex(s, s1);
	}

    /**
     * Fails unless the workbook resolves s to a range name. The loop returns immediately the
     * position of the workbook name whose record is the same object as this sheet's own name s.
     * Otherwise it remembers the first name with text s and sheet index 0, and only if there is
     * none does it fall back to the position of the name that findByName returns.
     */
    public int getNameIndex(int i, String s)
	{
        DefinedNameElement definednameelement = context.getNamedObject(s);
        if(definednameelement.getNamedObjectType() != NamedObject.ReturnType.Range)
        {
            throw new ExcelWriterException("The specified Name is not a range.");
        } else
        {
            // A name of this sheet comes before a workbook name, and that before another sheet's.
            NamesElement names = context.getGlobalStream().getNames();
            NameElement local = stream == null ? null : stream.getNames().findByName(s);
            int global = -1;
            for(int k = 0; k < names.getCount(); k++)
            {
                NameElement name = (NameElement)names.getElement(k);
                if(local != null && name.getNameRecord() == local.getNameRecord())
                    return k;
                if(global == -1 && name.getName().equals(s) && name.getSheetIndex() == 0)
                    global = k;
            }
            return global != -1 ? global : names.findByName(s).getIndex();
        }
	}

	public String getSheetName(int i)
	{
		return sheets.getSheetRefName(i);
	}

	public String getNameText(int externsheetindex, int nameIndex)
	{
        return context.getNameText(externsheetindex, nameIndex);
	}

	/**
	 * null is ignored. The list allows duplicates, so a listener added twice receives each event
	 * twice.
	 */
	public void addListener(SheetRecordListener listener)
	{
        if(listener != null)
            listeners.add(listener);
	}

	public void removeListener(SheetRecordListener listener)
	{
        int i = listeners.indexOf(listener);
        if(i != -1)
            listeners.remove(i);
	}

	public int getExternIndex()
	{
        return getExternSheetIndex();
	}

	/**
	 * A new visitor is built for each call, and any exception from the walk is rethrown as
	 * ExcelWriterException with the same message.
	 */
	public void applyStreamVisitor()
	{
        StreamApplyVisitor streamapplyvisitor = new StreamApplyVisitor(this);
		try
		{
            sheetStream.accept(streamapplyvisitor);
		}
		catch(Exception exception)
		{
			throw new ExcelWriterException(exception.getMessage(), exception);
		}
	}

	public void onRecord(ModelChange modelchange)
	{
        sheets.onRecord(modelchange);
	}

	/**
	 * The change is stamped with this sheet's extern index before any listener sees it. Every
	 * entry must implement ListenerMarker or the cast throws, and only SheetRecordListener entries
	 * are called.
	 */
	public void notifyListeners(ModelChange modelchange)
	{
        Iterator iterator = listeners.iterator();
        modelchange.setIndex(getExternIndex());
        while(iterator.hasNext()) 
        {
            ListenerMarker listenermarker = (ListenerMarker)iterator.next();
            if(listenermarker instanceof SheetRecordListener)
                ((SheetRecordListener)listenermarker).onRecord(modelchange);
        }
	}

	/**
	 * Only listeners that implement DrawingOwner are asked to finish their drawings; the rest are
	 * skipped.
	 */
	public void finishDrawings()
	{
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			ListenerMarker listenermarker = (ListenerMarker)iterator.next();
			if(listenermarker instanceof DrawingOwner)
				((DrawingOwner)listenermarker).finishDrawing();
		}

	}

	public void visitRecords(RecordEvent recorditem)
	{
		for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			ListenerMarker listenermarker = (ListenerMarker)iterator.next();
			if(listenermarker instanceof RecordVisitor)
				((RecordVisitor)listenermarker).visit(recorditem);
		}

	}

	public SheetHelper getHelper()
	{
		return ensureHelper();
	}

	SheetHelper ensureHelper()
	{
		if(helper == null)
			helper = new SheetHelper(this);
		return helper;
	}

	/**
	 * null counts as empty, and more than 22 characters throws before anything changes. Empty text
	 * stores hash 0, while other text stores the PasswordHasher hash. The protection records are
	 * rebuilt, and then every chart in the items list is protected as well.
	 */
	public void setPassword(String s)
	{
        if(s == null)
            s = "";
        if(s.length() > 22)
            throw new ExcelWriterException("The password is limited to 22 characters.");
        int i = 0;
		if(s.length() > 0)
            i = PasswordHasher.computeHash(s);
        sheetStream.getProtection().createRecords(i);
        applyProtection(true);
	}

	/**
	 * Drops the sheet's protection records and those of every chart in the items list.
	 */
	public void unprotect()
	{
        sheetStream.getProtection().clearChildren();
        applyProtection(false);
	}

	public int getPasswordHash()
	{
        return sheetStream.getProtection().getPasswordHash();
	}

	/**
	 * Unlike setPassword, this writes only the sheet's protection records and leaves the charts as
	 * they are.
	 */
	public void setPasswordHash(int i)
	{
        sheetStream.getProtection().createRecords(i);
	}

	public boolean isProtected()
	{
        ElementProtection protrecord = sheetStream.getProtection();
        return protrecord.isLocked();
	}

    /**
     * getItems() is called first, so items is never null here. Each chart's own chart-sheet stream
     * is then protected with hash -1 or cleared.
     */
    private void applyProtection(boolean flag)
	{
        getItems();
        if(items != null)
        {
            for(int i = 0; i < items.size(); i++)
            {
                ChartShape chartelement = items.get(i);
                if(flag)
                    chartelement.getChart().getChartsheetStream().getProtection().createRecords(-1);
                else
                    chartelement.getChart().getChartsheetStream().getProtection().clearChildren();
            }

        }
	}

	/**
	 * The importer gets a region that runs from the given cell to the sheet's far row and column
	 * edges.
	 */
	public SheetArea importData(DataCursor datacursor, CellModel cell, ImportOptions importoptions)
	{
        WorksheetRegion region = new WorksheetRegion(this, cell);
        return DataImporter.importData(region, datacursor, importoptions);
	}

	public void insertColumn(int i, com.zenbelia.excelwriter.Style.ColumnInsertBehavior columninsertbehavior, com.zenbelia.excelwriter.Style.ColumnInsertBehavior columninsertbehavior1)
	{
        getCellDataModel().insertColumn(i, columninsertbehavior, columninsertbehavior1);
	}

    public void insertRow(int i, com.zenbelia.excelwriter.Style.RowInsertBehavior rowinsertbehavior, com.zenbelia.excelwriter.Style.RowInsertBehavior rowinsertbehavior1)
	{
        getCellDataModel().insertRow(i, rowinsertbehavior, rowinsertbehavior1);
	}

	public boolean isBuiltin(int i)
	{
		return sheets.isMultiSheetRef(i);
	}

	public boolean isExternalSheet(int i)
	{
		return sheets.isExternalSheet(i);
	}

	/**
	 * j is a count that becomes an exclusive end, capped at 65536: (10, 3) groups rows 10, 11 and
	 * 12. Each row's outline level rises by one but not above 7, its collapsed and hidden flags
	 * both take flag, and the gutter is widened for the new level.
	 */
	public void groupRows(int i, int j, boolean flag)
	{
		if(i > 65535)
			throw new ExcelWriterException((new StringBuffer()).append("The stating index must be 0 <= ").append(i).append(" <= 65535").toString());
        j = Math.min(i + j, 65536);
        for(; i < j; i++)
		{
			RowData rowData = getRowModel(i);
			int k = rowData.getOutlineLevel();
            if(k < 7)
                rowData.setOutlineLevel(k + 1);
            rowData.setCollapsedFlags(flag);
            rowData.setHidden(flag);
            raiseGutter(true, rowData.getOutlineLevel());
		}

	}

	public void groupColumns(int i, int j, boolean flag)
	{
		if(i > 255)
			throw new ExcelWriterException((new StringBuffer()).append("The stating index must be 0 <= ").append(i).append(" <= 255").toString());
        j = Math.min(i + j, 256);
        for(; i < j; i++)
		{
			ColumnModel columnModel = getColumnModel(i);
			int k = columnModel.getOutlineLevel();
            if(k < 7)
                columnModel.setOutlineLevel(k + 1);
            columnModel.setCollapsed(flag);
            columnModel.setHidden(flag);
            raiseGutter(false, columnModel.getOutlineLevel());
		}

	}

	/**
	 * The GUTS record counts the outline levels shown (deepest level plus one) and sizes the
	 * gutter for them: row values first, then column values.
	 */
	private void raiseGutter(boolean rows, int level)
	{
		// The values here only grow. For rows, level 1 sets the third value to 2 and the first to
		// 29 + 12 = 41, and a lower level later leaves them alone.
		FourIntRecord guts = stream.getPageSetup().getRowBreakRecord();
		if(rows && level + 1 > guts.getThirdValue())
		{
			guts.setThirdValue(level + 1);
			guts.setFirstValue(29 + 12 * level);
		}
		else if(!rows && level + 1 > guts.getFourthValue())
		{
			guts.setFourthValue(level + 1);
			guts.setSecondValue(29 + 12 * level);
		}
	}

	/**
	 * Lowers each row's outline level by one, leaves rows at level 0 alone, and clears the
	 * collapsed flags when a row reaches 0. Hidden flags and the gutter values are left unchanged.
	 */
	public void ungroupRows(int i, int j)
	{
		if(i > 65535)
			throw new ExcelWriterException((new StringBuffer()).append("The stating index must be 0 <= ").append(i).append(" <= 65535").toString());
        j = Math.min(i + j, 65536);
        for(; i < j; i++)
		{
			RowData rowdata = getRowModel(i);
			int k = rowdata.getOutlineLevel();
			if(k > 0)
			{
				rowdata.setOutlineLevel(k - 1);
                if(k - 1 == 0)
                    rowdata.setCollapsedFlags(false);
			}
		}

	}

	public void ungroupColumns(int i, int j)
	{
		if(i > 255)
			throw new ExcelWriterException((new StringBuffer()).append("The stating index must be 0 <= ").append(i).append(" <= 255").toString());
        j = Math.min(i + j, 256);
        for(; i < j; i++)
		{
			ColumnModel columnmodel = getColumnModel(i);
			int k = columnmodel.getOutlineLevel();
			if(k > 0)
			{
				columnmodel.setOutlineLevel(k - 1);
                if(k - 1 == 0)
                    columnmodel.setCollapsed(false);
			}
		}

	}

	/**
	 * Covers rows i to i + j - 1, so a j of 0 or less changes nothing.
	 */
	public void setRowsHidden(int i, int j, boolean flag)
	{
        for(int k = i; k < i + j; k++)
            getRowModel(k).setHidden(flag);
	}

	public void setColumnsHidden(int i, int j, boolean flag)
	{
        for(int k = i; k < i + j; k++)
            getColumnModel(k).setHidden(flag);
	}

	public void autoFitRows(int i, int j)
	{
        for(int k = i; k < i + j; k++)
            getRowModel(k).autoFitHeight();
	}

	public void autoFitColumns(int i, int j)
	{
        for(int k = i; k < i + j; k++)
            getColumnModel(k).autoFitColumn();
	}

	public void setSummaryRowsLocation(Worksheet.SummaryRowsLocation location)
	{
		stream.getPageSetup().getGridset().setSummaryBelow(location == Worksheet.SummaryRowsLocation.Below);
	}

	public Worksheet.SummaryRowsLocation getSummaryRowsLocation()
	{
		return stream.getPageSetup().getGridset().isSummaryBelow() ? Worksheet.SummaryRowsLocation.Below : Worksheet.SummaryRowsLocation.Above;
	}

	public void setSummaryColumnsLocation(Worksheet.SummaryColumnsLocation location)
	{
		stream.getPageSetup().getGridset().setSummaryRight(location == Worksheet.SummaryColumnsLocation.Right);
	}

	public Worksheet.SummaryColumnsLocation getSummaryColumnsLocation()
	{
		return stream.getPageSetup().getGridset().isSummaryRight() ? Worksheet.SummaryColumnsLocation.Right : Worksheet.SummaryColumnsLocation.Left;
	}

    /**
     * The visibility value is narrowed to a byte, and getVisibility maps the stored byte back
     * through findByValue.
     */
    public void setVisibility(Worksheet.SheetVisibility visibility)
    {
        boundSheet.setHiddenState((byte)visibility.getValue());
	}

	public Worksheet.SheetVisibility getVisibility()
	{
		return Worksheet.SheetVisibility.findByValue(boundSheet.getHiddenState());
	}

	/**
	 * Points are stored in twentieths, truncated: 12.75 becomes 255, and getDefaultRowHeight
	 * divides by 20 again. The record's first option is set from isCustomHeight.
	 */
	public void setDefaultRowHeight(double d)
	{
        FlagsIndexRecord flagsindexrecord = sheetStream.getPageSetup().getColumnBreakRecord();
		int i = (int)(d * 20D);
        flagsindexrecord.setValue(i);
        flagsindexrecord.setOptionOne(isCustomHeight(i));
	}

	/**
	 * Compares the height with the font height of the default style, found through the style's XF
	 * record and then the font table.
	 */
	private boolean isCustomHeight(int i)
	{
		int j = context.getStyles().getDefaultStyle().getStyleIndex();
        CellXf cellxf = (CellXf)context.getXfs().getRecordAt(j).getRecord();
        CellFormat cellformat = (CellFormat)context.getFonts().getFontRecord(cellxf.getFontIndex()).getRecord();
        int k = cellformat.getHeight();
		if(k + 2.75D <= i && k > i - 2.75D)
			return false;
		return true;
	}

    public double getDefaultRowHeight()
	{
        return (double)sheetStream.getPageSetup().getColumnBreakRecord().getValue() / 20D;
	}

	public void setDefaultColumnWidthPoints(double d)
	{
        getColumnSet().setWidthPoints(d);
	}

	public double getDefaultColumnWidthPoints()
	{
        return UnitConverter.pixelsToPoints(getColumnSet().getMaxDigitWidth() * getDefaultColumnWidth());
	}

	public void setDefaultColumnWidth(double d)
	{
        getColumnSet().setWidth(d);
	}

	public double getDefaultColumnWidth()
	{
        return getColumnSet().getWidth();
	}

	public FontMetrics2 getFontMetrics()
	{
        return getColumnSet().getFontMetrics();
	}

	/**
	 * Works only with this sheet's own names. It returns null when the stream has no names element
	 * and throws IllegalArgumentException for an unknown name. The first byte of the name's
	 * formula tokens decides how the rest is read into a range.
	 */
	public DefinedNameElement getNamedObject(String s)
	{
		FormulaRange formularange = null;
		DefinedNameElement definednameelement = null;
          if(stream.getNames() != null)
          {
              NameElement nameelement = stream.getNames().findByName(s);
              if(nameelement == null)
                  throw new IllegalArgumentException((new StringBuffer()).append("The Name ").append(s).append(" does not exist in the worksheet.  If the name is a global name, it must be accessed through the Workbook interface.").toString());
              byte formula[] = nameelement.getFormulaTokens();
              switch(formula[0])
              {
              case 23:
                  StringUtils.latin1DecodeRange(formula, 4, formula.length - 4);
                  break;

              // The bytes after the first are parsed into a token list. A 3D area at position 0
              // becomes the range and carries the name element, and later 3D areas and 3D
              // references are added to it with addAreasFrom.
              case 41: // ')'
                  byte tokenBytes[] = new byte[formula.length - 1];
                  System.arraycopy(formula, 1, tokenBytes, 0, formula.length - 1);
                  DataBuffer tokenBuffer = new DataBuffer(tokenBytes);
                  ParsedExpressionToken parser = new ParsedExpressionToken(tokenBuffer, this);
                  Vector tokens = parser.getParsedTokens();
                  int i = -1;
                  Iterator iterator = tokens.iterator();
                  while(iterator.hasNext())
                  {
                      i++;
                      FormulaRange formularange1 = null;
                      Token token = (Token)iterator.next();
                      if(token instanceof Area3DReference)
                      {
                          Area3DReference areaRef = (Area3DReference)token;
                          if(i == 0)
                          {
                              formularange = new FormulaRange(context, areaRef, nameelement);
                              continue;
                          }
                          formularange1 = new FormulaRange(context, (Area3DReference)token, null);
                      }
                      else if(token instanceof Reference3DPtg2)
                          formularange1 = new FormulaRange(context, (Reference3DPtg2)token, null);
                      // Operator tokens (the union) add no cells.
                      if(formularange1 == null)
                          continue;
                      if(formularange == null)
                          formularange = formularange1;
                      else
                          formularange.addAreasFrom(formularange1);
                  }

                  break;

              case 58: // ':'
                  byte refBytes[] = new byte[formula.length - 1];
                  System.arraycopy(formula, 1, refBytes, 0, formula.length - 1);
                  formularange = new FormulaRange(context, new Reference3DPtg2(new DataBuffer(refBytes), null), nameelement);
                  break;

              case 91: // '['
              case 59: // ';'
                  byte areaBytes[] = new byte[formula.length - 1];
                  System.arraycopy(formula, 1, areaBytes, 0, formula.length - 1);
                  DataBuffer buffer = new DataBuffer(areaBytes);
                  Area3DReference area = new Area3DReference(buffer, null);
                  formularange = new FormulaRange(context, area, nameelement);
                  break;

              default:
                  throw new ExcelWriterException((new StringBuffer()).append("The name, ").append(s).append(", contains an unsupported ptg type:").append(Integer.toHexString(formula[0])).toString());
              }
              definednameelement = new DefinedNameElement(formularange, nameelement);
          }
        return definednameelement;
	}

	/**
	 * Looks first at names added through addRangeName, then at the sheet's stream names, whose
	 * range comes from the named object's value.
	 */
	public FormulaRange findRange(String s)
	{
		FormulaRange formularange = getRangeName(s);
		if(formularange == null && stream.getNames().findByName(s) != null)
			formularange = ((RangeImpl)getNamedObject(s).getValue()).getCellRange();
		return formularange;
	}

	public boolean isColumnHidden(int i)
	{
		return getColumnSet().isColumnHidden(i);
	}

	public SheetArea getArea(CellRect cellrect)
	{
		return getArea(cellrect.getFirstRow(), cellrect.getFirstCol(), cellrect.getRowCount(), cellrect.getColCount());
	}

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class worksheetClass;
    /**
     * Gives the data importer a region anchored at one cell: 256 minus its column in columns and
     * 65537 minus its row in rows. For example, a cell at row 10, column 2 gives 254 columns and
     * 65527 rows. getCell and subArea pass their arguments to the sheet unchanged, so they are
     * absolute sheet positions, not offsets from the anchor.
     */
    class WorksheetRegion implements Region
    {
        private int row;
        private int column;
        private SheetModel worksheet;

        public WorksheetRegion(SheetModel sheetModel, CellModel cell)
        {
            worksheet = sheetModel;
            row = cell.getRow();
            column = cell.getColumn();
        }

        public CellModel getCell(int i, int j)
        {
            return worksheet.getCell(i, j);
        }

        public int getColCount()
        {
            return 256 - column;
        }

        public int getFirstCol()
        {
            return column;
        }

        public int getFirstRow()
        {
            return row;
        }

        public int getRowCount()
        {
            return 65537 - row;
        }

        public SheetArea subArea(int i, int j, int k, int l)
        {
            return worksheet.getArea(i, j, k, l);
        }
    }
}
