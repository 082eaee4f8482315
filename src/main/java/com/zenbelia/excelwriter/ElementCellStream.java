/*
 * Holds a worksheet's rows in an IntLinkedMap keyed by row index and writes them in blocks of 32,
 * each followed by its RowBlock. Rows first arrive in the base child list, from addRecords,
 * deepCopy or the base addChild. reload then moves them into rowMap and clears that list, and most
 * accessors call reload while rowMap is null. computeSize must run before write, because it sets
 * row positions, fills the blocks array and sets the index element's row range. insertRow and
 * removeChild rebuild the map with shifted keys and drop rowCache, the array view used for
 * positional access.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

class ElementCellStream extends LeafElement implements ItemAcceptor {

    private IntLinkedMap rowMap = null;
    private RowBlock[] blocks = null;
    private IndexElement indexElement = null;
    /**
     * Shared formula elements collected from ElementCellRecords, used by resolveSharedFormulas and
     * writeTo.
     */
    private Vector sharedFormulas = new Vector();
    private CellDataModel cellDataModel;
    /**
     * Positional snapshot of rowMap's values; every change to rowMap must reset it to null.
     */
    private Element[] rowCache;

    public ElementCellStream(ElementCellRecords src) {
        super();
        if (null != src) {
            addRecords(src);
        }
    }

    /**
     * Visits only the base child list, which reload empties once rows have moved into rowMap.
     */
    public void acceptVisitor(ElementVisitor visitor) {
        try {
            Iterator it = getChildren().iterator();
            while (it.hasNext()) {
                ((Element) it.next()).accept(visitor);
            }
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }
    }

    public Element deepCopy() {
        // The rows are captured through getRowMap before cloning, which also makes sure rowMap is
        // loaded.
        Element[] rows = (Element[]) getRowMap().values().toArray(new Element[rowMap.size()]);
        ElementCellStream clone;
        try {
            clone = (ElementCellStream) clone();
        } catch (CloneNotSupportedException e) {
            throw new ExcelWriterException(e);
        }
        // The clone must not share this stream's block layout, map, cache or data model, so these
        // are cleared before its rows are rebuilt.
        clone.blocks = null;
        clone.rowMap = null;
        clone.rowCache = null;
        clone.cellDataModel = null;
        for (int i = 0; i < rows.length; i++) {
            // The argument's static type is Element, so the base addChild puts each copy in the
            // child list rather than the map; reload below moves it into the clone's new rowMap.
            clone.addChild(((Element) rows[i]).deepCopy());
        }
        try {
            clone.reload();
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }
        return clone;
    }

    public ElementCellStream() {
        super();
    }

    public void addRecords(ElementCellRecords src) {
        if (null == src) {
            return;
        }
        Iterator it = src.childIterator();
        while (it.hasNext()) {
            // Static type Element selects the base addChild here too, so rows wait in the child
            // list until reload.
            addChild((Element) it.next());
        }
        AbstractList sharedFormulas = src.getCellRefs();
        if (null != sharedFormulas) {
            it = sharedFormulas.iterator();
            while (it.hasNext()) {
                this.sharedFormulas.addElement(it.next());
            }
        }
    }

    /**
     * Every base child must be an ElementRow; each is bound to this stream and keyed by its ROW
     * record's index. A second call adds to the existing map rather than replacing it.
     */
    public void reload() throws IOException {
        if (rowMap == null) {
            rowMap = new IntLinkedMap();
        }
        if (hasChildren()) {
            try {
                Iterator i = getChildren().iterator();
                while (i.hasNext()) {
                    ElementRow ger = (ElementRow) i.next();
                    ger.setCellStream(this);
                    RowRecord record = ger.getRowRecord();
                    rowMap.put(record.getRowIndex(), ger);
                }
                // Clearing the list keeps the rows from also being counted or written as plain
                // children.
                clearChildren();
            } catch (Exception e) {
                throw new ExcelWriterException("Failed to get record", e);
            }
        }
    }

    /**
     * Needs blocks from computeSize. After every 32nd ROW record (blockLevel 0 to 31), the block
     * for those rows is written; a final partial block follows the loop.
     */
    public void write(OutputStream os) throws IOException {
        int blockLevel = 0;
        int i = 0;
        Iterator e = rowMap.values().iterator();
        while (e.hasNext()) {
            ElementRow row = (ElementRow) e.next();
            if (blockLevel < 31) {
                row.getRowRecord().write(os);
                blockLevel++;
            } else {
                row.getRowRecord().write(os);
                blocks[i].write(os);
                i++;
                blockLevel = 0;
            }
        }

        if (blockLevel > 0) {
            blocks[i].write(os);
        }

        writeChildren(os);
    }

    /**
     * Writes only elements still in the base child list, which reload normally empties.
     */
    private void writeChildren(OutputStream os) {
        if (hasChildren()) {
            for (int i = 0; i < getChildren().size(); i++) {
                RecordHandlerElement rhe = (RecordHandlerElement) getChildren().get(i);
                try {
                    rhe.writeTo(os);
                } catch (Exception e) {
                    throw new ExcelWriterException("Failed to write child record", e);
                }
            }
        }
    }

    private int childrenSize() {
        int rv = 0;
        if (hasChildren()) {
            for (int i = 0; i < getChildren().size(); i++) {
                RecordHandlerElement rhe = (RecordHandlerElement) getChildren().get(i);
                rv += rhe.getSize();
            }
        }
        return rv;
    }

    public DbCellElement createDbCell() {
        DbCellRecord rthRecord = (DbCellRecord) BiffRecord.create((short) 215);
        return new DbCellElement(rthRecord);
    }

    /**
     * Sizes the stream: 8 bytes per block in the index plus rows, cells and DBCELLs. It also fills
     * blocks and the index's row range, so it must precede write.
     */
    protected int computeSize() throws IOException {
        int rv = 0;
        if (getChildCount() > 0) { //only calculate the stream size if there are rows
            rv += (8 * getBlockCount()); //each dbcell record is 8 bytes in the index block
        }
        long filePointer = super.position;
        int blockLevel = 0;
        DbCellElement dbCell = createDbCell();

        int size8ish;
        long size8ishInt;
        int streamSize = 0;
        size8ish = 0;
        int rowObjectSize = 0;
        int dbCellObjectSize = 0; // not used but OK to leave here
        int rowSize;
        int rowSize32;
        int size8;
        ArrayList rows32 = new ArrayList(32);
        blocks = new RowBlock[getBlockCount()];
        int blockIndex = 0;
        Iterator it = rowMap.values().iterator();
        Object targetRow = null;
        Object targetRow32 = null;
        while (it.hasNext()) {
            ElementRow row = (ElementRow) it.next();
            rowSize = row.computeSize();
            rowObjectSize += row.getRecordSize();
            rv += rowSize;
            dbCell.setRowIndex(1);
            // Each ROW record is placed at the running file pointer, which then advances by its
            // length plus a 4-byte header; a 16-byte record at P moves the pointer to P+20.
            row.setPosition(filePointer);
            size8 = row.getRowRecord().getLength();
            size8 += 4;
            filePointer += size8;
            rowSize32 = size8;
            size8ish += rowSize32;
            row.getOffset();
            if (blockLevel == 1) {
                streamSize = (int) row.getOffset();
            }
            if (blockLevel == 0) {
                int rrt = row.getRowRecord().getLength();
            }
            rows32.add(row);
            // The 32nd row (blockLevel 31) closes the block; earlier rows only accumulate.
            if (blockLevel < 31) {
                ++blockLevel;
                continue;
            }
            // The block's stream position is the first row's offset plus the ROW records' total
            // size and the rows' record sizes; the column index holds the same distance without
            // the base offset.
            dbCell.setStreamPosition(((int) ((ElementRow) rows32.get(0)).getOffset()) + size8ish + rowObjectSize);
            dbCell.setColumnIndex(size8ish + rowObjectSize);
            blocks[blockIndex] = new RowBlock(dbCell, rows32);
            // The pointer skips the rows' record sizes and the DbCell record with its 4-byte
            // header, so the next block's first ROW record starts after them.
            filePointer += rowObjectSize + (dbCell.getDbCellRecord().computeSize() + 4);
            rowObjectSize = 0;
            blockIndex++;
            dbCellObjectSize = 0;
            targetRow = null;
            targetRow32 = null;
            blockLevel = 0;
            size8ish = 0;
            rows32 = new ArrayList(32);
            dbCell = createDbCell();
        }

        // Adds 2 bytes per row.
        rv += (getChildCount() * 2);

        // Any leftover rows, fewer than 32, form the last block.
        if (blockLevel > 0) {
            dbCell.setStreamPosition(((int) ((ElementRow) rows32.get(0)).getOffset()) + size8ish + rowObjectSize);
            dbCell.setColumnIndex(size8ish + rowObjectSize);
            blocks[blockIndex] = new RowBlock(dbCell, rows32);
        }

        if (rowMap.size() > 0) {
            int firstKey = rowMap.firstKey();
            int lastKey = rowMap.lastKey();
            ElementRow first = (ElementRow) rowMap.get(firstKey);
            ElementRow last = (ElementRow) rowMap.get(lastKey);
            indexElement.setFirstRowOffset(first.readRowIndex(false));
            // The last value is one past the last row's index; rows 2 through 9 give 2 and 10.
            indexElement.setLastRowOffset(last.readRowIndex(false) + 1);
        }

        //need to update the offsets
        updateBlockOffsets();

        rv += childrenSize();
        return rv;
    }

    private void updateBlockOffsets() {
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            blocks[i].updateOffsets();
        }
    }

    public boolean isLoaded() {
        if (rowMap == null) {
            return false;
        }
        return true;
    }

    public RowProperties findRowProperties(String name) {
        throw new RuntimeException("Not yet implemented");
    }

    /**
     * A missing row is created and added, so this never returns null for a row; creating it needs
     * the data model set by getCellDataModelFor.
     */
    public RowData getRowFormat(int rowIndex) {
        ElementRow gr = null;

        gr = (ElementRow) getRowMap().get(rowIndex);
        if (null == gr) {
            //Create an Excel-formated <ROW> record for the new row
            gr = createRow(rowIndex);
        }
        return gr.getCellTable();
    }

    /**
     * Builds a type-520 ROW record at the worksheet's default height converted from points to
     * twips, then adds it to rowMap through the ElementRow overload.
     */
    private ElementRow createRow(int rowIndex) {
        RowRecord rthRecord = (RowRecord) BiffRecord.create((short) 520);
        rthRecord.setRowIndex(rowIndex);
        //default row height
        rthRecord.setRowHeight(UnitConverter.pointsToTwips(cellDataModel.getWorksheet().getDefaultRowHeight()));
        rthRecord.setFlag64(false);

        RecordHandlerElement grrt = new RecordHandlerElement(rthRecord);
        ElementRow gr = new ElementRow(grrt);
        gr.setCellStream(this);
        addChild(gr);
        return gr;
    }

    /**
     * Prints each row's offset and its cell records' stream positions, in decimal and hex, to
     * standard output.
     */
    private void dumpOffsets() throws IOException {
        int rowsSize = getChildCount();
        for (int i = 0; i < rowsSize; i++) {
            ElementRow row = (ElementRow) getChild(i);
            int intPosition = (int) row.getOffset();
            String className = row.getClass().getName();
            System.out.println(className + " offset: " + intPosition + " - " + Integer.toHexString(intPosition));
            Iterator it = row.childIterator();
            while (it.hasNext()) {
                BiffRecord record = ((RecordHandlerElement) it.next()).getRecord();
                long recPos = record.getStreamPosition();
                className = record.getClass().getName();
                System.out.println(className + " offset: " + recPos + " - " + Integer.toHexString((int) recPos));
            }
        }
    }

    /**
     * Iterates rowMap in map order, not the base child list.
     */
    public Iterator childIterator() {
        return getRowMap().values().iterator();
    }

    public String describe() {
        StringBuffer sb = new StringBuffer(toString());
        int icnt = getChildCount();
        for (int i = 0; i < icnt; i++) {
            sb.append(getChild(i).toString());
        }
        return sb.toString();
    }

    public String toString() {
        return "CellStream";
    }

    /**
     * Goes straight into rowMap, so it requires the map to exist; the cache is reset because
     * positions may have shifted.
     */
    public void addChild(ElementRow row) {
        rowMap.put(row.readRowIndex(false), row);
        this.rowCache = null;
    }

    public void addChildAt(Element childElement, int pos) {
        throw new RuntimeException("Not implemented");
    }

    public Element getElementRange(int start, int end) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * pos is a position in map order, not a row index: with rows 0, 5 and 9, getChild(1) returns
     * row 5.
     */
    public Element getChild(int pos) {
        try {
            if (!isLoaded()) {
                reload();
            }
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to hydreate CellDataElement", e);
        }
        if (null == rowCache) {
            rowCache = (Element[]) rowMap.values().toArray(new Element[0]);
        }
        return rowCache[pos];
    }

    public int getChildCount() {
        try {
            if (!isLoaded()) {
                reload();
            }
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to hydreate CellDataElement", e);
        }
        return rowMap.size();
    }

    /**
     * Unlike getChild, this does not reload, so it returns null while rowMap is null.
     */
    public Element[] getChildArray() {
        Element[] rv = null;
        if (rowMap != null && null == rowCache) {
            rowCache = (Element[]) rowMap.values().toArray(new Element[0]);
        }
        return rowCache;
    }

    public void setCellRange(int start, int end) {
        throw new RuntimeException("Not implemented");
    }

    public void removeChild(int comparativeIndex) {
        try {
            if (!isLoaded()) {
                reload();
            }
            removeRowAndShift(comparativeIndex);
        } catch (Exception e) {
            throw new ExcelWriterException("Failed to hydrate row element map", e);
        }
    }

    /**
     * Rows below the removed index keep their key; rows at or above it move down by one, both in
     * the map and in their own row number. Removing 3 from rows 1, 3, 4 and 7 leaves 1, 3 and 6.
     */
    private void removeRowAndShift(int comparativeIndex) throws IOException {
        ElementRow toRemove = (ElementRow) rowMap.remove(comparativeIndex);
        IntLinkedMap orig = rowMap;
        IntLinkedMap keyTab = new IntLinkedMap();
        Iterator i = orig.values().iterator();
        ElementRow ger;
        while (i.hasNext()) {
            ger = (ElementRow) i.next();
            int numIndex = ger.getRowIndex();
            if (numIndex < comparativeIndex) {
                keyTab.put(numIndex, ger);
            } else {
                ger.setRowNumber(numIndex - 1);
                keyTab.put(numIndex - 1, ger);
            }
        }
        orig = null;
        rowMap = null;
        rowMap = keyTab;
        rowCache = null;
    }

    public void clear() {
        throw new RuntimeException("Not implemented");
    }

    public void setIndexElement(IndexElement indexElement) {
        this.indexElement = indexElement;
    }

    /**
     * Rounds up: 64 rows give 2 blocks and 65 give 3.
     */
    public int getBlockCount() {
        int rv = getChildCount() / 32;
        if (getChildCount() % 32 != 0) {
            rv++;
        }
        return rv;
    }

    /**
     * Requires computeSize to have filled blocks.
     */
    public DbCellRecord[] getDbCellRecords() {
        int l = blocks.length;
        DbCellRecord[] rv = new DbCellRecord[l];
        for (int i = 0; i < l; i++) {
            rv[i] = blocks[i].getCellElement().getDbCellRecord();
        }
        return rv;
    }

    /**
     * Rows at or above the index move up by one, leaving a gap and adding no row; rows 1, 3 and 4
     * with index 3 become 1, 4 and 5. It does not reload first.
     */
    public void insertRow(int comparativeIndex) {
        try {
            IntLinkedMap orig = rowMap;
            IntLinkedMap keyTab = new IntLinkedMap();
            Iterator i = orig.values().iterator();
            ElementRow gr;
            while (i.hasNext()) {
                gr = (ElementRow) i.next();
                int numIndex = (gr).getRowIndex();
                if (numIndex < comparativeIndex) {
                    keyTab.put(numIndex, gr);
                } else {
                    numIndex++;
                    (gr).setRowNumber(numIndex);
                    keyTab.put(numIndex, gr);
                }
            }
            orig = null;
            rowMap = null;
            rowMap = keyTab;
            rowCache = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ExcelWriterException("Failed to insert row", e);
        }

    }

    /**
     * Returns a new array, so callers cannot replace the stream's own entries.
     */
    public RowBlock[] getBlocks() {
        int l = blocks.length;
        RowBlock[] rv = new RowBlock[l];
        for (int i = 0; i < l; i++) {
            rv[i] = blocks[i];
        }
        return rv;
    }

    public IntLinkedMap getRowMap() {
        if (!isLoaded()) {
            try {
                reload();
            } catch (Exception e) {
                throw new ExcelWriterException("Failed to hydrate cells", e);
            }
        }
        return rowMap;
    }

    /**
     * Return zero-based index of left-most column with on-wheel data.
     * @return -1 if there is no data on wheel, otherwise  a zero-based index
     */
    public int getFirstColumn() {
        int rv = -1;
        IntLinkedMap rows = getRowMap();
        if (rows.size() == 0) {
            return -1;
        }
        Iterator it = rows.values().iterator();
        while (it.hasNext()) {
            ElementRow row = (ElementRow) it.next();
            Iterator cells = row.childIterator();
            while (cells.hasNext()) {
                RecordHandlerElement cell = (RecordHandlerElement) cells.next();
                int col = ((CellLocation) cell.getRecord()).getColumn();
                // The -1 sentinel is replaced by the first column seen, so the minimum is taken
                // only over real columns; cells in columns 4, 2 and 7 give 2.
                if (rv == -1) {
                    rv = col;
                }
                rv = Math.min(rv, col);
            }
        }
        return rv;
    }

    public int getLastColumn() {
        // Starting at 0 means rows that exist but hold no cells give 0 here, while getFirstColumn
        // gives -1.
        int rv = 0;
        IntLinkedMap rows = getRowMap();
        if (rows.size() == 0) {
            return -1;
        }
        Iterator it = rows.values().iterator();
        while (it.hasNext()) {
            ElementRow row = (ElementRow) it.next();
            Iterator cells = row.childIterator();
            while (cells.hasNext()) {
                RecordHandlerElement cell = (RecordHandlerElement) cells.next();
                int col = ((CellLocation) cell.getRecord()).getColumn();
                rv = Math.max(rv, col);
            }
        }
        return rv;
    }

    /**
     * Return zero-based index of last row in the worksheet with "on-wheel" data.
     * @return -1 if there is no data on wheel, otherwise  a zero-based index
     */
    public int getLastRow() {
        getChildArray();
        if (null == this.rowCache || rowCache.length == 0) {
            return -1;
        }
        ElementRow row = null;
        // The scan stops at the last row with cells; if no row has cells, row ends as the first
        // entry and that row's index is returned.
        for (int i = rowCache.length - 1; i >= 0; i--) {
            row = (ElementRow) rowCache[i];
            if (row.getChildCount() != 0) {
                break;
            }
        }
        if (null != row) {
            return row.getRowIndex();
        }
        return 0;
    }

    /**
     * Return zero-based index of first row in the worksheet with "on-wheel" data.
     * @return -1 if there is no data on wheel, otherwise  a zero-based index
     */
    public int getFirstRow() {
        getChildArray();
        if (null == this.rowCache || rowCache.length == 0) {
            return -1;
        }
        ElementRow row = null;
        // The scan stops at the first row with cells; if none has cells, the last row's index is
        // returned.
        for (int i = 0; i < rowCache.length; i++) {
            row = (ElementRow) rowCache[i];
            if (row.getChildCount() != 0) {
                break;
            }
        }
        if (null != row) {
            return row.getRowIndex();
        }
        return 0;
    }

    public void resolveSharedFormulas() {
        Hashtable hashtable = new Hashtable();
        Enumeration enumeration = this.sharedFormulas.elements();
        while (enumeration.hasMoreElements()) {
            ElementSharedFormula elementSharedFormula = (ElementSharedFormula) enumeration.nextElement();
            SharedFormulaRecord rec = elementSharedFormula.getFormulaRecord();
            // Each shared formula is keyed by its first cell's row and column, and the resolver
            // visits every row subtree with that table.
            hashtable.put(new CellRefToken(rec.getRowFirst(), rec.getColFirst()), elementSharedFormula);
        }
        try {
            Iterator rows = childIterator();
            SharedFormulaResolver visitor = new SharedFormulaResolver(hashtable);
            while (rows.hasNext()) {
                ((Element) rows.next()).acceptAll(visitor);
            }
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }
    }

    /**
     * Writes a CellStream element holding the index element, a SharedFormulas section and a Rows
     * section in map order; requires indexElement to be set.
     */
    public void writeTo(XmlBuilder oXmlElement) {
        oXmlElement.startElement(toString());
        indexElement.writeTo(oXmlElement);
        oXmlElement.startElement("SharedFormulas");
        Enumeration enumeration = sharedFormulas.elements();
        while (enumeration.hasMoreElements()) {
            Element element = (Element) enumeration.nextElement();
            element.writeTo(oXmlElement);
        }
        oXmlElement.endElement();
        oXmlElement.startElement("Rows");
        Iterator rows = this.childIterator();
        while (rows.hasNext()) ((Element) rows.next()).writeTo(oXmlElement);
        oXmlElement.endElement();
        oXmlElement.endElement();
    }

    /**
     * The model is created once, so later calls return the first one even if they pass another
     * worksheet.
     */
    public CellDataModel getCellDataModelFor(SheetModel worksheet) {
        if (this.cellDataModel == null) {
            this.cellDataModel = new CellDataModel(worksheet, this);
        }
        return this.cellDataModel;
    }

    public CellDataModel getCellDataModel() {
        if (this.cellDataModel == null) {
            throw new RuntimeException("ElementCellStream.getCellDataModel() should never be null");
        }
        return this.cellDataModel;
    }

    /**
     * Only ItemHolder markers are applied, through a StreamApplyVisitor over every row subtree;
     * any other marker is ignored.
     */
    public void accept(Marker marker) {
        if (marker instanceof ItemHolder) {
            StreamApplyVisitor visitor = new StreamApplyVisitor(marker);
            try {
                Iterator rows = this.childIterator();
                while (rows.hasNext()) {
                    ((Element) rows.next()).acceptAll(visitor);
                }
            } catch (Exception e) {
                throw new ExcelWriterException(e.getMessage(), e);
            }
        }
    }
}
