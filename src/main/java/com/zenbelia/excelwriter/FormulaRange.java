/*
 * Turns a reference formula, or a given rectangle, into a list of sheet areas, then applies
 * values, styles and merging across their cells. The text constructor parses the formula,
 * optionally binds it to a name record, and chooses by the root token's ptg type how the areas are
 * collected. A 3D reference gives one area per sheet, a union one per operand, and an intersection
 * the overlaps of adjacent pairs. Cells are visited through CellIterator area by area in list
 * order, and most single-value methods act only on the first area's first cell. After the text
 * constructor, the range listens to sheet 0 and, on a change, shifts its areas and rewrites the
 * formula text, bytes and name record.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;
import java.util.Vector;

class FormulaRange implements SheetRecordListener {
    /**
     * Areas in the order they were added; cell iteration, centerCells and toFormulaString all
     * follow this order. For a root intersection it is replaced by mergedAreas.
     */
    private Vector areas;
    /**
     * Receives the overlaps built by computeIntersections.
     */
    private Vector mergedAreas;
    private Range range;
    private ExcelReader sheet;
    private CommentShape format;
    /**
     * Index into the extern sheet table. getFirstSheet and getLastSheet resolve it on each call,
     * so they need externSheet, which only the 3D collection paths set.
     */
    private int externIndex;
    private ExternSheetElement externSheet;
    private String formulaText;
    /**
     * Set only by the text constructor and onRecord, and read by setName and nameFormula.
     */
    private byte[] formulaBytes;
    private Token formula;
    private NameElement name;
    private int firstCol;
    private int firstRow;
    private int lastCol;
    private int lastRow;
    private int width;
    private int height;
    private int firstSheet;
    private int lastSheet;
    private BorderApplier rangeCache;
    private byte ptgType;
    /**
     * In the text constructor, -1 means the formula is parsed against the workbook, otherwise
     * against that sheet. The other constructors leave it at 0.
     */
    private int sheetIndex;

    // Walks the cells of every area, one area after the other
    private class CellIterator implements Iterator {
        private Iterator areaIterator;
        private Iterator cellIterator;
        /**
         * With no areas, cellIterator stays null, which hasNext treats as exhausted.
         */
        CellIterator(Vector v)
        {
            this.areaIterator = null;
            this.areaIterator = v.iterator();
            if(this.areaIterator.hasNext())
                this.cellIterator = ((SheetArea)this.areaIterator.next()).iterator();
        }

        public boolean hasNext()
        {
            if(this.cellIterator == null)
                return false;
            // Skips areas that yield no cells, so an empty area in the middle does not end the
            // walk.
            while(!this.cellIterator.hasNext() && this.areaIterator.hasNext())
                this.cellIterator = ((SheetArea)this.areaIterator.next()).iterator();
            return this.cellIterator.hasNext();
        }

        /**
         * Does not move on to the next area by itself, so callers must call hasNext before each
         * next, as every loop here does.
         */
        public Object next()
        {
            return this.cellIterator.next();
        }

        public void remove()
        {
            throw new RuntimeException("Not implemented");
        }
    }


    /**
     * Builds one area from a known rectangle, with no formula, name or extern sheet.
     * getFirstSheet, getLastSheet, getExternCount and setName rely on state this path does not
     * set.
     */
    public FormulaRange(ExcelReader context, MergeCellsElement mergeCells, CellDataModel cellStateTable, int col, int row, int width, int height)
    {
        this.areas = new Vector();
        this.mergedAreas = new Vector();
        this.format = null;
        this.sheet = context;
        SheetArea area = new SheetArea(cellStateTable, mergeCells, null, col, row, width, height);
        this.areas.add(area);
    }

    /**
     * The name is stored before the areas are built, so each area is linked to it and the name's
     * coordinates are updated.
     */
    public FormulaRange(ExcelReader context, Area3DReference aref, NameElement nameElement)
    {
        this.areas = new Vector();
        this.mergedAreas = new Vector();
        this.format = null;
        this.name = nameElement;
        addCellsFromRef(context, aref);
    }

    public FormulaRange(ExcelReader context, Reference3DPtg2 aref, NameElement nameElement)
    {
        this.areas = new Vector();
        this.mergedAreas = new Vector();
        this.format = null;
        this.name = nameElement;
        addCellsFromArea(context, aref);
    }

    /**
     * Adds one area per sheet from firstSheet to lastSheet, each with the same rectangle; the loop
     * bound reduces to lastSheet. Example: an extern entry covering sheets 1 to 3 yields three
     * areas.
     */
    private void addCellsFromRef(ExcelReader sheet2, Area3DReference aref)
    {
        this.sheet = sheet2;
        this.externIndex = aref.getOperandCount();
        this.externSheet = sheet2.getWorkbookElement().getGlobalStream().getExternSheet();
        this.firstSheet = this.externSheet.firstSheetAt(this.externIndex);
        this.lastSheet = this.externSheet.lastSheetAt(this.externIndex);
        int sheetCount = (this.lastSheet - this.firstSheet) + 1;
        for(int i = this.firstSheet; i <= (this.lastSheet - this.firstSheet) + this.firstSheet; i++)
        {
            SheetModel worksheet = this.sheet.getSheetCache().getSheet(i);
            CellDataModel cellStateTable = worksheet.getCellDataModel();
            this.firstCol = aref.getRowFirst();
            this.firstRow = aref.getColFirst();
            this.lastCol = aref.getRowLast();
            this.lastRow = aref.getColLast();
            this.width = (this.lastCol - this.firstCol) + 1;
            this.height = (this.lastRow - this.firstRow) + 1;
            // The name gets the rectangle's corners, each first value and that value plus the
            // extent minus one. For example, first 2 and width 3 give 2 and 4.
            if(this.name != null)
                this.name.setCoordinates(this.firstCol, this.firstRow, (this.firstCol + this.width) - 1, (this.firstRow + this.height) - 1);
            this.width = (this.lastCol - this.firstCol) + 1;
            this.height = (this.lastRow - this.firstRow) + 1;
            SheetArea area = new SheetArea(cellStateTable, worksheet.getMergeCells(), this.name, this.firstCol, this.firstRow, this.width, this.height);
            this.areas.add(area);
        }

    }

    /**
     * Same per-sheet walk as addCellsFromRef, but each area is a single cell taken from the
     * token's two coordinates.
     */
    private void addCellsFromArea(ExcelReader sheet2, Reference3DPtg2 aref)
    {
        this.sheet = sheet2;
        this.externIndex = aref.getIxti();
        this.externSheet = sheet2.getWorkbookElement().getGlobalStream().getExternSheet();
        this.firstSheet = this.externSheet.firstSheetAt(this.externIndex);
        this.lastSheet = this.externSheet.lastSheetAt(this.externIndex);
        int sheetCount = (this.lastSheet - this.firstSheet) + 1;
        for(int i = this.firstSheet; i <= (this.lastSheet - this.firstSheet) + this.firstSheet; i++)
        {
            SheetModel worksheet = this.sheet.getSheetCache().getSheet(i);
            CellDataModel cellStateTable = worksheet.getCellDataModel();
            this.firstCol = aref.getRow();
            this.firstRow = aref.getCol();
            this.width = 1;
            this.height = 1;
            if(this.name != null)
                this.name.setCoordinates(this.firstCol, this.firstRow, (this.firstCol + this.width) - 1, (this.firstRow + this.height) - 1);
            SheetArea area = new SheetArea(cellStateTable, worksheet.getMergeCells(), this.name, this.firstCol, this.firstRow, this.width, this.height);
            this.areas.add(area);
        }

    }

    /**
     * Covers one rectangle on sheet i only. The area itself is not linked to the name, although
     * the name's coordinates are still updated.
     */
    private void addCellFromRef(ExcelReader sheet2, AreaReference aref, int i)
    {
        this.firstSheet = i;
        this.lastSheet = i;
        this.sheet = sheet2;
        SheetModel worksheet = this.sheet.getSheetCache().getSheet(i);
        CellDataModel cellStateTable = worksheet.getCellDataModel();
        this.firstCol = aref.getRowFirst();
        this.firstRow = aref.getColFirst();
        this.lastCol = aref.getRowLast();
        this.lastRow = aref.getColLast();
        this.width = (this.lastCol - this.firstCol) + 1;
        this.height = (this.lastRow - this.firstRow) + 1;
        if(this.name != null)
            this.name.setCoordinates(this.firstCol, this.firstRow, (this.firstCol + this.width) - 1, (this.firstRow + this.height) - 1);
        SheetArea area = new SheetArea(cellStateTable, worksheet.getMergeCells(), null, this.firstCol, this.firstRow, this.width, this.height);
        this.areas.add(area);
    }

    /**
     * Single-cell counterpart of addCellFromRef, for a ReferencePtg on sheet i.
     */
    private void addCellFromOffset(ExcelReader sheet2, ReferencePtg ref, int i)
    {
        this.firstSheet = i;
        this.lastSheet = i;
        this.sheet = sheet2;
        SheetModel worksheet = this.sheet.getSheetCache().getSheet(i);
        CellDataModel cellStateTable = worksheet.getCellDataModel();
        this.firstCol = ref.getRow();
        this.firstRow = ref.getCol();
        this.width = 1;
        this.height = 1;
        if(this.name != null)
            this.name.setCoordinates(this.firstCol, this.firstRow, (this.firstCol + this.width) - 1, (this.firstRow + this.height) - 1);
        SheetArea area = new SheetArea(cellStateTable, worksheet.getMergeCells(), null, this.firstCol, this.firstRow, this.width, this.height);
        this.areas.add(area);
    }

    /**
     * Parses s as a reference formula against sheet i, or against the workbook when i is -1, and
     * collects its areas. An empty s throws from charAt before parsing.
     */
    public FormulaRange(ExcelReader context, String s, String rangeName, int i)
    {
        this.areas = new Vector();
        this.mergedAreas = new Vector();
        this.format = null;
        this.sheet = context;
        this.sheetIndex = i;
        Object obj = null;
        if(this.sheetIndex != -1)
            obj = this.sheet.getSheet(this.sheetIndex);
        else
            obj = this.sheet;
        FormulaParserApi parser = new FormulaParser(((Workbook2) (obj)), true, true);
        // A missing leading '=' is added, so s and '=' + s parse the same.
        if(s.charAt(0) != '=')
        {
            this.formulaText = "=";
            this.formulaText = this.formulaText + s;
        } else
        {
            this.formulaText = s;
        }
        parser.parse(this.formulaText);
        this.formula = parser.getRoot();
        this.formula.setValueClass(Token.ValueClass.REFERENCE);
        this.formulaBytes = parser.getInfoBytes();
        // The new name record is added to the globals' names and its element gets the range name.
        // A name given again in the same scope takes over its earlier record.
        if(rangeName != null)
        {
            NamesElement names = this.sheet.getWorkbookElement().getGlobalStream().getNames();
            NameElement nameElement = names.findByName(rangeName);
            // Sheet indexes in a name record are stored one higher, so a workbook name (i = -1)
            // matches index 0 and sheet 2 matches 3. Any other mismatch creates a new record.
            if(nameElement == null || nameElement.getSheetIndex() != i + 1)
            {
                NameRecord nr = (NameRecord)StandardRecordFactory.getInstance().createRecord((short)24);
                int j = names.addExternalName(nr);
                nameElement = (NameElement)names.getElement(j);
                nameElement.setRecord(nr);
                nameElement.setName(rangeName);
                // A sheet-level name is also added to that sheet's own names list.
                if(i != -1)
                {
                    nr.setSheetIndex(i + 1);
                    this.sheet.getSheet(i).getNames().addExternalName(nr);
                }
            }
            // Must come after parsing, because setName writes this range's formula bytes into the
            // record.
            setName(nameElement);
        }
        // The root token's ptg type decides how the cells are collected
        switch(this.formula.getType())
        {
        case 16: // '\020'
            this.ptgType = 16;
            addFromPtgList(context, (UnionPtg)this.formula);
            break;

        // Types 58 and 59 pass the single-sheet check before collecting, and 91 shares 59's path.
        // 69 and 37 share the rectangle path on sheet i, and 36 uses the single-cell one.
        case 58: // ':'
            this.ptgType = 58;
            addValidatedArea(context, s, i);
            break;

        case 15: // '\017'
            this.ptgType = 15;
            // Each operand becomes an area first; the adjacent pairs are then intersected and only
            // the overlaps are kept.
            addFromPtgs(context, (IntersectionOperator)this.formula);
            computeIntersections(context);
            this.areas = this.mergedAreas;
            break;

        case 91: // '['
            this.ptgType = 91;
            addValidatedRef(context, s, i);
            break;

        case 69: // 'E'
            this.ptgType = 69;
            addValidatedCell(context, s, i);
            break;

        case 37: // '%'
            this.ptgType = 37;
            addValidatedCell(context, s, i);
            break;

        case 59: // ';'
            this.ptgType = 59;
            addValidatedRef(context, s, i);
            break;

        case 36: // '$'
            this.ptgType = 36;
            addValidatedOffset(context, s, i);
            break;

        default:
            throw new ExcelWriterException((new StringBuffer()).append("Unsupported ptg type, 0x").append(Integer.toHexString(this.formula.getType())).toString());
        }
        // The internal SUPBOOK record is added after the areas are built, with the current sheet
        // count, when the workbook has none yet.
        if(this.sheet.getWorkbookElement().getGlobalStream().getSupbooks().getChildCount() == 0)
        {
            SupBook externSheetRecord = (SupBook)StandardRecordFactory.getInstance().createRecord((short)430);
            this.sheet.getWorkbookElement().getGlobalStream().getSupbooks().addSupbookRecord(externSheetRecord);
            externSheetRecord.setSheetCount((short)this.sheet.getSheetCache().getSheetCount());
        }
        // Registered on sheet 0 whatever the scope; onRecord matches each change's source sheet
        // against the areas itself.
        this.sheet.getSheet(0).addListener(this);
    }

    private void addValidatedRef(ExcelReader context, String s, int i)
    {
        // For a sheet-level range, the extern entry must name exactly sheet i; another single
        // sheet or a span of sheets throws. Workbook ranges skip the check.
        if(i != -1)
        {
            int j = ((Area3DReference)this.formula).getOperandCount();
            ExternSheetElement externSheetElement = this.sheet.getWorkbookElement().getGlobalStream().getExternSheet();
            int k = externSheetElement.firstSheetAt(j);
            int l = externSheetElement.lastSheetAt(j);
            if(k == l)
            {
                if(k != i)
                    throw new ExcelWriterException((new StringBuffer()).append("The formula, '").append(s).append("' refers to a another worksheet, worksheet ").append(k).append(".  To create a global Range call 'Workbook.crateRange()', or to create a local Range on that worksheet, call 'createRange' on that worksheet").toString());
            } else
            {
                throw new ExcelWriterException((new StringBuffer()).append("The formula, '").append(s).append("' refers to a multiple worksheets.  To create a 3D Range call 'Workbook.crateRange()'").toString());
            }
        }
        addCellsFromRef(context, (Area3DReference)this.formula);
    }

    private void addValidatedArea(ExcelReader context, String s, int i)
    {
        // Same check as addValidatedRef, applied to a single-cell 3D token.
        if(i != -1)
        {
            int j = ((Reference3DPtg2)this.formula).getIxti();
            ExternSheetElement externSheetElement = this.sheet.getWorkbookElement().getGlobalStream().getExternSheet();
            int k = externSheetElement.firstSheetAt(j);
            int l = externSheetElement.lastSheetAt(j);
            if(k == l)
            {
                if(k != i)
                    throw new ExcelWriterException((new StringBuffer()).append("The formula, '").append(s).append("' refers to a another worksheet, worksheet ").append(k).append(".  To create a global Range call 'Workbook.crateRange()', or to create a local Range on that worksheet, call 'createRange' on that worksheet").toString());
            } else
            {
                throw new ExcelWriterException((new StringBuffer()).append("The formula, '").append(s).append("' refers to a multiple worksheets.  To create a 3D Range call 'Workbook.crateRange()'").toString());
            }
        }
        addCellsFromArea(context, (Reference3DPtg2)this.formula);
    }

    private void addValidatedCell(ExcelReader context, String s, int i)
    {
        // Without a sheet in the token the cells cannot be placed, so a workbook-level request (i
        // = -1) is rejected.
        if(i == -1)
        {
            throw new ExcelWriterException((new StringBuffer()).append("The formula ").append(s).append(" is a local formula because it does not reference a worksheet.  Local references must be created through 'Worksheet.createRange()'").toString());
        } else
        {
            addCellFromRef(context, (AreaReference)this.formula, i);
            return;
        }
    }

    private void addValidatedOffset(ExcelReader context, String s, int i)
    {
        if(i == -1)
            throw new ExcelWriterException((new StringBuffer()).append("The formula ").append(s).append(" is a local formula because it does not reference a worksheet.  Local references must be created through 'Worksheet.createRange()'").toString());
        addCellFromOffset(context, (ReferencePtg)this.formula, i);
    }

    /**
     * Each operand goes through addFromPtg, so nested unions and intersections are flattened into
     * this range's areas.
     */
    private void addFromPtgList(ExcelReader context, UnionPtg unionPtg)
    {
        int count = unionPtg.getChildCount();
        for(int i = 0; i < count; i++)
            addFromPtg(context, unionPtg.getChild(i));

    }

    /**
     * Intersects two areas, taking the larger first bound and the smaller last bound on each axis.
     */
    private SheetArea intersectArea(ExcelReader sheet, SheetArea first, SheetArea second)
    {
        int firstRow1 = first.getFirstCol();
        int firstCol1 = first.getFirstRow();
        int lastRow1 = (firstRow1 + first.getColCount()) - 1;
        int lastCol1 = (firstCol1 + first.getRowCount()) - 1;
        int firstRow2 = second.getFirstCol();
        int firstCol2 = second.getFirstRow();
        int lastRow2 = (firstRow2 + second.getColCount()) - 1;
        int lastCol2 = (firstCol2 + second.getRowCount()) - 1;
        // Example: bounds 2..5 and 4..8 give a maximum first bound of 4 and a minimum last bound
        // of 5, an overlap of 2. The result lies on the first area's sheet.
        int firstCol = Math.max(firstRow1, firstRow2);
        int firstRow = Math.max(firstCol1, firstCol2);
        int lastCol = Math.min(lastRow1, lastRow2);
        int lastRow = Math.min(lastCol1, lastCol2);
        SheetArea resultArea = new SheetArea(this.sheet.getSheetCache().getSheet(first.getSheetIndex()).getCellDataModel(), this.sheet.getSheetCache().getSheet(first.getSheetIndex()).getMergeCells(), null, firstRow, firstCol, (lastRow - firstRow) + 1, (lastCol - firstCol) + 1);
        return resultArea;
    }

    /**
     * Works on adjacent pairs only: with areas A, B and C on one sheet it keeps A∩B and B∩C, not
     * their common overlap. A pair on different sheets adds nothing. Fewer than two areas leave
     * mergedAreas empty, and the constructor then makes that empty list the range's areas.
     */
    private void computeIntersections(ExcelReader context)
    {
        SheetArea areaArray[] = getAreas();
        if(areaArray.length < 2)
            return;
        SheetArea previous = areaArray[0];
        int max = areaArray.length;
        for(int i = 0; i < max; i++)
        {
            SheetArea current = areaArray[i];
            if(i == 0)
                continue;
            if(previous.getSheetIndex() == current.getSheetIndex())
            {
                SheetArea testArea = intersectArea(context, previous, current);
                this.mergedAreas.add(testArea);
            }
            previous = current;
        }

    }

    /**
     * Used for a root intersection and for one nested in a list; only the root case is followed by
     * computeIntersections.
     */
    private void addFromPtgs(ExcelReader context, IntersectionOperator intersection)
    {
        int count = intersection.getChildCount();
        for(int i = 0; i < count; i++)
            addFromPtg(context, intersection.getChild(i));

    }

    private void addFromPtg(ExcelReader context, Token ptg)
    {
        // Inside a list or intersection, only union, intersection and the two 3D reference types
        // are accepted; anything else throws with its hex type.
        switch(ptg.getType())
        {
        case 16: // '\020'
            addFromPtgList(context, (UnionPtg)ptg);
            break;

        case 15: // '\017'
            addFromPtgs(context, (IntersectionOperator)ptg);
            break;

        case 59: // ';'
            addCellsFromRef(context, (Area3DReference)ptg);
            break;

        case 58: // ':'
            addCellsFromArea(context, (Reference3DPtg2)ptg);
            break;

        default:
            throw new ExcelWriterException((new StringBuffer()).append("Unsupported ptg type: ").append(Integer.toHexString(ptg.getType())).toString());
        }
    }

    public byte[] getFormulaBytes()
    {
        return this.formulaBytes;
    }

    public Range getRange()
    {
        // Created once and reused by later calls.
        if(this.range == null)
            this.range = new RangeImpl(this);
        return this.range;
    }

    public int getFirstSheet()
    {
        // Read from the extern table on every call rather than from the firstSheet field, which
        // the non-3D paths set directly.
        return this.externSheet.firstSheetAt(this.externIndex);
    }

    public int getLastSheet()
    {
        return this.externSheet.lastSheetAt(this.externIndex);
    }

    public int getExternCount()
    {
        return this.externSheet.getCount();
    }

    public int getExternIndex()
    {
        return this.externIndex;
    }

    public void applyStyle(CellFormat2 cellFormat)
    {
        // Sets the same format object on every cell of every area. clearStyle instead calls
        // applyStyle on each cell.
        for(Iterator iterator = cellIterator(); iterator.hasNext(); ((CellModel)iterator.next()).setStyle(cellFormat));
    }

    public Iterator cellIterator()
    {
        return new CellIterator(this.areas);
    }

    // Centers the first cell of each area, clears the other cells and registers the areas as merged
    public void centerCells()
    {
        Iterator iterator = cellIterator();
        Iterator areaIterator = this.areas.iterator();
        if(!areaIterator.hasNext())
            return;
        SheetArea area = (SheetArea)areaIterator.next();
        int firstCol = area.getFirstCol();
        int firstRow = area.getFirstRow();
        while(iterator.hasNext())
        {
            CellModel cell = (CellModel)iterator.next();
            // The iterator visits areas in list order, so after one area's top-left cell is
            // centred the target moves to the next area's top-left. Every other cell loses its
            // value.
            if(cell.getColumn() == firstCol && cell.getRow() == firstRow)
            {
                cell.getStyle().setHorizontalAlignment(Style.HAlign.Center);
                if(areaIterator.hasNext())
                {
                    SheetArea nextArea = (SheetArea)areaIterator.next();
                    firstCol = nextArea.getFirstCol();
                    firstRow = nextArea.getFirstRow();
                }
                continue;
            }
            cell.clearValue();
        }
        // Each area's rectangle is then registered as merged on its own sheet. With no areas the
        // method has already returned and nothing is merged.
        SheetArea areaArray[] = copyAreas();
        for(int i = 0; i < areaArray.length; i++)
            this.sheet.getSheetCache().getSheet(areaArray[i].getSheetIndex()).getMergeCells().addRange(areaArray[i].getRect());
    }

    /**
     * Returns a new array holding the same area objects, not copies; copyAreas builds its array
     * the same way.
     */
    public SheetArea[] getAreas()
    {
        SheetArea areaArray[] = new SheetArea[this.areas.size()];
        int i = 0;
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext();)
        {
            areaArray[i] = (SheetArea)iterator.next();
            i++;
        }

        return areaArray;
    }

    public SheetArea[] copyAreas()
    {
        SheetArea areaArray[] = new SheetArea[this.areas.size()];
        int i = 0;
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext();)
        {
            areaArray[i] = (SheetArea)iterator.next();
            i++;
        }

        return areaArray;
    }

    /**
     * Sums getRowCount over all areas, so areas of 3 and 4 give 7. getTotalHeight sums getColCount
     * the same way.
     */
    public int getTotalWidth()
    {
        int i = 0;
        SheetArea area;
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext(); i += area.getRowCount())
            area = (SheetArea)iterator.next();

        return i;
    }

    public int getTotalHeight()
    {
        int i = 0;
        SheetArea area;
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext(); i += area.getColCount())
            area = (SheetArea)iterator.next();

        return i;
    }

    public int getFirstRow()
    {
        // Reads the first area. With no areas, Vector.get throws ArrayIndexOutOfBoundsException,
        // and so do the other first-area and first-cell methods.
        return ((SheetArea)this.areas.get(0)).getFirstRow();
    }

    public int getFirstCol()
    {
        return firstArea().getFirstCol();
    }

    public void resetCells()
    {
        for(Iterator iterator = cellIterator(); iterator.hasNext(); ((CellModel)iterator.next()).clearValue());
    }

    public Object getValue()
    {
        // Only the first area's first cell is read; setValue likewise writes only that cell.
        return firstCell().getValue();
    }

    public void setValue(Object obj)
    {
        firstCell().setValue(obj);
    }

    private CellModel firstCell()
    {
        SheetArea area = (SheetArea)this.areas.get(0);
        int i = area.getFirstRow();
        int j = area.getFirstCol();
        return firstArea().getFirstCell();
    }

    public SheetArea firstArea()
    {
        return (SheetArea)this.areas.get(0);
    }

    public CommentShape getFormat()
    {
        // Returns the first cell's annotation; isFirstCellMerged likewise returns that cell's
        // isFormulaShared result.
        return firstCell().getAnnotation();
    }

    public boolean isFirstCellMerged()
    {
        return firstCell().isFormulaShared();
    }

    public BorderApplier getRangeCache()
    {
        // Built on first use from this range, the workbook palette and true, then kept until
        // setRangeCache replaces it.
        if(this.rangeCache == null)
            this.rangeCache = new BorderApplier(this, this.sheet.getPalette(), true);
        return this.rangeCache;
    }

    public SheetArea getArea(int i)
    {
        return (SheetArea)this.areas.get(i);
    }

    public int getAreaCount()
    {
        return this.areas.size();
    }

    public String toFormulaString()
    {
        // Joins each area's reference after a single '='. Two areas give '=' + first + ',' +
        // second, and no areas give just '='.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        sb.append("=");
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext();)
        {
            if(i > 0)
                sb.append(",");
            SheetArea area = (SheetArea)iterator.next();
            sb.append(area.getReference());
            i++;
        }

        return sb.toString();
    }

    public void addAreasFrom(FormulaRange other)
    {
        // Each area is rebuilt on this range's workbook sheet with the same index and extents and
        // no name, so this range holds new area objects rather than other's.
        SheetArea areaArray[] = other.copyAreas();
        for(int i = 0; i < areaArray.length; i++)
        {
            SheetArea area = areaArray[i];
            SheetModel worksheet = this.sheet.getSheetCache().getSheet(area.getSheetIndex());
            SheetArea copy = new SheetArea(worksheet.getCellDataModel(), worksheet.getMergeCells(), null, area.getFirstRow(), area.getFirstCol(), area.getRowCount(), area.getColCount());
            this.areas.add(copy);
        }

    }

    public void addArea(SheetArea area)
    {
        SheetModel worksheet = this.sheet.getSheetCache().getSheet(area.getSheetIndex());
        SheetArea copy = new SheetArea(worksheet.getCellDataModel(), worksheet.getMergeCells(), null, area.getFirstRow(), area.getFirstCol(), area.getRowCount(), area.getColCount());
        this.areas.add(copy);
    }

    public void setName(NameElement nameElement)
    {
        // Needs formula and formulaBytes, which only the text constructor and onRecord set. The
        // record's formula is replaced at once.
        this.name = nameElement;
        ((NameRecord) this.name.getNameRecord()).setFormula(nameFormula());
    }

    /**
     * A list of areas (a union) goes into a NAME behind tMemFunc (0x29) and its size, as Excel
     * writes it and as the name readers expect it.
     */
    private byte[] nameFormula()
    {
        if(this.formula.getType() != 16)
            return this.formulaBytes;
        // Example: 7 formula bytes become 10, namely 0x29, then 7 and 0 as a low-then-high size,
        // then the 7 bytes. Any root that is not a union is stored as parsed.
        byte[] bytes = new byte[this.formulaBytes.length + 3];
        bytes[0] = 0x29;
        bytes[1] = (byte)this.formulaBytes.length;
        bytes[2] = (byte)(this.formulaBytes.length >> 8);
        System.arraycopy(this.formulaBytes, 0, bytes, 3, this.formulaBytes.length);
        return bytes;
    }

    public void clearStyle(CellFormat2 cellFormat)
    {
        for(Iterator iterator = cellIterator(); iterator.hasNext(); ((CellModel)iterator.next()).applyStyle(cellFormat));
    }

    public void setRangeCache(BorderApplier cache)
    {
        this.rangeCache = cache;
    }

    /**
     * Changes from other sheets are ignored. Matching areas are shifted, then the formulas of all
     * areas that still have cells are joined and reparsed, and written into the name's record when
     * a name is set.
     */
    public void onRecord(ModelChange change)
    {
        // Only changes whose source is a sheet are handled.
        ItemHolder target = change.getSource();
        if(!(target instanceof SheetModel))
            return;
        SheetModel worksheet = (SheetModel)target;
        StringBuffer sb = new StringBuffer();
        boolean shifted = false;
        for(Iterator iterator = this.areas.iterator(); iterator.hasNext();)
        {
            SheetArea area = (SheetArea)iterator.next();
            // Matching is by worksheet object, so an area on another sheet keeps its rectangle but
            // still contributes its formula.
            if(worksheet == area.getSheet().getWorksheet())
            {
                area.getRect().applyShift(change);
                shifted = true;
            }
            // An area whose cells are all deleted has no reference to give; it is left out of the name.
            if(area.getRect().getRowCount() == 0 || area.getRect().getColCount() == 0)
                continue;
            String t = area.getFormula();
            if(sb.length() > 0)
                sb.append(",");
            // Each area's text loses a leading '=' before the texts are joined with commas, so
            // '=X' and 'Y' give 'X,Y'.
            sb.append(t.charAt(0) == '=' ? t.substring(1) : t);
        }
        // When no area was on the changed sheet, or every area is empty, the earlier formula,
        // bytes and name record stay as they were.
        if(!shifted || sb.length() == 0)
            return;
        Object obj = null;
        // Parsed against the same sheet or workbook as in the text constructor; for the other
        // constructors sheetIndex is 0, so sheet 0 is used.
        if(this.sheetIndex != -1)
            obj = this.sheet.getSheet(this.sheetIndex);
        else
            obj = this.sheet;
        FormulaParserApi parser = new FormulaParser(((Workbook2) (obj)), true, true);
        // Each area's text was added without its '=', so the joined text takes one in front.
        this.formulaText = "=" + sb;
        parser.parse(this.formulaText);
        this.formula = parser.getRoot();
        this.formula.setValueClass(Token.ValueClass.REFERENCE);
        // Only the formula is refreshed; the area list is not rebuilt from the new text.
        this.formulaBytes = parser.getInfoBytes();
        // If the new root is a union, nameFormula wraps it just as it wrapped the original.
        if(this.name != null)
            ((NameRecord) this.name.getNameRecord()).setFormula(nameFormula());
    }
}
