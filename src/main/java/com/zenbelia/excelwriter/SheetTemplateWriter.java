/*
 * Rewrites one template sheet's BIFF records into the output stream, shifting row numbers in
 * records and formulas by amounts kept in an ascending offset table. When the BOF's last-column
 * value is 16, it also rebuilds the INDEX, row blocks and DBCELL records around the rows held in
 * the rows list. writeSheet reads the BOF, picks one of three copy routines, gathers each record's
 * bytes in a Vector, then concatenates them and writes them back at the sheet's start. The fixup
 * methods edit record bytes in place and hand formula tokens to one shared FormulaTokenReader
 * together with this writer, which implements SstIndexer and answers row lookups through
 * encodeIndex, getFlags and encodeOffset. currentRow, sharedOffset and currentRef are set just
 * before a rewrite and cleared after it, so one record is fixed at a time. Offset entries, rows,
 * cached shared formulas and settings are supplied before writeSheet, and the release methods drop
 * them afterward.
 */
package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SheetTemplateWriter implements SstIndexer {
    /**
     * Modes for fixUpRefAt and adjustRefValue: MODE_ONE looks up the shift for the row itself,
     * MODE_THREE for the row after it, and MODE_TWO for the row after it less one.
     */
    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;
    private final int MODE_THREE = 3;

    /**
     * Extra amount added to row lookups during a single formula rewrite; -1 means none. It is set
     * from the record's chain index or gap right before a rewrite and put back to -1 afterward, so
     * later lookups are not affected.
     */
    private int sharedOffset;
    /**
     * Position taken from the bound-sheet record; writeIndexedSheet subtracts it from
     * currentOffset to learn how far the sheet moved when locating the template's last DBCELL.
     */
    private long sheetOffset;
    private short sheetFlags;
    /**
     * Index of the row whose cells are being fixed in writeIndexedSheet, and -1 at all other
     * times; getFlags measures shifts relative to it.
     */
    private int currentRow;
    /**
     * OffsetEntry list read by encodeIndex. Entries must be added in ascending position order,
     * because the lookup stops at the first entry whose position is not below the asked index.
     */
    private Vector offsetTable;
    /**
     * Fallback position of the template's last DBCELL, tried when the position worked out from the
     * INDEX record does not land on one.
     */
    private long dbCellOffset;
    /**
     * One parser serves every formula in the sheet; each fixup resets it with setData before
     * rewriting.
     */
    private FormulaTokenReader formulaParser;
    private TemplateReader workbook;
    private String sheetName;
    /**
     * SheetRow list walked by rowCursor and written in order by writeIndexedSheet, which takes its
     * first and last elements as the sheet's row bounds and nulls each entry once it is written.
     */
    private Vector rows;
    private int rowCursor;
    /**
     * Cell reported through getTotalCount and getUniqueCount while a formula is being rewritten.
     */
    private CellRef currentRef;
    private LicenseKey settings;
    /**
     * Shared formulas keyed by the index stored in a cell formula; filled through putCachedValue
     * and read by fixUpCellFormula.
     */
    private Hashtable cachedValues;
    /**
     * Stream position of this sheet's BOF in the output. writeSheet sets it and seeks back to it
     * to write, and writeIndexedSheet adds it to sheet-relative offsets to get the absolute DBCELL
     * positions in the INDEX record.
     */
    private long currentOffset;

    /**
     * Passed to writeBytes along with the assembled buffer and subtracted from the length
     * writeSheet returns.
     */
    int prefixLength;

    /**
     * Takes the target offset, type and name from the bound-sheet record. Rows, the offset table
     * and the cached formulas start empty, and currentRow and sharedOffset start at -1.
     */
    SheetTemplateWriter(TemplateReader workbook, BoundSheetRecord sheetRecord,
            FormulaTokenReader formulaParser) {
        offsetTable = new Vector();
        sheetOffset = sheetRecord.getTargetOffset();
        this.workbook = workbook;
        currentRow = -1;
        sharedOffset = -1;
        sheetFlags = (short) sheetRecord.getSheetType();
        dbCellOffset = 0;
        rowCursor = 0;
        sheetName = sheetRecord.getSheetName();
        rows = new Vector();
        this.formulaParser = formulaParser;
        cachedValues = new Hashtable();
    }
    /**
     * After this, every row lookup on this sheet fails, including lookups that other sheets make
     * through encodeOffset. Call it only once no further fixup in any sheet may ask for this
     * sheet's shifts.
     */
    public void releaseOffsets() {
        offsetTable = null;
    }
    /**
     * Drops the rows and the cached shared formulas. The cursor methods, writeIndexedSheet and
     * fixUpCellFormula on a shared formula all need them, so call this only after the sheet is
     * written.
     */
    public void releaseRows() {
        rows = null;
        cachedValues = null;
    }
    TemplateReader getWorkbook() {
        return workbook;
    }
    void setSheetOffset(int newOffset) {
        sheetOffset = newOffset;
    }
    void setSettings(LicenseKey settings) {
        this.settings = settings;
    }
    void setDbCellOffset(long newOffset) {
        dbCellOffset = newOffset;
    }
    void setCurrentOffset(long newOffset) {
        currentOffset = newOffset;
    }
    long getCurrentOffset() {
        return currentOffset;
    }
    long getSheetOffset() {
        return sheetOffset;
    }
    String getSheetName() {
        return sheetName;
    }
    short getSheetFlags() {
        return sheetFlags;
    }
    void addOffsetEntry(int position, int offset) {
        offsetTable.addElement(new OffsetEntry(position, offset));
    }
    Enumeration getRowEnumeration() {
        return rows.elements();
    }
    boolean isAtEnd() {
        return rowCursor >= rows.size();
    }
    /**
     * Moves to the next row and reports whether the cursor still points inside the list; after the
     * last row it returns false and getCurrentRow yields null.
     */
    boolean advanceRow() {
        rowCursor++;
        return !isAtEnd();
    }
    SheetRow getCurrentRow() {
        if (rowCursor < rows.size()) {
            return ( SheetRow) rows.elementAt(rowCursor);
        }
        else {
            return null;
        }
    }
    /**
     * Linear search that returns the first row whose index matches, or null when none does.
     */
    SheetRow findRow(int rowIndex) {
        for (Enumeration enumeration = rows.elements(); enumeration
                .hasMoreElements();) {
            SheetRow row = ( SheetRow) enumeration.nextElement();
            if (row.getIndex() == rowIndex) {
                return row;
            }
        }
        return null;
    }
    void resetRowCursor() {
        rowCursor = 0;
    }
    void addRow(SheetRow row) {
        rows.addElement(row);
    }
    /**
     * Splices newRows in place of the row at the cursor, keeping their order, and leaves the
     * cursor on the last row inserted so advanceRow moves past them. With the cursor at 4 and
     * three new rows, they take slots 4 to 6 and the cursor ends at 6. With no new rows, the row
     * is simply removed and the cursor drops to 3, so the next advanceRow visits the row that slid
     * into slot 4.
     */
    void replaceCurrentRow(Vector newRows) {
        rows.removeElementAt(rowCursor);
        for (Enumeration enumeration = newRows.elements(); enumeration
                .hasMoreElements();) {
            rows.insertElementAt(enumeration.nextElement(), rowCursor);
            rowCursor++;
        }
        rowCursor--;
    }

    /**
     * Pairs a row position with the cumulative shift that applies to rows after it.
     */
    private class OffsetEntry {
        int position;
        int offset;

        OffsetEntry(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    /**
     * Row shift for a row index in this sheet, without any sharedOffset added.
     */
    public int getStringLength(int index) {
        return encodeIndex(index, false);
    }

    /**
     * Walks offsetTable in order and keeps the offset of the last entry whose position is below
     * index, so the result is the shift of the closest earlier entry, or 0 if there is none. With
     * entries (5, 3) and (10, 7), index 4 gives 0, 5 gives 0, 6 gives 3, 10 gives 3 and 11 gives
     * 7. When includeFlags is set, a positive sharedOffset is added on top.
     */
    public int encodeIndex(int index, boolean includeFlags) {
        int stringLength = 0;
        for (Enumeration enumeration = offsetTable.elements(); enumeration
                .hasMoreElements();) {
            OffsetEntry current = ( OffsetEntry) enumeration.nextElement();
            if (current.position >= index) {
                break;
            }
            stringLength = current.offset;
        }
        if (includeFlags && sharedOffset > 0) {
            stringLength = stringLength + sharedOffset;
        }
        return stringLength;
    }

    /**
     * Difference between the shift at currentRow and the shift at the row index further down, used
     * for relative row references. With the entry (5, 3), currentRow 4 and index 2, the result is
     * 0 − 3 = −3.
     */
    public int getFlags(int index) {
        return encodeIndex(currentRow, false)
                - encodeIndex(currentRow + index, false);
    }

    public int getOffset(int supIndex, int offsetIndex) {
        return encodeOffset(supIndex, offsetIndex, false);
    }

    /**
     * Row shift for a reference into another sheet. When supIndex falls inside the workbook's name
     * index list, it is first mapped through that list, and the result picks the sheet whose table
     * is consulted. A sheet index outside the sheet count gives 0, and includeFlags adds
     * sharedOffset whenever it is not -1.
     */
    public int encodeOffset(int supIndex, int offsetIndex, boolean includeFlags) {
        int supIndexOffset = supIndex;
        if (workbook.getNameIndexes().size() > 0 && supIndex >= 0
                && supIndex < workbook.getNameIndexes().size()) {
            supIndexOffset = ((Integer) workbook.getNameIndexes().elementAt(
                    supIndex)).intValue();
        }
        if (supIndexOffset >= 0 && supIndexOffset < workbook.getSheetCount()) {
            int value = workbook.getSheet(supIndexOffset).getStringLength(
                    offsetIndex);
            if (includeFlags && this.sharedOffset != -1) {
                value = value + this.sharedOffset;
            }
            return value;
        }
        else {
            return 0;
        }
    }

    /**
     * Both values come from currentRef, which only fixUpConditionalFormats and fixUpCellFormula
     * set, so these are meant to be read during those rewrites.
     */
    public int getTotalCount() {
        return currentRef.row;
    }

    public int getUniqueCount() {
        return currentRef.col;
    }

    /**
     * Row and column pair; the byte-array constructor reads two unsigned shorts at byte offsets 1
     * and 3.
     */
    private class CellRef {
        int row;
        int col;

        CellRef(int row, int col) {
            this.row = row;
            this.col = col;
        }

        CellRef(byte[] data) {
            this.row = ByteUtil.readUnsignedShort(data, 1);
            this.col = ByteUtil.readUnsignedShort(data, 3);
        }
    }
    /**
     * Fixes row references in a sheet-level record, choosing the byte layout by sid; records with
     * any other sid pass through untouched. The caller takes the record's bytes afterward, so each
     * handler edits the record's own data array.
     */
    void fixUpRecord(BiffRecord record) throws IOException, TraceableError {
        switch (record.getSid()) {
            case 0x00b0:
                fixUpPairRefs(record);
                break;
            // These sids are changed to sid 0 once the workbook reports ready; with no workbook,
            // or before it is ready, they are left as they are.
            case 0x00d3:
            case 0x01ba:
                if (workbook != null && workbook.isReady()) {
                    record.setSid(( short) 0);
                }
                break;
            case 0x001c:
                fixUpSingleRef(record);
                break;
            case 0x0800:
                fixUpTwoRefs(record);
                break;
            case 0x01b8:
                fixUpRefRange(record);
                break;
            case 0x003c:
                ignoreRecord(record);
                break;
            case 0x001b:
                fixUpRefPairs6(record);
                break;
            case 0x1a:
                fixUpRefs4(record);
                break;
            case 0x1b0:
                fixUpRefsBlock(record);
                break;
            case 0x0ec:
                fixUpDrawingObjects(record);
                break;
            case 0x01b1:
                fixUpConditionalFormats(record);
                break;
            case 0x00e5:
                fixUpRefPairs8(record);
                break;
            case 0x023e:
                fixUpExtendedFormula(( FlagsRecord) record);
                break;
            default:
                break;
        }
    }
    ;

    /**
     * Acts only when the settings report edition 5: it clears two flag bits and reloads the
     * record's flags around prepareWrite and afterRead. settings must have been given through
     * setSettings before such a record arrives.
     */
    void fixUpExtendedFormula(FlagsRecord record) throws TraceableError,
            IOException {
        if (this.settings.getEdition() == 5) {
            record.setFlagBit9(( short) 0);
            record.setFlagBit10(( short) 0);
            record.prepareWrite();
            record.setFlags(record.getFlags());
            record.afterRead();
        }
    } ;

    /**
     * Fixups for records inside the nested sections copied by copyBofSection; it handles fewer
     * sids than fixUpRecord and passes the rest through.
     */
    void fixUpBasicRecord(BiffRecord record) throws IOException, TraceableError {
        switch (record.getSid()) {
            case 0x00ec:
                // Drawings inside a chart are anchored in chart units, not rows, so they stay as
                // they are.
                break;
            case 0x1051:
                fixUpAI(record);
                break;
            case 0x01ba:
                if (workbook != null && workbook.isReady()) {
                    record.setSid(( short) 0);
                }
                break;
            case 0x003c:
                ignoreRecord(record);
                break;
            default:
                break;
        }
    }

    /**
     * Fixups for cell records written in writeIndexedSheet, which calls this with currentRow set
     * to the owning row.
     */
    void fixUpFormulaRecord(BiffRecord record) throws IOException,
            TraceableError {
        switch (record.getSid()) {
            case 0x04bc:
                fixUpSharedFormula(record);
                break;
            case 0x0006:
                fixUpCellFormula(( FormulaRecord2) record);
                break;
            case 0x0221:
                fixUpArray(record);
                break;
            default:
                break;
        }
    };

    /**
     * Records routed here are copied without change.
     */
    void ignoreRecord(BiffRecord record) throws IOException {
    }

    /**
     * Reads an 8-byte drawing record header: the version from the low nibble of the first byte,
     * the type as a little-endian short from bytes 2 and 3, and the length as an int from bytes 4
     * to 7.
     */
    private class RecordHeader {
        private byte version;
        private short instance;
        private short type;
        private int length;

        /**
         * Returns false and leaves the fields as they were unless offset + 8 lies inside the
         * array. For the bytes 0x0F 0x00 0x10 0xF0, the version is 0xF and the type is 0xF010.
         */
        boolean readHeader(byte[] rgb, int offset) {
            if ((offset + 8) >= rgb.length) {
                return false;
            }
            else {
                byte b1 = rgb[offset];
                byte b2 = rgb[offset + 1];
                byte b3 = rgb[offset + 2];
                byte b4 = rgb[offset + 3];
                this.version = ( byte) (b1 & 0x0f);
                this.instance = ( short) (((b1 & 0x0f) << 8) | (b2 & 0xff));
                this.type = ( short) (((b4 & 0xff) << 8) | (b3 & 0xff));
                this.length = ByteUtil.readInt(rgb, offset + 4);
                return true;
            }
        }
        ;

        byte getVersion() {
            return version;
        }

        short getInstance() {
            return instance;
        }

        short getType() {
            return type;
        }

        int getLength() {
            return length;
        }
    }

    /**
     * Holds nine unsigned shorts laid out back to back over 18 bytes; fixUpDrawingObjects reads
     * one, shifts two of its values and writes it back at the same offset.
     */
    private class ObjectAnchor {
        private short type;
        private int firstRow;
        private int lastRow;
        private int firstCol;
        private int lastCol;
        private int priority;
        private int flagsA;
        private int flagsB;
        private int ruleCount;

        /**
         * Fills the fields only when offset + 18 lies inside the array and returns false
         * otherwise; writeTo uses the same bound.
         */
        boolean readFrom(byte[] rgb, int offset) throws IOException {
            if ((offset + 18) >= rgb.length) {
                return false;
            }
            else {
                this.type = ByteUtil.readShort(rgb, offset);
                this.firstRow = ByteUtil.readUnsignedShort(rgb, offset + 2);
                this.lastRow = ByteUtil.readUnsignedShort(rgb, offset + 4);
                this.firstCol = ByteUtil.readUnsignedShort(rgb, offset + 6);
                this.lastCol = ByteUtil.readUnsignedShort(rgb, offset + 8);
                this.priority = ByteUtil.readUnsignedShort(rgb, offset + 10);
                this.flagsA = ByteUtil.readUnsignedShort(rgb, offset + 12);
                this.flagsB = ByteUtil.readUnsignedShort(rgb, offset + 14);
                this.ruleCount = ByteUtil.readUnsignedShort(rgb, offset + 16);
                return true;
            }
        }

        boolean writeTo(byte[] rgb, int offset) throws IOException {
            if ((offset + 18) >= rgb.length) {
                return false;
            }
            else {
                ByteUtil.writeShort(this.type, rgb, offset);
                ByteUtil.writeUnsignedShort(this.firstRow, rgb, offset + 2);
                ByteUtil.writeUnsignedShort(this.lastRow, rgb, offset + 4);
                ByteUtil.writeUnsignedShort(this.firstCol, rgb, offset + 6);
                ByteUtil.writeUnsignedShort(this.lastCol, rgb, offset + 8);
                ByteUtil.writeUnsignedShort(this.priority, rgb, offset + 10);
                ByteUtil.writeUnsignedShort(this.flagsA, rgb, offset + 12);
                ByteUtil.writeUnsignedShort(this.flagsB, rgb, offset + 14);
                ByteUtil
                        .writeUnsignedShort(this.ruleCount, rgb, offset + 16);
                return true;
            }
        }

        short getType() {
            return type;
        }

        void setType(short type) {
            this.type = type;
        }

        int getFirstRow() {
            return this.firstRow;
        }

        void setFirstRow(int firstRow) {
            this.firstRow = firstRow;
        }

        void setLastRow(int lastRow) {
            this.lastRow = lastRow;
        }

        int getLastRow() {
            return this.lastRow;
        }

        void setFirstCol(int firstCol) {
            this.firstCol = firstCol;
        }

        int getFirstCol() {
            return this.firstCol;
        }

        void setLastCol(int lastCol) {
            this.lastCol = lastCol;
        }

        int getLastCol() {
            return this.lastCol;
        }

        void setPriority(int priority) {
            this.priority = priority;
        }

        int getPriority() {
            return this.priority;
        }

        void setFlagsA(int flagsA) {
            this.flagsA = flagsA;
        }

        int getFlagsA() {
            return this.flagsA;
        }

        void setFlagsB(int flagsB) {
            this.flagsB = flagsB;
        }

        int getFlagsB() {
            return this.flagsB;
        }

        void setRuleCount(int ruleCount) {
            this.ruleCount = ruleCount;
        }

        int getRuleCount() {
            return this.ruleCount;
        }
    }

    /**
     * The formula length is the unsigned short at byte 6, and the tokens start at byte 8. They are
     * copied out, rewritten by the parser with this writer as indexer, and copied back over the
     * same bytes. The copy back uses the same array that was given to setData, so only edits the
     * parser makes inside that array reach the record. A length of 0 leaves the record alone, and
     * a parse failure is rethrown as an IOException that describes the record.
     */
    void fixUpAI(BiffRecord record) throws IOException, TraceableError {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int len = ByteUtil.readUnsignedShort(rgb, 6);
        if (len > 0) {
            byte[] rgbFmla = new byte[len];
            System.arraycopy(rgb, 0x08, rgbFmla, 0, len);

            try {
                formulaParser.setData(rgbFmla, (short) 1536);

                while (!formulaParser.atEnd()) {
                    formulaParser.rewrite(this, false); // Fixup formulas
                    formulaParser.readNext();
                }
            }
            catch (TokenParseException e) {
                throw new IOException(
                        "Unable to parse record in fixUpAI: "
                                + e.describeRecord(record));
            }
            System.arraycopy(rgbFmla, 0, rgb, 0x08, len);
        }
    }

    /**
     * Walks the drawing records in the data and ignores a null record. A header whose version is
     * 0xF has only its 8 bytes skipped, so the walk continues with the records inside it; any
     * other header has its body skipped by its length. In each body of type 0xF010, the values at
     * byte offsets 6 and 14 are shifted as row numbers. The walk stops when a header no longer
     * fits in the data.
     */
    void fixUpDrawingObjects(BiffRecord record) throws TraceableError,
            IOException {
        if (record == null) {
            return;
        }
        byte[] data = ((RawDataRecord2) record).getData();
        int offset = 0;
        RecordHeader header = new RecordHeader();
        ObjectAnchor anchor = new ObjectAnchor();

        while (offset < data.length) {
            if (!header.readHeader(data, offset)) {
                break;
            }
            offset += 8;
            if (header.getVersion() != 0xF) {
                if (header.getType() == ( short) 0xF010) {
                    anchor.readFrom(data, offset);
                    // firstCol and flagsB hold the values at byte offsets 6 and 14 of the anchor.
                    // Each value gets the table's shift for its own value, combined through
                    // addRowsChecked.
                    int deltaRow = getStringLength(anchor.getFirstCol());
                    anchor
                            .setFirstCol(RowMath.addRowsChecked(anchor
                                    .getFirstCol(), deltaRow));
                    deltaRow = getStringLength(anchor.getFlagsB());
                    anchor
                            .setFlagsB(RowMath.addRowsChecked(anchor
                                    .getFlagsB(), deltaRow));
                    anchor.writeTo(data, offset);
                }
                offset += header.getLength();
            }
        }
    }

    /**
     * The row is the first unsigned short. A value of 0xFFFF is left alone; any other value gets
     * its shift added through addRowsChecked.
     */
    void fixUpSingleRef(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int row = ByteUtil.readUnsignedShort(rgb, 0);
        if (row != '\uFFFF') {
            row = RowMath.addRowsChecked(row, getStringLength(row));
            ByteUtil.writeUnsignedShort(row, rgb, 0);
        }
    }

    /**
     * The first row takes the shift of its own index and the last row takes the shift of the next
     * index, so a range ending on an entry's position grows to cover the rows after it. With the
     * entry (5, 3), rows 2 to 5 become 2 to 8, subject to clampRowCount, while rows 2 to 4 stay
     * unchanged.
     */
    void fixUpRefRange(BiffRecord record) throws TraceableError, IOException {
        HyperlinkRecord r = ( HyperlinkRecord) record;
        r.setFirstRow(RowMath.clampRowCount(r.getFirstRow(),
                getStringLength(r.getFirstRow())));
        r
                .setLastRow(RowMath.clampRowCount(r.getLastRow(),
                        getStringLength(r.getLastRow() + 1)));
    }

    /**
     * The first row is at byte 2 and the last row at byte 4, handled in the modes described at
     * fixUpRefAt.
     */
    void fixUpTwoRefs(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        fixUpRefAt(MODE_ONE, rgb, 2);
        fixUpRefAt(MODE_THREE, rgb, 4);
    }

    /**
     * The count is at byte 0, followed by 8-byte entries from byte 2. Each entry has a first row
     * at its start and a last row two bytes in, so entry 1 holds them at bytes 10 and 12.
     */
    void fixUpRefPairs8(BiffRecord record) throws IOException, TraceableError {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int count = ByteUtil.readUnsignedShort(rgb, 0);
        for (int i = 0; i < count; i++) {
            fixUpRefAt(MODE_ONE, rgb, (i * 8) + 2);
            fixUpRefAt(MODE_THREE, rgb, (i * 8) + 4);
        }
    }

    /**
     * The count is at byte 0, followed by 6-byte entries from byte 2. Only the first unsigned
     * short of each entry is shifted, so entry 2 moves the value at byte 14.
     */
    void fixUpRefPairs6(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int count = ByteUtil.readUnsignedShort(rgb, 0);
        for (int i = 0; i < count; i++) {
            fixUpRefAt(MODE_ONE, rgb, (i * 6) + 2);
        }
    }

    /**
     * The count is at byte 0, and each 6-byte entry has two row values at bytes 4 and 6 plus 6 per
     * entry. Both are shifted as first rows, so neither stretches a range; entry 1 moves bytes 10
     * and 12.
     */
    void fixUpRefs4(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int count = ByteUtil.readUnsignedShort(rgb, 0);
        for (int i = 0; i < count; i++) {
            fixUpRefAt(MODE_ONE, rgb, (i * 6) + 4);
            fixUpRefAt(MODE_ONE, rgb, (i * 6) + 6);
        }
    }

    /**
     * A range sits at bytes 4 and 6, followed by as many 8-byte ranges from byte 14 as fit in the
     * length minus 12. A 30-byte record holds (30 − 12) / 8 = 2 of them, at bytes 14/16 and 22/24.
     */
    void fixUpRefsBlock(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        fixUpRefAt(MODE_ONE, rgb, 4);
        fixUpRefAt(MODE_THREE, rgb, 6);
        int len = (rgb.length - 12) / 8;
        for (int i = 0; i < len; i++) {
            fixUpRefAt(MODE_ONE, rgb, (i * 8) + 14);
            fixUpRefAt(MODE_THREE, rgb, (i * 8) + 16);
        }
    }

    /**
     * The two formulas sit at the end of the data, with their lengths at bytes 2 and 4. With 40
     * bytes and lengths 6 and 4, they start at 30 and 36. currentRef is reset to (0, 0) first, so
     * the indexer reports that cell during both rewrites.
     */
    void fixUpConditionalFormats(BiffRecord record) throws TraceableError,
            IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        currentRef = new CellRef(0, 0);
        int len1 = ByteUtil.readUnsignedShort(rgb, 2);
        int len2 = ByteUtil.readUnsignedShort(rgb, 4);
        int offset1 = rgb.length - len1 - len2;
        int offset2 = rgb.length - len2;
        fixUpFormulaBytes(rgb, offset1, len1);
        fixUpFormulaBytes(rgb, offset2, len2);
    }

    /**
     * Same copy-out, rewrite and copy-back pattern as fixUpAI, applied to len bytes at offset.
     */
    private void fixUpFormulaBytes(byte[] rgb, int offset, int len)
            throws TraceableError, IOException {
        byte[] rgf = new byte[len];
        System.arraycopy(rgb, offset, rgf, 0, len);

        try {
            formulaParser.setData(rgf, (short) 1536);

            while (!formulaParser.atEnd()) {
                formulaParser.rewrite(this, false);
                formulaParser.readNext();
            }
        }
        catch (TokenParseException e) {
            throw new IOException(
                    "Unable to update conditional formatting formula.");
        }
        System.arraycopy(rgf, 0, rgb, offset, len);
    }

    /**
     * A shared formula takes the cached formula stored under the int read at byte 1 of its tokens;
     * if nothing is cached there, the record stops being shared and keeps its own tokens. The
     * formula is then rewritten with the record's chain index as sharedOffset. It is stored back
     * unshared, with chain index 0, its cached value zeroed and recalculation on load set.
     */
    void fixUpCellFormula(FormulaRecord2 record) throws IOException,
            TraceableError {
        if (record.isSharedFormula()) {
            int formulaIndex = ByteUtil.readInt(record.getFormulaBytes(), 1);
            SharedFormulaRecord cachedFormula = ( SharedFormulaRecord) cachedValues
                    .get(new Integer(formulaIndex));
            if (cachedFormula == null) {
                record.setSharedFormula(false);
            }
            else {
                record.setFormulaBytes(cachedFormula.getFormulaBytes());
                record.prepareWrite();
            }
        }

        if (record != null) {
            // currentRef holds the record's own cell only while the record is still shared, and
            // (0, 0) otherwise; the indexer reports it during the rewrite.
            currentRef = new CellRef(
                    record.isSharedFormula() ? record.getRow() : 0, record
                            .isSharedFormula() ? record.getColumn() : 0);
            record.setCurrentValue(0L);
            record.setCalcOnLoad(true);
            // sharedOffset feeds extra row offset into lookups during this rewrite only and is put
            // back to -1 below; left set, it would also shift records fixed later.
            sharedOffset = record.getChainIndex();
            try {
                formulaParser.setData(record.getFormulaBytes(), (short) 1536);
                while (!formulaParser.atEnd()) {
                    formulaParser.rewrite(this, sharedOffset != -1); // Fixup formulas
                    formulaParser.readNext();
                }
            }
            catch (TokenParseException e) {
                throw new IOException("Unable to parse record in fixUpCellFormula: " + e.describeRecord(record));
            }
            // Unlike fixUpAI, the rewritten tokens are read back from the parser here.
            record.setFormulaBytes(formulaParser.getData());
            record.setChainIndex(0);
            record.setSharedFormula(false);
            sharedOffset = -1;
        }
    }

    /**
     * Both index fields are shifted in the first-row mode. The formula is then rewritten with the
     * record's gap as sharedOffset, and the gap is cleared and prepareWrite is run before
     * sharedOffset is reset.
     */
    void fixUpArray(BiffRecord record) throws IOException, TraceableError {
        ExtendedRecord r = ( ExtendedRecord) record;
        r.setFirstIndex(adjustRefValue(MODE_ONE, r.getFirstIndex()));
        r.setLastIndex(adjustRefValue(MODE_ONE, r.getLastIndex()));
        sharedOffset = r.getGap();
        try {
            byte[] data = r.getFormulaBytes();
            formulaParser.setData(data, (short) 1536);
            while (!formulaParser.atEnd()) {
                formulaParser.rewrite(this, sharedOffset != -1);
                formulaParser.readNext();
            }
        }
        catch (TokenParseException e) {
            throw new IOException("Unable to parse record in fixUpArray: "
                    + e.describeRecord(record));
        }
        r.setGap(0);
        r.prepareWrite();
        sharedOffset = -1;
    }

    /**
     * The rows at bytes 0 and 2 are shifted as first rows. The token length is at byte 8, and the
     * tokens follow from byte 10. After the rewrite, the tokens are copied back, byte 6 is zeroed,
     * and the record is reloaded from the edited bytes.
     */
    void fixUpSharedFormula(BiffRecord record) throws IOException,
            TraceableError {
        byte[] rgb = record.getDataBytes();
        fixUpRefAt(MODE_ONE, rgb, 0);
        fixUpRefAt(MODE_ONE, rgb, 2);
        int len = ByteUtil.readUnsignedShort(rgb, 8);
        byte[] rgbData = new byte[len];
        // The copy starts at offset 10, just past the length field, so the parser sees only the
        // tokens.
        System.arraycopy(rgb, 10, rgbData, 0, len);
        sharedOffset = -1;
        try {
            formulaParser.setData(rgbData, (short) 1536);
            int offset = ByteUtil.readUnsignedShort(rgb, 6);
            while (!formulaParser.atEnd()) {
                formulaParser.rewrite(this, offset != -1); // Fixup formulas
                formulaParser.readNext();
            }
        }
        catch (TokenParseException e) {
            throw new IOException("Unable to parse record in fixUpSHRFMLA: "
                    + e.describeRecord(record));
        }
        System.arraycopy(rgbData, 0, rgb, 10, len);
        ByteUtil.writeUnsignedShort(0, rgb, 6);
        // The edited bytes are read back into the record's fields.
        record.setData(rgb);
        record.afterRead();
    }

    /**
     * rw starts at −4, so the four fields land at bytes 0, 2, 8 and 10; only the field at byte 2
     * uses the last-row mode.
     */
    void fixUpPairRefs(BiffRecord record) throws TraceableError, IOException {
        byte[] rgb = ((RawDataRecord2) record).getData();
        int rw = -4;
        fixUpRefAt(MODE_ONE, rgb, rw + 4);
        fixUpRefAt(MODE_THREE, rgb, rw + 6);
        fixUpRefAt(MODE_ONE, rgb, rw + 12);
        fixUpRefAt(MODE_ONE, rgb, rw + 14);
    }

    /**
     * Entry point for one sheet. The writer must be on a BOF record, or an IOException reports
     * what was found instead. The BOF's bytes open newData, and the value the BOF reads as its
     * last column picks the copy: 16 rebuilds rows, INDEX and DBCELLs, 32 copies a nested section
     * with basic fixups, and any other value copies the records unchanged. Each path returns the
     * total byte count, which sizes the buffer written back at the BOF's position.
     */
    int writeSheet(BiffStreamWriter writer) throws IOException, TraceableError {
        if (writer.getCurrentRecord().getRecordType() != 0x0809) {
            throw new IOException("Sheet was not in expected location: record type was not BOF, instead found 0x"
                    + Integer.toHexString(writer.getCurrentRecord().getRecordType())
                    + " at 0x"
                    + Long.toHexString(writer.getCurrentRecord().getStreamPosition()));
        }
        setCurrentOffset(writer.getCurrentRecord().getStreamPosition());
        Vector newData = new Vector();
        int dataLength = 0;
        RangeRecord record = ( RangeRecord) writer.readRecordObject();

        newData.addElement(record.toBytes());
        writer.readRecordHeader();
        switch (record.getLastColumn()) {
            case 16:
                dataLength = writeIndexedSheet(writer, newData);
                break;
            case 32:
                dataLength = copyBofSection(writer, newData);
                break;
            default:
                dataLength = copyUnchanged(writer, newData);
                break;
        }

        writer.seekTo(getCurrentOffset());
        byte[] buf = concatBytes(newData, dataLength);
        // The returned count leaves out prefixLength bytes.
        writer.writeBytes(buf, prefixLength);
        return buf.length - prefixLength;
    }

    /**
     * Copies and fixes records up to INDEX or DIMENSION, then writes a new INDEX. Next come each
     * block of up to 32 rows, its row records and cells followed by a DBCELL. Finally it skips the
     * template's row area and copies the rest of the sheet up to its closing EOF. fileOffset
     * counts bytes from the sheet's BOF and starts at 20 for the BOF record that writeSheet
     * already added.
     */
    int writeIndexedSheet(BiffStreamWriter writer, Vector newData)
            throws IOException, TraceableError {
        int fileOffset = 20;
        while (writer.getCurrentRecord().getRecordType() != 0x020b
                && writer.getCurrentRecord().getRecordType() != 0x0200
                && writer.getCurrentRecord().getRecordType() != 0x000a) {
            BiffRecord r = writer.readRecordObject();
            fixUpRecord(r);
            newData.addElement(r.toBytes());
            fileOffset += r.getLength() + 4;
            writer.readRecordHeader();
        }

        // Reaching EOF before INDEX or DIMENSION means the template has no row area to replace.
        if (writer.getCurrentRecord().getRecordType() != 0x020b
                && writer.getCurrentRecord().getRecordType() != 0x0200) {
            throw new IOException(
                    "Invalid template file: INDEX or DIMENSION records not found, instead found "
                            + new Integer(writer.getCurrentRecord().getRecordType()).toString());
        }
        long writtenByTemplate = fileOffset;
        int writtenByExcel = 0;
        // The last DBCELL position in the template's INDEX marks where its row area ends; it stays
        // 0 when there is no INDEX or the INDEX lists no DBCELLs.
        if (writer.getCurrentRecord().getRecordType() == 0x020b) {
            IndexRecord idx = ( IndexRecord) writer.readRecordObject();
            int len1 = idx.getDbCellOffsets().length - 1;
            if (len1 >= 0) {
                writtenByExcel = idx.getDbCellOffsets()[len1];
            }

        }
        int firstRow, lastRow;
        IndexRecord newIndex = ( IndexRecord) BiffRecord
                .create(( short) 0x020b);
        // One DBCELL is written per 32 rows, rounded up, so 70 rows make 3 blocks. The bounds take
        // the first and last rows in the list, one below the first and one above the last, with
        // negative values raised to 0.
        int blocks = (rows.size() + 32 - 1) / 32;
        int[] blockOffsets = new int[blocks];
        newIndex.setDbCellOffsets(blockOffsets);

        firstRow = 0;
        lastRow = 0;
        if (blocks != 0) {
            firstRow = ((SheetRow) rows.elementAt(0)).getStream().getRowIndex() - 1;
            lastRow = ((SheetRow) rows.elementAt(rows.size() - 1))
                    .getStream().getRowIndex() + 1;
            if (firstRow < 0) {
                firstRow = 0;
            }
            if (lastRow < 0) {
                lastRow = 0;
            }
        }
        newIndex.setFirstRow(firstRow);
        newIndex.setLastRow(lastRow);
        // This INDEX is a placeholder kept at newIndexOffset. Its block offsets are known only
        // after the blocks are written, and it is later swapped for the filled INDEX, which has
        // the same number of offsets.
        newData.addElement(newIndex.toBytes());
        int newIndexOffset = newData.size() - 1;
        fileOffset += newIndex.getLength() + 4;
        while (writer.hasMoreData()) {
            short sid = writer.readRecordHeader().getRecordType();
            if (sid == 0x0200 || sid == 0x000a) {
                break;
            }
            newData.addElement(writer.readRecordObject().toBytes());
            fileOffset += writer.getCurrentRecord().getLength() + 4;
        }
        // The DIMENSION record gets the new bounds, with its last row one past lastRow.
        if (writer.getCurrentRecord().getRecordType() == 0x0200) {
            CellRangeRecord r = ( CellRangeRecord) writer.readRecordObject();
            r.setFirstRow(firstRow);
            r.setLastRow(lastRow + 1);
            newData.addElement(r.toBytes());
            fileOffset += r.getLength() + 4;
        }
        // Each block first writes its rows' stream records, noting where the first and second of
        // them begin, then all cells of those rows into one buffer, then a DBCELL.
        Enumeration values = rows.elements();
        for (int i = 0; i < blocks; i++) {
            int boundary = i * 32;
            long block1Offset = 0;
            long block2Offset = 0;
            int j = 0;
            for (; j < 32; j++) {
                if (!values.hasMoreElements()) {
                    if (j < 2) {
                        block2Offset = 0;
                    }
                    break;
                }
                if (j == 0) {
                    block1Offset = fileOffset;
                }
                if (j == 1) {
                    block2Offset = fileOffset;
                }
                SheetRow row = ( SheetRow) values.nextElement();
                newData.addElement(row.getStream().toBytes());
                fileOffset += row.getStream().getLength() + 4;
            }
            Vector rowOffsets = new Vector();
            ByteArrayOutputStream bufs = new ByteArrayOutputStream(128 * 1024);
            for (j = 0; j < 32; j++) {
                if (boundary + j >= rows.size()) {
                    break;
                }
                SheetRow row = ( SheetRow) rows.elementAt(boundary + j);

                // The row entry is nulled once its cells are taken, releasing it as the sheet is
                // written.
                rows.setElementAt(null, boundary + j);
                // Only rows with cells get an offset, which marks where their first cell begins.
                if (row.getRecordCount() > 0) {
                    rowOffsets.addElement(new Integer(fileOffset));
                }
                Enumeration cells = row.getRecords();
                while (cells.hasMoreElements()) {
                    BiffRecord record = ( BiffRecord) cells.nextElement();
                    if (record.getSid() == -3856) {
                        throw new IOException(
                                "Encountered unprocessed field marker row at "
                                        + row.toString());
                    }
                    // currentRow must hold the row's index during the fixup so that relative
                    // references are measured from it, and it goes back to -1 afterward.
                    currentRow = row.getIndex();
                    fixUpFormulaRecord(record);
                    currentRow = -1;
                    record.write(bufs);
                    fileOffset += record.getLength() + 4;
                }
            }
            newData.addElement(bufs.toByteArray());
            DbCellRecord dbcell = ( DbCellRecord) BiffRecord
                    .create(( short) 0x00d7);
            // The DBCELL holds the distance from the block's first row record to itself, plus, for
            // each row with cells, the distance from the previous such row; the first distance is
            // measured from the second row record. With row records at 1000 and 1020 and cells
            // starting at 1040 and 1100, the offsets are 20 and 60. A one-row block has no second
            // row record, so block1Offset + 20 is used instead.
            dbcell.setFirstRowOffset(( int) (fileOffset - block1Offset));
            int[] offsets = new int[rowOffsets.size()];
            int k = 0;
            int sum = 0;
            for (Enumeration enumeration = rowOffsets.elements(); enumeration
                    .hasMoreElements();) {
                if (block2Offset == 0) {
                    block2Offset = block1Offset + 20;
                }
                offsets[k] = ((Integer) enumeration.nextElement()).intValue()
                        - ( int) block2Offset - sum;
                sum += offsets[k];
                k++;
            }
            dbcell.setStreamOffsets(offsets);
            // The INDEX keeps each DBCELL's absolute stream position: its sheet-relative offset
            // plus the BOF position.
            blockOffsets[i] = fileOffset + ( int) getCurrentOffset();
            newData.addElement(dbcell.toBytes());
            fileOffset += dbcell.getLength() + 4;
        }

        newIndex.setDbCellOffsets(blockOffsets);
        newIndex.prepareWrite();
        newData.removeElementAt(newIndexOffset);
        newData.insertElementAt(newIndex.toBytes(), newIndexOffset);
        // The template's last DBCELL is looked for at its old position moved by the sheet's shift,
        // currentOffset − sheetOffset: 5000 becomes 5400 when the sheet moved from 2000 to 2400.
        // If that misses, dbCellOffset is tried, and if that also misses an IOException ends the
        // write. Reading the next header then steps past that DBCELL, so the template's own rows
        // and cells are not copied.
        if (writtenByExcel != 0) {
            int bestGuess = ( int) (writtenByExcel + (currentOffset - sheetOffset));
            writer.seekTo(( long) bestGuess);
            if (writer.getCurrentRecord().getRecordType() != 0x00d7) {
                writer.seekTo(dbCellOffset);
                if (writer.getCurrentRecord().getRecordType() != 0x00d7) {
                    throw new IOException(
                            "Cannot find last DBCELL record: should have been at either "
                                    + bestGuess
                                    + " or "
                                    + dbCellOffset
                                    + ", instead found "
                                    + new Integer(writer.getCurrentRecord().getRecordType())
                                            .toString());
                }
            }
            writer.readRecordHeader();
        }
        // nesting depth of BOF/EOF sections still open
        int nest = 1;
        // Copies the tail up to the EOF that closes this sheet, applying fixUpRecord. A nested BOF
        // whose last-column value is 32 is copied whole by copyBofSection, whose count already
        // includes that BOF. Any other nested BOF raises the depth, so its own EOF does not end
        // the loop.
        while (true) {
            if (writer.getCurrentRecord().getRecordType() == 0x0809) {
                RangeRecord record = ( RangeRecord) writer.readRecordObject();
                if (record.getLastColumn() == 32) {
                    newData.addElement(record.toBytes());
                    fileOffset += copyBofSection(writer, newData);
                    writer.readRecordHeader();
                    continue;
                }
                nest++;

            }

            if (writer.getCurrentRecord().getRecordType() == 0x000a) {
                nest--;
            }

            BiffRecord record = writer.readRecordObject();
            fixUpRecord(record);
            newData.addElement(record.toBytes());
            fileOffset += record.getLength() + 4;
            if (record.getSid() == 0x000a && nest <= 0) {
                break;
            }
            writer.readRecordHeader();
            if (nest <= 0) {
                break;
            }
        }
        return fileOffset;
    }

    /**
     * Copies the records after an already consumed BOF until the matching EOF, tracking nested
     * BOF/EOF depth and applying fixUpBasicRecord. The count starts at 20 for the opening BOF that
     * the caller added.
     */
    int copyBofSection(BiffStreamWriter writer, Vector newData)
            throws IOException, TraceableError {
        int fileOffset = 20;
        int nest = 1;
        while (true) {
            BiffRecord record = writer.readRecordObject();
            if (record.getSid() == 0x0809) {
                nest++;
            }
            if (record.getSid() == 0x000a) {
                nest--;
            }
            fixUpBasicRecord(record);
            newData.addElement(record.toBytes());
            fileOffset += record.getLength() + 4;
            if (record.getSid() == 0x000a && nest <= 0) {
                break;
            }
            writer.readRecordHeader();
            if (nest <= 0) {
                break;
            }
        }
        return fileOffset;
    }

    /**
     * Same walk as copyBofSection, without any fixup.
     */
    int copyUnchanged(BiffStreamWriter writer, Vector newData)
            throws IOException, TraceableError {
        int fileOffset = 20;
        int nest = 1;
        while (true) {
            BiffRecord record = writer.readRecordObject();
            if (record.getSid() == 0x0809) {
                nest++;
            }
            if (record.getSid() == 0x000a) {
                nest--;
            }
            newData.addElement(record.toBytes());
            fileOffset += record.getLength() + 4;
            if (record.getSid() == 0x000a && nest <= 0) {
                break;
            }
            writer.readRecordHeader();
            if (nest <= 0) {
                break;
            }
        }
        return fileOffset;
    }
    ;

    /**
     * numBytes must be at least the sum of the array lengths, or arraycopy throws; any extra space
     * is left as zero bytes at the end.
     */
    private byte[] concatBytes(Vector values, int numBytes) {
        byte[] result = new byte[numBytes];
        int offset = 0;
        byte[] array = null;
        for (Enumeration enumeration = values.elements(); enumeration
                .hasMoreElements();) {
            array = ( byte[]) enumeration.nextElement();
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
    /**
     * fixUpCellFormula finds only formulas stored here before it runs; when nothing is stored
     * under an index, the cell is made unshared.
     */
    void putCachedValue(int index, SharedFormulaRecord formula) {
        this.cachedValues.put(new Integer(index), formula);
    }
    /**
     * Reads an unsigned-short row at offset, adds the table shift and writes the result back
     * through clampRowCount. MODE_ONE looks up the row itself. MODE_THREE looks up the next row,
     * so with the entry (5, 3) a last row of 5 becomes 8 while a first row of 5 stays 5. MODE_TWO
     * looks up the next row and subtracts 1.
     */
    private void fixUpRefAt(int optOffset, byte[] data, int offset)
            throws IOException {
        int excelOffset1 = (optOffset == MODE_ONE ? 0 : 1);
        int excelOffset2 = (optOffset == MODE_TWO ? 1 : 0);
        int rw = ByteUtil.readUnsignedShort(data, offset);
        int rwNew = RowMath.clampRowCount(rw, getStringLength(rw
                + excelOffset1)
                - excelOffset2);
        ByteUtil.writeUnsignedShort(rwNew, data, offset);
    };

    /**
     * Same rule as fixUpRefAt, applied to a value rather than to bytes.
     */
    private int adjustRefValue(int optOffset, int rw) {
        int excelOffset1 = (optOffset == MODE_ONE ? 0 : 1);
        int excelOffset2 = (optOffset == MODE_TWO ? 1 : 0);
        return RowMath.clampRowCount(rw, getStringLength(rw + excelOffset1)
                - excelOffset2);
    };
};
