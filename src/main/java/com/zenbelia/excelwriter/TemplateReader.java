/*
 * Turns a BIFF8 workbook template into output in two passes over one rewindable segmented stream.
 * readWorkbook must run first: it checks the BOF and format ID, records byte offsets of key global
 * records, builds one SheetTemplateWriter per bound sheet and loads the shared string table.
 * processTemplate then rewinds and walks each sheet's rows and cells. It expands rows that hold
 * data markers by pulling values through DataSourceBindings and a RecordWriter, then rewrites the
 * stream: inserted records, NAME formulas, the SST, every sheet body, 0x51 row ranges and
 * bound-sheet offsets. Running byte deltas (offsetDelta, sizeDelta, shiftOffset) map the recorded
 * offsets to their new positions, so these write steps must keep their order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Reads a template file and manages the state of the processing of the template
class TemplateReader {
    //Reading the input stream
    SegmentedInputStream input;

    /**
     * Format ID taken from the first BOF. readWorkbook accepts only 1536; reset sets FORMAT_UNSET,
     * which getFileFormat reports as 1536.
     */
    private int fileFormat;
    private boolean ready;
    private boolean initialized;
    private boolean lenient;
    /**
     * When set, processTemplate writes a 0x2f record at the start of the stream and counts its
     * length plus the 4 header bytes into offsetDelta.
     */
    private boolean writeFilePass;
    private Vector sheets;
    /**
     * Stream positions of every 0x51 record seen before the first bound sheet. After the sheets
     * are rewritten, each is shifted by shiftOffset and passed to fixUpRowRange.
     */
    private Vector offsets;
    /**
     * Second short of each six-byte entry read by readExternSheets, kept in record order.
     */
    private Vector nameIndexes;
    /**
     * Position of the first 0x85 bound-sheet record. processTemplate adds the bytes inserted ahead
     * of it before seeking there.
     */
    private long boundSheetOffset = 0;
    private long obprojOffset = 0;
    private long nameOffset = 0;
    private long sstOffset = 0;
    /**
     * Bound checked against the shifted row number of rows without markers; rowLimitMessage
     * reports it when exceeded.
     */
    private int maxRows = 65536;
    private long windowOffset = 0;
    /**
     * For edition 5, four bytes before the stream position of the first record following the FONT
     * run; processTemplate inserts defined names there.
     */
    private long supportOffset = 0;
    /**
     * Like supportOffset, but taken after the XF run; styles are inserted there.
     */
    private long auxOffset = 0;
    /**
     * Bytes inserted before the bound-sheet records during processTemplate; it is later added to
     * every stored 0x51 position.
     */
    private long shiftOffset;

    /**
     * Created only for edition 5. It supplies the extra sheet, window settings, defined names,
     * styles and its own sheet body.
     */
    private WorkbookWriter extraWriter;
    private SharedStringTable sheetContext;
    /**
     * One formula token reader shared by every sheet and by fixUpNameRecords.
     */
    private FormulaTokenReader nameFixer = new FormulaTokenReader();

    private LicenseKey config;

    public static final int FORMAT_UNSET = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Set on each processTemplate call; resolveMarker throws when it is null.
     */
    private DataSourceBindings resolver;
    /**
     * Collects the cell records for the row being generated. It exists only while the first pass
     * of processTemplate runs.
     */
    private RecordWriter markerState;

    /**
         * Constructs a TemplateReader to process the supplied BIFF input.
         * Prepares internal collections and the processing engine.
      * @param in The input stream to use as source for template
      * @param constants The LicenseKey to use in this template
         * @throws com.zenbelia.excelwriter.ExcelException Thrown when
         *              reading the inputstream cannot be performed.
         */
    TemplateReader(InputStream in, LicenseKey constants) throws ExcelException {
        config = constants;
        try {
            input = new SegmentedInputStream(in, 128);
            offsets = new Vector();
            sheets = new Vector();
            nameIndexes = new Vector();
            initialized = false;
            // Edition 5 needs the extra writer before readWorkbook, which configures it from the
            // FONT and XF counts.
            if (config.getEdition() == 5) {
                extraWriter = new WorkbookWriter(config);
            }
        } catch (Exception e) {
            // Any failure during setup is reported only through its message.
            throw new TemplateReadException(e.getMessage());
        }
    }

    /**
         * @return sheet constants for this template reader
         */
    LicenseKey getConfig() {
        return config;
    }

    /**
     * @return the input stream backing this TemplateReader
     */
    InputStream getInputStream() {
        // Returns the segmented wrapper rather than the stream the caller passed in.
        return input;
    }

    // Prints template state for debugging
    private void dumpDebugValues() {
        // Output goes to System.out; the string table is printed through string concatenation, so
        // a null table prints as null.
        System.out.println("Dumping values of TemplateReader variables:");
        System.out.println("  FileFormat: " + fileFormat);
        System.out.println("  Sheets: " + sheets.size());
        for (Enumeration e = sheets.elements(); e.hasMoreElements();) {
            System.out.println("    Sheet name: " + ((SheetTemplateWriter)e.nextElement()).getSheetName());
        }
        System.out.println("  BoundSheet offset: " + boundSheetOffset);
        System.out.println("  SST Record Offset: " + sstOffset);
        System.out.println("    Unique Strings : " + getSheetContext());
    }

    // Reads the workbook globals, remembers record offsets and collects sheet information
    void readWorkbook() throws ExcelException {
        try {
            BiffStreamWriter biffReader = new BiffStreamWriter(input, DefaultRecordFactory.getInstance());
            RecordHeader header = null;
            RecordHeader nextHeader;
            BiffRecord record;

            // Read the first record.
            // It has to come before any other record and has to be of type BOF
            try {
                biffReader.readRecordHeader();
                header = biffReader.getCurrentRecord();
                // 2057 (0x809) is the same BOF type that checkSheetIndex tests for. Any other
                // first record aborts the read.
                if (header.getRecordType() != 2057) {
                    throw new Exception("First record is not BOF: " + "instead " + "" + header.getRecordType());
                } else {
                    // Find the file type
                    record = (RangeRecord) biffReader.readRecordObject();
                    // The BOF body is read as a RangeRecord, whose first-column field holds the
                    // version ID.
                    fileFormat = ((RangeRecord) record).getFirstColumn();

                    // Only the Excel97 format ID is accepted
                    if (fileFormat != 1536) {
                        String message = "";

                        message = "Invalid or unsupported file format ID: "
                        + new Integer(fileFormat).toString() + "\n"
                        + "Only Excel97 and later formats are supported in "
                        + "this version.";

                        throw new Exception(message);
                    }
                }
            } catch (IOException e) {
                String message = "Cannot read Excel BOF record from stream: " + e.getMessage();

                // The IOException is folded into a plain Exception, so the outer catch turns it
                // into a TemplateReadException.
                throw new Exception(message + "\n" + e);
            }
            // prevType holds the type of the previous record, so the end of a FONT or XF run can
            // be detected.
            short prevType = -1;
            int xfCount = 0;
            int fontCount = 0;
            boolean trialEdition = config.getEdition() == 5;

            // The scan stops at the first 0x85 record and leaves its header current. Everything
            // read before it counts as workbook globals.
            while ((header = biffReader.readRecordHeader()).getRecordType() != 0x85) {
                switch (header.getRecordType()) {
                case 0x31: //FONT
                    fontCount++;
                    break;
                case 0xe0: // XF
                    xfCount++;
                    break;
                case 0x51: {
                    // Only the position is kept here; the record itself is rewritten later by
                    // fixUpRowRange, once the sheet offsets have changed.
                    offsets.addElement(new Long(header.getStreamPosition()));
                    break;
                }
                case 0x3d: { // Window1
                    windowOffset = header.getStreamPosition();
                    break;
                }
                case 0xD3:
                    obprojOffset = header.getStreamPosition();
                    break;
                case 0x2f:
                    // A workbook-level encryption or protection record fails the whole read.
                    throw new Exception("This template file appears to be encrypted/protected or used to be"
                                         + " encrypted/protected. ExcelWriter can't open this file. "
                                         + "Please use a file that has never been encrypted or password protected"
                                         + " at a workbook level. Note that you can use files with "
                                         + "individual sheets protected with a password "
                                         + "(Tools|Protection|Protect Sheet)");
                }
                // A run ends when the type changes. For example, in FONT, FONT, FONT followed by a
                // record of another type, prevType is 0x31 at that next header, so supportOffset
                // becomes that header's position minus 4.
                if (trialEdition && (prevType == 0x31 || prevType == 0xe0)
                        && prevType != header.getRecordType()) {
                    if (prevType == 0x31) {
                        supportOffset = header.getStreamPosition() - 4;
                    }
                    if (prevType == 0xe0) {
                        auxOffset = header.getStreamPosition() - 4;
                    }
                }
                prevType = header.getRecordType();
            }
            boundSheetOffset = header.getStreamPosition();

            // The loop starts with the first 0x85 header current and adds one sheet per
            // consecutive bound-sheet record. The first non-0x85 header stays current, and
            // readGlobalRecords starts from it.
            do {
                record = biffReader.readRecordObject();
                sheets.addElement(new SheetTemplateWriter(this, (BoundSheetRecord) record, nameFixer));
            } while ((nextHeader = biffReader.readRecordHeader()).getRecordType() == 0x85);
            // The extra writer receives the original sheet count as its active tab and the XF and
            // FONT counts as its bases. It also receives the sheet list so it can choose a name
            // unlike the existing ones.
            if (trialEdition) {
                (this.extraWriter).setActiveTab(sheets.size());
                (this.extraWriter).setXfIndexBase(xfCount);
                (this.extraWriter).setCounter(fontCount);
                (this.extraWriter).makeNameUnique(sheets);
                // The extra sheet is appended after the template sheets, which is why
                // processTemplate treats the last sheet index specially in edition 5.
                sheets.addElement(new SheetTemplateWriter(this, (this.extraWriter).getBoundSheet(), nameFixer));
            }
            readGlobalRecords(biffReader);
            // Rewinding lets the next pass start again from the BOF.
            input.reset();
        } catch (TemplateReadException e) {
            // Reader-specific exceptions are rethrown unchanged; any other exception is wrapped,
            // keeping only its message.
            throw e;
        } catch (ExcelException e) {
            throw e;
        } catch (Exception e) {
            throw new TemplateReadException(e.getMessage());
        }
    }

    // Reads records from after the worksheets (until the first EOF record)
    private void readGlobalRecords(BiffStreamWriter biffReader)
        throws Exception, ExcelException {
        RecordHeader record = null;

        // Starts with the header left current by readWorkbook and stops at the first EOF (0x0a)
        // record, which ends the globals.
        while ((record = biffReader.getCurrentRecord()).getRecordType() != 0x0a) {
            switch (record.getRecordType()) {
            // readExternSheets consumes the record body and may read on into following CONTINUE
            // records.
            case 0x17:

                // Read the external sheet references
                readExternSheets(biffReader);
                break;
            case 0x18:

                // Remember the position of the first NAME record
                if (nameOffset == 0) {
                    nameOffset = record.getStreamPosition();
                }
                break;
            case 0xfc: // Read the SST
                sstOffset = record.getStreamPosition();

                // A new string table is built from the SST and its continuation and replaces any
                // earlier table. processTemplate later serializes it back over the original bytes.
                setSheetContext(new SharedStringTable());
                getSheetContext().readFrom(record, biffReader);
                break;
            // A type of -1 ends the scan early, without reaching an EOF.
            case -1:
                return;
            default:
            }

            record = biffReader.readRecordHeader();
        }
    }

    // Reads the external sheet references
    private void readExternSheets(BiffStreamWriter biffReader)
        throws Exception, ExcelException {
        // The body starts with a two-byte entry count followed by six-byte entries. For example, a
        // count of 3 needs 2 + 18 bytes, split across a CONTINUE record when the first body is
        // shorter.
        DataBuffer body = new DataBuffer(biffReader.readRecordBody());
        int count = body.readUnsignedShort();

        for (int i = 0; i < count; i++) {
            // When fewer than six bytes remain, the next record must be a CONTINUE (0x3c) whose
            // body supplies the rest. Otherwise reading stops with the entries gathered so far.
            if (body.getRemaining() < 6) { // if rest of record is not full it will continue on another Continue record
                biffReader.readRecordHeader();

                if (biffReader.getCurrentRecord().getRecordType() != 0x3c) { // might be Continue
                    return;
                }

                body = new DataBuffer(biffReader.readRecordBody());
            }

            body.readShort(); // skipped
            short index = body.readShort();
            body.readShort(); // skipped
            nameIndexes.addElement(new Integer(index));
        }
    }

    void setReady(boolean isReady) {
        ready = isReady;
    }

    void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    boolean isReady() {
        return ready;
    }

    void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    void setWriteFilePass(boolean writeFilePass) {
        this.writeFilePass = writeFilePass;
    }

    void setInitialized(boolean b) {
        initialized = b;
    }

    boolean isInitialized() {
        return initialized;
    }

    int getFileFormat() {
        // The FORMAT_UNSET value left by reset is reported as the Excel97 ID.
        if (fileFormat == -1) {
            return 1536;
        } else {
            return fileFormat;
        }
    }

    int getSheetCount() {
        return sheets.size();
    }

    /**
     * Indexes follow the order of the bound-sheet records, plus the extra sheet at the end for
     * edition 5; an out-of-range index makes Vector.elementAt throw.
     */
    SheetTemplateWriter getSheet(int index) {
        return (SheetTemplateWriter) sheets.elementAt(index);
    }

    /**
     * Matching is exact and case-sensitive, and the first sheet with that name wins. A null name
     * or no match yields null.
     */
    SheetTemplateWriter getSheetByName(String sheetname) {
        SheetTemplateWriter result = null;

        if (sheetname == null) {
            return null;
        }

        for (Enumeration e = sheets.elements(); e.hasMoreElements();) {
            SheetTemplateWriter sheet = (SheetTemplateWriter) e.nextElement();

            if (sheet.getSheetName().equals(sheetname)) {
                result = sheet;

                break;
            }
        }

        return result;
    }

    /**
     * Clears what readWorkbook collected, so it can be run again on the stream.
     */
    void reset() {
        setSheetContext(null);
        offsets.removeAllElements();
        sheets.removeAllElements();
        nameIndexes.removeAllElements();
        fileFormat = FORMAT_UNSET;
        boundSheetOffset = 0;
        sstOffset = 0;
        nameOffset = 0;
        obprojOffset = 0;
        ready = false;
    }

    // Checks if there are any rows in the sheet
    private boolean checkSheetIndex(int index, BiffStreamWriter biffReader)
        throws IOException, ExcelException {
        // The seek lands on the sheet's first record, which must be a BOF with 16 in its
        // last-column field. Any other shape is treated as a sheet without rows.
        biffReader.seekTo((int) getSheet(index).getSheetOffset());

        if (biffReader.getCurrentRecord().getRecordType() != 0x809) { // BOF record
            return false;
        }

        BiffRecord record = (RangeRecord) biffReader.readRecordObject();

        if (((RangeRecord) record).getLastColumn() != 16) {
            return false;
        }

        // When an INDEX record is found, its first DBCELL offset leads to the first row block
        // without scanning every record.
        if (biffReader.findRecord((short) 0x20b, (short) 0x200)) {
            record = biffReader.readRecordObject();

            int rowOffset = 0;

            // An INDEX record with no DBCELL offsets means the sheet has no row blocks.
            if (((IndexRecord) record).getDbCellOffsets().length == 0) {
                return false;
            }

            rowOffset = ((IndexRecord) record).getDbCellOffsets()[0];

            biffReader.seekTo(rowOffset);

            if (biffReader.getCurrentRecord().getRecordType() != 0xd7) {
                throw new TemplateReadException("Corrupted DBCELL/INDEX records: " + rowOffset);
            }

            record = (DbCellRecord) biffReader.readRecordObject();
            // The DBCELL stores how far back its first row record lies. For example, a DBCELL at
            // 9000 with a first-row offset of 700 points to 8300, which must hold a row (0x208)
            // record.
            rowOffset = ((DbCellRecord) record).getFirstRowOffset();

            biffReader.seekTo((int) biffReader.getCurrentRecord().getStreamPosition() - rowOffset);

            return biffReader.getCurrentRecord().getRecordType() == 0x208;
        } else { // Index record not found, search the row records directly
            boolean found = biffReader.findRecord((short) 0x208);

            // When the search stops on a BOF instead of a row, the header is consumed and the
            // search resumes, so only a row record counts as found.
            while (found && biffReader.getCurrentRecord().getRecordType() == 0x809) {
                biffReader.readRecordHeader();
                found = biffReader.findRecord((short) 0x208);
            }

            return found; // found the first row record?
        }
    }

    // Creates a new marker cell
    private DataMarker createMarkerCell(CellLocation markerRec)
        throws IOException, ExcelException {
        DataMarker marker = null;

        // Only shared-string labels can become markers. Other cell records return null and are
        // kept as plain cells.
        if (!(markerRec instanceof LabelSstRecord)) {
            return null;
        }

        LabelSstRecord labelSst = (LabelSstRecord) markerRec;

        // isIndexed decides whether this SST index was registered as a marker. The same index
        // later serves as the marker's cache key in resolveMarker.
        if (getSheetContext().isIndexed((int) labelSst.getValue())) {

            // Create a new datamarker using the string index for the unique Id.
            marker = new DataMarker(getSheetContext().getString((int) labelSst.getValue()),
                                              (int) labelSst.getValue());
            // Position and format are copied from the label, so the marker's output starts where
            // the label was.
            marker.setColumn(labelSst.getColumn());
            marker.setIxfe(labelSst.getIxfe());
            marker.setRow(labelSst.getRow());
        }

        return marker;
    }

    // Name records are rewritten with the output of processing
    private void fixUpNameRecords(BiffStreamWriter biffReader)
        throws IOException, ExcelException {
        // nameOffset must already include offsetDelta, which is why processTemplate adjusts it
        // before this call.
        biffReader.seekTo(nameOffset);

        // pos keeps the header position of the current NAME record, because reading the object
        // moves the reader past it.
        long pos = biffReader.getCurrentRecord().getStreamPosition();

        while (biffReader.getCurrentRecord().getRecordType() == 0x18) {
            NameRecord record = (NameRecord) biffReader.readRecordObject();

            try {
                nameFixer.setData((record).getFormulaBytes(), (short) fileFormat);

                while (!nameFixer.atEnd()) {
                    int sheetIndex = 0;
                    int excelSheet = (record).getSheetIndex();

                    // For example, with three sheets an index of 5 or -1 maps to sheet 0, while 2
                    // maps to sheet 2.
                    if ((excelSheet < 0) || (excelSheet >=
                            getSheetCount())) {
                        sheetIndex = 0; // out of range indexes fall back to the first sheet
                    } else {
                        sheetIndex = excelSheet;
                    }
                    // Each formula token is rewritten in turn against that sheet until the token
                    // reader reaches the end.
                    nameFixer.rewrite(getSheet(sheetIndex), false);
                    nameFixer.readNext();
                }
            } catch (TokenParseException e) {
                String message = "Parsing error in fixUpNameRecords: " + e.describeRecord(biffReader.readRecordObject());

                throw new IOException(message + "\n" + e);
            }

            // Seeking back to the header makes the rewritten body replace the original one.
            biffReader.seekTo(pos);
            biffReader.writeRecordAfterHeader(record);
            // Stepping by the header size plus the record length reaches the next record. For
            // example, a NAME at 4000 with a 30-byte body leads to 4034.
            pos += 4 + record.getLength();
        }
    }

    // Updates the Sheet offsets in the Global stream
    private void updateSheetOffsets(BiffStreamWriter biffReader, final long[] sheetOffsets)
        throws IOException, ExcelException {
        BiffRecord record;
        int index = 0;

        // Offsets are assigned in order to consecutive bound-sheet records, starting at the
        // current one. For example, with offsets {12000, 15000} the first 0x85 record gets 12000
        // and the second gets 15000.
        while (biffReader.getCurrentRecord().getRecordType() == 0x85) {
            // Stops once every sheet has an offset, even if more 0x85 records follow.
            if (index >= sheets.size()) {
                break;
            }

            long sheetPos = sheetOffsets[index++];

            record = (BoundSheetRecord) biffReader.readRecordObject();
            ((BoundSheetRecord) record).setTargetOffset(sheetPos);
            biffReader.writeRecordAfterHeader(record);
        }
    }

    // Rewrites and updates the external references for the new sheet references
    private void fixUpRowRange(BiffStreamWriter biffReader)
        throws IOException, ExcelException {
        BiffRecord record;

        // The record at the stored position is rewritten only if it is still a 0x51 record whose
        // text names a sheet of this workbook.
        if (biffReader.getCurrentRecord().getRecordType() == 0x51) {
            record = biffReader.readRecordObject();

            ExternalNameRecord nameRecord = (ExternalNameRecord) record;
            String sheetName = nameRecord.getText();
            SheetTemplateWriter matchingSheet = getSheetByName(sheetName);

            if (matchingSheet != null) {
                // Both bounds move by the rows the named sheet inserted before them; the end is
                // shifted as the row after it, then stepped back. For example, rows 4..9, where
                // getStringLength gives 2 for row 4 and 5 for row 10, become 6..14.
                nameRecord.setIndex(RowMath.addRowsChecked(nameRecord.getIndex(),
                        matchingSheet.getStringLength(nameRecord.getIndex())));
                nameRecord.setSecondIndex(RowMath.addRowsChecked(nameRecord.getSecondIndex() + 1,
                        matchingSheet.getStringLength(nameRecord.getSecondIndex() + 1)) - 1);

                biffReader.writeRecordAfterHeader(nameRecord);
                biffReader.readRecordHeader();
            }
        }
    }

    void processTemplate(DataSourceBindings markerResolver) throws ExcelException {
        try {
            // input is set by the constructor; this guard catches a reader whose setup did not
            // complete.
            if (input == null) {
                throw new ExcelException("Internal error in processTemplate: " + "template not initialized.");
            }

            // Reset the input to start reading from the beginning
            input.reset();

            // A fresh reader for the first pass; it is later rewound and reused for writing.
            BiffStreamWriter biffReader = new BiffStreamWriter(input, DefaultRecordFactory.getInstance());

            this.resolver = markerResolver;

            // A new RecordWriter for each run. writeSheetRows and resolveMarker depend on it, and
            // it is dropped after the first pass.
            markerState = new RecordWriter(this);

            // Process sheets individually
            for (int sheetIndex = 0; sheetIndex < getSheetCount(); sheetIndex++) {
                SheetTemplateWriter currentSheet = getSheet(sheetIndex);

                // Sheets without row records are copied up to their EOF record
                if (!checkSheetIndex(sheetIndex, biffReader)) {
                    // For a sheet without rows, prefixLength covers the whole sheet through its
                    // EOF. For example, a sheet at 5000 whose EOF sits at 5980 with an empty body
                    // gives 5980 + 0 + 4 - 5000 = 984.
                    if (biffReader.findRecord((short) 0x0a)) {
                        // EOF
                        currentSheet.prefixLength =
                                (int) (biffReader.getCurrentRecord().getStreamPosition()
                                       + biffReader.getCurrentRecord().getLength() + 4 - currentSheet.getSheetOffset());
                    } else { // EOF not found - corrupted workbook
                        throw new TemplateReadException("Internal error: [EOF] record is missing for the sheet#"
                                                         + sheetIndex);
                    }
                } else {
                    // Rows added so far in this sheet. The value carries from one row block to the
                    // next, so later rows keep shifting down.
                    int prevCellRowExpansion = 0;

                    // Read each continuous group of row records
                    while (biffReader.findRecord((short) 0x208, (short) 0x0a)) {
                        // In each block the row records come before their cells. All rows are
                        // registered first, so cells can find their row by number.
                        while (biffReader.getCurrentRecord().getRecordType() == 0x208) { // Read the rows
                            SheetRow srcRow = new SheetRow();

                            srcRow.setStream((RowRecord) biffReader.readRecordObject());
                            srcRow.setIndex(srcRow.getStream().getRowIndex());
                            currentSheet.addRow(srcRow);
                            biffReader.readRecordHeader();
                        }

                        // Collect the cells
                        BiffRecord record;
                        int count = 0;

                        // Cell collection stops at a DBCELL, which ends the block, or at EOF.
                        while ((biffReader.getCurrentRecord().getRecordType() != 0xd7)
                                && (biffReader.getCurrentRecord().getRecordType() != 0x0a)) {
                            record = biffReader.readRecordObject();

                            CellLocation cellRec = castRecord(record);

                            // Records castRecord does not map, and cells whose row was not
                            // registered, are not placed in any row. They are still examined below
                            // for shared-formula and 0x0221 handling.
                            if (cellRec != null) {
                                SheetRow currentRow = currentSheet.findRow(cellRec.getRow());

                                if (currentRow != null) {
                                    DataMarker marker = createMarkerCell(cellRec);

                                    if (marker != null) {
                                        currentRow.setFlag(true);
                                        // Setting the flag routes this row through the marker
                                        // branch of writeSheetRows.
                                        currentRow.addRecord(marker);
                                    } else {
                                        // asRecord gives the plain record, which stays unchanged
                                        // until the row is written.
                                        currentRow.addRecord(cellRec.asRecord());
                                    }
                                }
                            }

                            // Remember the key of a shared formula for the following 0x4bc records
                            if (record.getSid() == 0x06) {
                                // A shared formula holds the key of its shared-formula record as
                                // an int at byte 1 of its formula bytes. Bodies shorter than 5
                                // bytes leave the previous key in place.
                                FormulaRecord2 frec = (FormulaRecord2) record;

                                if (frec.isSharedFormula()
                                    && (frec.getFormulaBytes().length >= 5)) {
                                    count = ByteUtil.readInt(frec.getFormulaBytes(), 1);
                                }
                            }

                            if (record.getSid() == 0x4bc) {
                                // Shared-formula records are cached per sheet under the key read
                                // from the formula before them.
                                currentSheet.putCachedValue(count, (SharedFormulaRecord) record);
                            }

                            if (record.getSid() == 0x0221) {
                                // 0x0221 records are attached to the row named by their first
                                // index, so they move with that row.
                                SheetRow currentRow = currentSheet
                                    .findRow(((ExtendedRecord) record).getFirstIndex());

                                if (currentRow != null) {
                                    currentRow.addRecord(record);
                                }
                            }
                            // Move on to the next record
                            biffReader.readRecordHeader();
                        }

                        // Each registered row is written in turn, and the returned offset becomes
                        // the shift for the next row.
                        while (!currentSheet.isAtEnd()) {
                            prevCellRowExpansion = writeSheetRows(currentSheet, prevCellRowExpansion);
                            currentSheet.advanceRow();
                        }

                        if (biffReader.getCurrentRecord().getRecordType() == 0xd7) {

                            // Remember the DBCELL position
                            currentSheet.setDbCellOffset(biffReader.getCurrentRecord().getStreamPosition());
                        }
                    }

                    // prefixLength ends after the record that stopped the last search, normally
                    // the EOF, measured from the sheet start.
                    currentSheet.prefixLength =
                            (int) (biffReader.getCurrentRecord().getStreamPosition()
                                   + biffReader.getCurrentRecord().getLength() + 4 - currentSheet.getSheetOffset());
                }
            }

            markerState = null;

            // Rewind the input and start writing rewritten records
            biffReader.rewind();

            // offsetDelta accumulates the bytes inserted into the globals ahead of the recorded
            // positions, and each seek to a stored offset adds it.
            long offsetDelta = 0;
            EncryptedRecord fileprotect;

            // The record's 54-byte body plus its 4-byte header adds 58 to offsetDelta.
            if (writeFilePass) {
                biffReader.readRecordHeader();
                fileprotect = new EncryptedRecord((short) 0x2f, 54, 0L);
                biffReader.writeRecord(fileprotect);
                offsetDelta += fileprotect.getLength() + 4;
            }

            // When an OBPROJ record is known and the reader is ready, that record and any 0x1ba or
            // 0x1bd records after it get type 0, written back in place.
            if ((this.obprojOffset != 0) && isReady()) {
                biffReader.seekTo(this.obprojOffset + offsetDelta);

                BiffRecord record;

                if (biffReader.getCurrentRecord().getRecordType() == 0xd3) {
                    record = biffReader.readRecordObject();
                    record.setSid((short) 0);
                    biffReader.writeRecordAfterHeader(record);

                    while ((biffReader.getCurrentRecord().getRecordType() == 0x1ba)
                            || (biffReader.getCurrentRecord()
                                           .getRecordType() == 0x1bd)) { // destroy following OBPROJ docking records
                        record = biffReader.readRecordObject();
                        record.setSid((short) 0);
                        biffReader.writeRecordAfterHeader(record);
                        biffReader.readRecordHeader();
                    }
                } else {
                    throw new TemplateReadException("Unable to find OBPROJ record,"
                                                     + " and it should be here: " + this.obprojOffset + "!");
                }
            }

            // In edition 5 the order matters: window settings, then defined names after the FONT
            // run, then styles after the XF run. Each later seek adds the bytes that the earlier
            // insertions added.
            if (config.getEdition() == 5) {
                biffReader.seekTo(windowOffset + offsetDelta);

                Window1Record xfRecord = (Window1Record) biffReader.readRecordObject();

                (this.extraWriter).writeWindow(xfRecord);
                biffReader.writeRecordAfterHeader(xfRecord);
                biffReader.seekTo(supportOffset + offsetDelta);
                offsetDelta += (this.extraWriter).writeDefinedNames(biffReader);
                biffReader.seekTo(auxOffset + offsetDelta);
                offsetDelta += (this.extraWriter).writeStyles(biffReader);
                // shiftOffset is captured before the extra bound sheet is written. That sheet
                // follows every stored 0x51 position, so it does not move them.
                shiftOffset = offsetDelta;
                boundSheetOffset += offsetDelta;
                biffReader.seekTo(boundSheetOffset);
                // The sheet list already holds the extra sheet, so count minus 1 skips exactly the
                // original bound sheets; the new one is written after them.
                biffReader.skipRecords(getSheetCount() - 1);
                biffReader.writeRecord((this.extraWriter).getBoundSheet());
                offsetDelta += ((this.extraWriter).getBoundSheet().getLength() + 4);
                (this.extraWriter).loadStrings(getSheetContext());
            } else {
                shiftOffset = offsetDelta;
                boundSheetOffset += offsetDelta;
            }

            // A zero nameOffset means no NAME record was found in the globals.
            if (this.nameOffset != 0) {
                this.nameOffset += offsetDelta;
                fixUpNameRecords(biffReader);
            }

            if (sstOffset == 0) {
                throw new TemplateReadException(
                        "Internal error: SST Table not found in the input stream: Not BIFF8?");
            }

            int endShift = 0;

            sstOffset += offsetDelta;
            biffReader.seekTo(sstOffset);

            if (biffReader.getCurrentRecord().getRecordType() != 0xfc) {
                throw new TemplateReadException("Internal error: Incorrect SST position: " + sstOffset);
            }

            // endShift measures the whole SST together with every CONTINUE record after it. For
            // example, an 8224-byte SST body and one 500-byte CONTINUE give 8228 + 504 = 8732.
            endShift = biffReader.getCurrentRecord().getLength() + 4;

            while (biffReader.readRecordHeader().getRecordType() == 0x3c) {
                endShift += biffReader.getCurrentRecord().getLength() + 4;
            }

            // to overwrite the SST, we want to back it up and write to the input stream s.t. it starts
            // overwriting from the beginning of the SST.

            biffReader.seekTo((int) sstOffset);
            biffReader.getOutput().seekRelative(-4); // back up over the record header

            // The serialized table replaces the original SST bytes, so its size can differ from
            // endShift.
            DataBuffer chunk = getSheetContext().toRecord();

            input.overwrite(chunk.toByteArray(), endShift);

            // sizeDelta is how much the SST grew. For example, a 9000-byte chunk replacing 8732
            // bytes gives +268, which shifts every sheet's start; the table is released
            // afterwards.
            int sizeDelta = chunk.getUsed() - endShift;

            // Release the string table
            sheetContext = null;

            // Rewrite the sheet information
            biffReader.seekTo(getSheet(0).getSheetOffset() + sizeDelta + offsetDelta);

            long[] sheetOffsets = new long[getSheetCount()];

            for (int sheetIndex = 0; sheetIndex < getSheetCount(); sheetIndex++) {

                // The last sheet of the edition 5 workbook is written by the extra writer
                if (config.getEdition() == 5
                        && sheetIndex == getSheetCount() - 1) {
                    // The extra sheet starts at the writer's current logical position, which
                    // becomes both its sheet offset and the extra writer's base.
                    long offset = biffReader.getOutput().logicalPosition();

                    (getSheet(sheetIndex)).setCurrentOffset((int) offset);
                    (this.extraWriter).setBaseOffset(offset);
                    // The size the extra writer produces adds to sizeDelta like any other sheet
                    // body.
                    sizeDelta += (this.extraWriter).writeWorkbook(biffReader);
                } else {
                    getSheet(sheetIndex).setSettings(config);
                    sizeDelta += getSheet(sheetIndex).writeSheet(biffReader);
                    // Another header is read only when a further sheet body comes from the stream.
                    // In edition 5 the extra writer writes the last sheet, so the cutoff moves one
                    // earlier; with four sheets, headers are read only after sheets 0 and 1.
                    int factor = 1;

                    // Make sure we don't step off the end of the stream

                    if (config.getEdition() == 5) {
                        factor = 2;
                    }

                    if (sheetIndex < (getSheetCount() - factor)) {
                        biffReader.readRecordHeader();
                    }
                }

                // Preserve the new offsets
                sheetOffsets[sheetIndex] = getSheet(sheetIndex).getCurrentOffset();
            }

            Enumeration enumeration = offsets.elements();
            Long nameRecordValue;

            while (enumeration.hasMoreElements()) {
                nameRecordValue = ((Long) enumeration.nextElement());

                // The stored 0x51 positions lie before the bound sheets, so only the bytes
                // inserted in the globals move them.
                biffReader.seekTo((nameRecordValue).longValue() + shiftOffset);

                fixUpRowRange(biffReader);
            }

            // Bound-sheet offsets are updated last, once every sheet's new offset is known.
            biffReader.seekTo(boundSheetOffset);
            updateSheetOffsets(biffReader, sheetOffsets);
        } catch (TemplateReadException e) {
            throw e;
        } catch (ExcelException e) {
            throw e;
        } catch (IOException e) {
            throw new TemplateReadException(e);
        }
    }

    // Takes a record and casts to a CellLocation
    private CellLocation castRecord(BiffRecord record)
        throws IOException, ExcelException {
        // Only types that are cells with a row position are returned as CellLocation. 0xd6,
        // 0x0207, 0x0221 and unknown types yield null and are not placed as cells.
        switch (record.getSid()) {
        case 0x0006:
            return (FormulaRecord2) record;

        case 0xbd:
            return (MulBlankRecord) record;

        case 0x00be:
            return (RowStyleRangeRecord) record;

        case 0xd6:
            return null;

        case 0x00fd:
            return (LabelSstRecord) record;

        case 0x0201:
            return (SixByteRecord) record;

        case 0x0203:
            return (DoubleValueRecord) record;

        case 0x0204:
            return (ObjectRecord) record;

        case 0x0205:
            return (BooleanByteRecord) record;

        case 0x0207:
            return null;

        case 0x0221:
            return null;

        case 0x027e:
            return (CellValueRecord) record;

        default:
            return null;
        }
    }

    // Modifies the row ranges for subsequent rows
    private void applyRowOffset(BiffRecord record, int rowOffset, int prevCellRowExpansion)
        throws IOException, ExcelException {
        // Shared formulas and 0x0221 records get the count of rows already generated. For rows
        // without markers the caller passes -1.
        if (record.getSid() == 0x4bc) {
            ((SharedFormulaRecord) record).setRowLast(prevCellRowExpansion);
        } else if (record.getSid() == 0x0221) {
            ExtendedRecord exrec = (ExtendedRecord) record;

            exrec.setGap(prevCellRowExpansion);
            exrec.setFirstIndex(RowMath.addRowsChecked(exrec.getFirstIndex(), rowOffset));
            exrec.setLastIndex(RowMath.addRowsChecked(exrec.getLastIndex(), rowOffset));
        } else if (record.getSid() == 0x06) {
            ((FormulaRecord2) record).setChainIndex(prevCellRowExpansion);
            ((FormulaRecord2) record).setRow(RowMath.addRowsChecked(((FormulaRecord2) record).getRow(), rowOffset));
        } else {
            CellLocation cellRec = (CellLocation) record;

            // Records of length 1 or less keep their row.
            if (record.getLength() > 1) {
                cellRec.setRow(RowMath.addRowsChecked(cellRec.getRow(), rowOffset));
            }
        }
    }

    // Writes sheet rows
    private int writeSheetRows(SheetTemplateWriter sheet, int rowOffset) throws IOException, ExcelException {
        BiffRecord rec = null;
        SheetRow currentRow = sheet.getCurrentRow();

        if (currentRow.isFlag()) { // If a datamarker is in the row
            Vector rows = new Vector(); // This is used to store all the generated rows from this one.  It will be passed to sheet.replaceCurrentRow
            Hashtable markerRows = new Hashtable(); // While this maps datamarker stringIndexes to ValueReaders.

            // The value readers used in this row, each added once.
            Vector markerSources = new Vector();

            SheetRow newRow;
            MarkerMode mode = new MarkerMode();

            boolean currentRowHasNull;

            // Each pass builds one output row from the source row. Passes continue while any
            // collected value reader reports isNull().
            do {
                int numRows = rows.size();

                currentRowHasNull = false;

                // Duplicate the row record for every generated row.
                newRow = new SheetRow();
                newRow.setStream((RowRecord) currentRow.getStream().copy(DefaultRecordFactory.getInstance()));
                newRow.setIndex(currentRow.getStream().getRowIndex());
                // Each copy lands at the source row plus the current offset. For example, source
                // row 5 with rowOffset 2 yields rows 7, 8 and 9 over three passes.
                newRow.getStream().setRowIndex(RowMath.addRowsChecked(newRow.getIndex(), rowOffset));

                // For every generated row, startRow, then writeCell/flushIfBreak, then
                // endRow and reset on markerState must pair up.
                markerState.startRow((newRow.getStream().getRowIndex()));

                for (Enumeration e = currentRow.getRecords(); e.hasMoreElements();) { // Interate the markers, cells and other records
                    rec = (BiffRecord) e.nextElement();

                    if (rec.getSid() == -3856) { // data marker
                        DataMarker marker = (DataMarker) rec;
                        ValueReader converter = resolveMarker(marker, markerRows, markerSources, newRow, mode);

                        if (converter == null) { // null is never cached
                            continue;
                        }

                        CellRow cellRow = new CellRow(marker, newRow.getStream().getRowIndex(), converter);

                        if (markerState.writeCell(cellRow, this, initialized)
                                && (markerState.getRecords().size() <= 0)) {
                            Enumeration ient = markerState.getRecords().elements();

                            while (ient.hasMoreElements()) {
                                newRow.addRecord((BiffRecord) ient.nextElement());
                            }
                        }
                    } else {
                        markerState.flushIfBreak((short) -1, 0xffff);
                        // From the second pass on, shared-formula and 0x0221 records are added
                        // again without copying, so the generated rows share one object. On the
                        // first pass they are copied and shifted like other records.
                        if (((rec.getSid() == 0x4bc) || (rec.getSid() == 0x0221)) && (numRows > 0)) {
                            newRow.addRecord(rec);
                        } else {

                            // Copy the record and add it to the newly generated row.
                            rec = (BiffRecord) rec.copy(DefaultRecordFactory.getInstance());

                            // numRows, the count of rows already generated, is passed as the
                            // expansion value.
                            applyRowOffset(rec, rowOffset, numRows);
                            newRow.addRecord(rec);
                        }
                    }
                }

                markerState.endRow(newRow.getStream().getRowIndex());

                // Add all pending records (if any)...
                if (markerState.getRecords().size() > 0) {
                    Enumeration ient = markerState.getRecords().elements();

                    while (ient.hasMoreElements()) {
                        newRow.addRecord((BiffRecord) ient.nextElement());
                    }
                }

                // Clearing after each row keeps one row's pending records out of the next.
                markerState.reset();

                rows.addElement(newRow);
                rowOffset++;

                // Another row is generated while any of the value readers reports it
                for (Enumeration e = markerSources.elements(); e.hasMoreElements();) {
                    if (((ValueReader) e.nextElement()).isNull()) {
                        currentRowHasNull = true;
                    }
                }
            } while (currentRowHasNull);

            // The loop leaves rowOffset one past the last generated row, so stepping back makes
            // the net growth the pass count minus one. For example, entering with 0 and generating
            // 3 rows returns 2, so the next source row moves down 2.
            rowOffset--;
            sheet.addOffsetEntry((currentRow).getStream().getRowIndex(), rowOffset); // add mapping of source row to the row offset
            sheet.replaceCurrentRow(rows);

            // Reset and close the value readers
            for (Enumeration e = markerSources.elements(); e.hasMoreElements();) {
                ValueReader reader = (ValueReader) e.nextElement();

                // Readers are reset and closed once, after all passes; markerSources holds each
                // reader only once.
                reader.reset();
                reader.close();
            }
        } else { // if row is not containing data markers

            // Limit the number of rows in the regular sheets.
            int rowNumber = currentRow.getStream().getRowIndex();

            // With maxRows 65536, source row 65530 pushed down by 10 gives 65540 and fails. The
            // check runs before any shift is applied.
            if ((rowNumber + rowOffset) > maxRows) {
                throw new ExcelException(rowLimitMessage(rowNumber, rowOffset, sheet.getSheetName()));
            }

            currentRow.getStream()
                      .setRowIndex(RowMath.addRowsChecked(currentRow.getStream()
                              .getRowIndex(), rowOffset));

            for (Enumeration e = currentRow.getRecords();
                     e.hasMoreElements();) {
                // -1 marks a row not generated from markers, unlike the pass count used in the
                // marker branch.
                applyRowOffset((BiffRecord) e.nextElement(), rowOffset, -1);
            }
        }

        return rowOffset; // returns rows added to the sheet
    }

    private ValueReader resolveMarker(DataMarker marker, Hashtable markerRows, Vector markerSources, SheetRow newRow,
                                      MarkerMode mode) throws ExcelException, IOException {
        // Readers are cached by marker string index for the current source row, so later passes
        // reuse the reader without resolving it again.
        ValueReader converter = (ValueReader) markerRows.get(new Integer(marker.getStringIndex()));

        if (converter == null) {
            if (resolver == null) {
                String msg = "Data marker doesn't bind to anything, or is invalid.  The error was caught in cell "
                             + marker.getCellReference() + " with the text: " + marker.originalText;

                throw new TemplateReadException(msg);
            }

            // Get the value reader from the resolver
            converter = resolver.findSource(marker);

            // An unresolved marker fails only when it is strict: not lenient, not optional, and
            // neither a DSN ordinal nor an ordinal field. Otherwise a blank cell is written and
            // null is returned; null is not cached, so resolution is tried again on later passes.
            if (converter == null) {
                if (!lenient && !marker.isOptional() && (!marker.isDsnOrdinal())
                        && (!marker.isOrdinalField())) {
                    String msg = "Data marker in template doesn't bind to anything, or is invalid: ("
                                 + marker.getDsnField() + ")";

                    throw new TemplateReadException(msg);
                } else {
                    CellRow cellRow = new CellRow(marker, ((SheetRow) newRow).getStream()
                        .getRowIndex(), null);

                    markerState.writeBlank(cellRow);

                    return null;
                }
            }

            // Hashtable.contains checks values, so a reader shared by two markers is collected
            // once. Unbound markers are not collected, so they never keep row generation going and
            // are not closed here.
            if (!markerRows.contains(converter) && !marker.isUnbound()) {
                markerSources.addElement(converter);
            }

            markerRows.put(new Integer(marker.getStringIndex()), converter);

            // Keep track of all CONTINUE / NO_CONTINUE markers in this row.
            if (!mode.isSet()) {
                // The first marker resolved in the row fixes the mode. For example, if it has
                // CONTINUE, a later marker without CONTINUE throws.
                if (marker.hasContinue()) {
                    mode.setMode(true);
                } else {
                    mode.setMode(false);
                }
            } else {
                if (!((mode.isContinue() && (marker.hasContinue()))
                          || (mode.isNone() && (!marker.hasContinue())))) {
                    throw new ExcelException(
                            "All datamarkers for a data source on a single row must all be "
                            + "specified as CONTINUE or none.  " + "The error was caught in cell "
                            + marker.getCellReference() + " with the text: " + marker.originalText);
                }
            }

            // An empty reader skips a value in NO_CONTINUE mode; in CONTINUE mode it skips only
            // when it has no next value.
            if (converter.isEmpty()) {
                if (mode.isContinue()) {
                    if (!converter.hasNext()) {
                        converter.skipValue();
                    }
                } else { // means NO_CONTINUE

                    converter.skipValue();
                }
            } else if (!converter.hasNext() && !marker.isUseFieldName()) {
                // A reader that has run out but holds values is an error. A reader of size 0 gets
                // a blank cell instead.
                if (converter.size() > 0) {
                    throw new ExcelException((new StringBuffer()).append("Exhausted data marker at ").append(marker
                        .getCellReference()).append(" value: ").append(marker.originalText).toString());
                }

                CellRow cellRow = new CellRow(marker, ((SheetRow) newRow).getStream()
                        .getRowIndex(), null);

                markerState.writeBlank(cellRow);
            }
        }

        return converter;
    }

    /**
     * @param rowNumber The row on which the extra data falls
     * @return a string representing the uniform message
     */
    private String rowLimitMessage(int rowNumber, int rowOffset, String sheetName) {
        String msg = null;

        // A zero offset means the template itself is too long; otherwise inserted rows pushed this
        // row past the limit.
        if (rowOffset == 0) {
            msg = "Number of rows in the template file exceeds " + "the limit allowed for this edition of the product ("
                  + Integer.toString(maxRows) + " rows)\n" + "Please delete all the data from row #"
                  + Integer.toString(rowNumber) + " on worksheet '" + sheetName + "')";
        } else {
            msg = "During processing row #" + Integer.toString(rowNumber) + " on worksheet '" + sheetName + "'"
                  + "was pushed " + Integer.toString(rowOffset) + " rows down.\n"
                  + "It exceedes the the limit allowed for this edition "
                  + "of the product (" + Integer.toString(maxRows) + " rows)\n"
                  + "Please reduce the number of inserted rows";
        }

        return msg;
    }

    /**
     * @return the nameIndexes
     */
    Vector getNameIndexes() {
        // Returns the live vector, so a caller's changes affect this reader.
        return nameIndexes;
    }

    // Set the internal string table during processing
    void setSheetContext(SharedStringTable table) {
        sheetContext = table;
    }

    // Get the string table used during processing
    SharedStringTable getSheetContext() {
        return sheetContext;
    }

    // Internal class used to hold processing information about marker mode
    // (continue or no continue).
    private static class MarkerMode {
        private static final int UNSET = -1;
        private static final int CONTINUE = 1;
        private static final int NONE = 0;
        /**
         * Starts UNSET. setMode moves it to CONTINUE or NONE, and nothing returns it to UNSET, so
         * writeSheetRows creates a fresh instance for each source row.
         */
        private int mode = UNSET;

        public MarkerMode() {}
        public boolean isSet() {
            return mode != UNSET;
        }

        public boolean isContinue() {
            return mode == CONTINUE;
        }
        public boolean isNone() {
            return mode == NONE;
        }
        public void setMode(boolean continueMode) {
            mode = continueMode ? CONTINUE : NONE;
        }
    }
}
