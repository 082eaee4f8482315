/*
 * Reads an Excel workbook and checks that stored offsets agree with where the records actually
 * sit: BOUNDSHEET targets against sheet BOF offsets, INDEX entries against DBCELL positions, and
 * DBCELL row and cell offsets against the row and cell records. Validate first visits the whole
 * workbook with a SizeCounter, then runs the three checks and returns true only when all pass.
 * Messages go to the configured output and error writers only while the static printOutput flag is
 * set. main takes an optional input file and an optional output file for the workbook XML dump,
 * falling back to standard input and standard output.
 */
package com.zenbelia.excelwriter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class WorkbookValidator {
    private ExcelReader reader = null;
    private ElementWorkbook workbook = null;
    /**
     * Static, so the constructor and setPrintOutput change it for every instance, not just the one
     * they are called on.
     */
    private static boolean printOutput = true;
    private PrintWriter stdOut = new PrintWriter(System.out);
    private PrintWriter stdErr = new PrintWriter(System.err);

    /**
     * The workbook is read in the constructor; when xmlOut is given, its XML is streamed there at
     * once, before any check runs.
     */
    public WorkbookValidator(InputStream in, boolean printOutput, OutputStream xmlOut) throws Exception {
        WorkbookValidator.printOutput = printOutput;
        reader = new ExcelReader(in);
        workbook = reader.getWorkbookElement();
        if (xmlOut != null) {
            reader.streamWorkbookXml(new PrintStream(xmlOut));
        }
    }

    public WorkbookValidator(InputStream in) throws Exception {
        // Defaults to printing messages and writing no XML.
        this(in, true, null);
    }

    public void setPrintOutput(boolean flag) {
        printOutput = flag;
    }

    public void setStdOut(OutputStream pw) {
        stdOut = new PrintWriter(pw);
    }

    public void setStdErr(OutputStream pw) {
        stdErr = new PrintWriter(pw);
    }

    private void logInfo(String message) {
        // Flushes after each line so messages appear right away even when the writer wraps a file
        // stream.
        if (printOutput) {
            stdOut.println(message);
            stdOut.flush();
        }
    }

    private void logError(String message) {
        if (printOutput) {
            stdErr.println(message);
            stdErr.flush();
        }
    }

    public static void main(String[] args) {
        // Exit codes: -1 for too many arguments, -2 when the input file can't be opened, -3 for
        // the output file, -4 for any failure while reading or validating.
        if ((args.length) > 2) {
            System.err.println("Usage: java WorkbookValidator [<xls_file>] [<outfile>]");
            System.exit(-1);
        }

        InputStream in = System.in;
        if (args.length > 0) {
            try {
                in = new BufferedInputStream(new FileInputStream(args[0]));
            } catch (Exception ex) {
                System.err.println("Unable to open file for input: " + args[0]);
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                System.exit(-2);
            }
        }

        OutputStream out = System.out;
        if (args.length > 1) {
            try {
                out = new FileOutputStream(args[1]);
            } catch (Exception ex) {
                System.err.println("Unable to open file for output: " + args[1]);
                System.err.println(ex.getMessage());
                ex.printStackTrace();
                System.exit(-3);
            }
        }

        WorkbookValidator wv = null;
        try {
            // With no second argument the XML dump goes to standard output, ahead of the valid or
            // invalid message.
            wv = new WorkbookValidator(in, true, out);

            boolean valid = wv.Validate();
            if (valid) {
                System.out.println("Workbook is valid");
            } else {
                System.out.println("Workbook is INVALID!!");
            }

        } catch (Exception ex) {
            System.err.println("Unable to write xml file");
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            System.exit(-4);
        }
        wv = null;
    }

    /**
     * Every check runs even after an earlier one fails, so every problem is logged before the
     * combined result is returned.
     */
    public boolean Validate() throws IOException {
        workbook.accept(new SizeCounter());
        boolean boundsheetPass = checkBoundsheets();
        if (boundsheetPass) {
            logInfo(
                    "BoundsheetRecord records are correct");
        } else {
            logError(
                    "A BoundsheetRecord record is NOT correct");
        }
        boolean indexPass = checkIndexRecords();
        if (indexPass) {
            logInfo(
                    "Index records are correct");
        } else {
            logError(
                    "Index records are NOT correct");
        }
        boolean dbCellPass = checkDbCells();
        if (dbCellPass) {
            logInfo(
                    "DbCell records are correct");
        } else {
            logError(
                    "DbCell records are NOT correct");
        }
        return (boundsheetPass && dbCellPass && indexPass);
    }

    private boolean checkBoundsheets() throws IOException {
        Element worksheets = workbook.getSheets();
        Element boundsheetRecords =
                workbook.getGlobalStream().getBoundSheets();
        // The two counts must match before sheets are paired with BOUNDSHEET records by position:
        // sheet i against record i.
        int boundsheetCount = boundsheetRecords.getChildCount();
        int sheetCount = worksheets.getChildCount();
        if (sheetCount != boundsheetCount) {
            logError(
                    "Boundsheet record count, "
                            + boundsheetCount
                            + ", does not equal Worksheet count, "
                            + sheetCount);
            return false;
        }

        long bofOffset;
        BoundSheetRecord bsheetRec = null;
        long bsheetOffset;
        ElementSheet wrksht;
        int index = 0;

        for (index = 0; index < sheetCount; index++) {
            wrksht = (ElementSheet) worksheets.getChild(index);
            bofOffset = wrksht.getBofRecord().getOffset();
            RecordHandlerElement bsheet =
                    (RecordHandlerElement) boundsheetRecords.getChild(index);
            bsheetRec = (BoundSheetRecord) bsheet.getRecord();
            bsheetOffset = bsheetRec.getTargetOffset();
            // The first mismatch stops the check; both offsets are logged in hex.
            if (bofOffset != bsheetOffset) {
                logError(
                        "BOF record offset #"
                                + index
                                + ", "
                                + Long.toHexString(bofOffset)
                                + ", does not equal Boundsheet offset, "
                                + Long.toHexString(bsheetOffset));
                return false;
            }
        }
        return true;
    }

    private boolean checkDbCells() throws IOException {
        boolean valid = true;
        ElementWorksheetStream sheet;
        // Only the first sheet is checked, and block i is paired with DBCELL i.
        sheet = (ElementWorksheetStream) workbook.getSheets().getChild(0);
        ElementCellStream cellStream = sheet.getCellStream();
        DbCellRecord[] dbCells = cellStream.getDbCellRecords();
        RowBlock[] blocks = cellStream.getBlocks();
        for (int index = 0; index < dbCells.length; index++) {
            ElementRow[] rows = blocks[index].getRows();
            int currentRow = 0;
            if (currentRow == 0 && rows.length > 1) {
                int previousOffset = (int) rows[1].getOffset();
            }
            DbCellRecord currentCell = dbCells[index];
            // The DBCELL stores the first row's offset counted backward from its own position, so
            // subtracting gives an absolute offset; a DBCELL at 0x1200 storing 0x200 must match a
            // first ROW record at 0x1000.
            int dbCellRowOffset = (int) currentCell.getStreamPosition()
                    - currentCell.getFirstRowOffset();
            int rowRecOffset = (int) rows[0].getOffset();
            // A wrong row offset ends the check at once, while cell offset mismatches below are
            // only recorded.
            if (dbCellRowOffset != rowRecOffset) {
                logError(
                        "DbCell["
                                + index
                                + "] has incorrect Rtrw.  "
                                + "DbCell row offset: "
                                + Integer.toHexString(dbCellRowOffset)
                                + " does not match the row record offset: "
                                + Integer.toHexString(rowRecOffset));
                return false;
            }
            // the first cell follows the row record and its 4 byte header
            int cellRecOffset = (int) rows[0].getOffset()
                    + rows[0].getRowRecord().getLength() + 4;
            // Cell offsets chain: row i's first cell is expected at the running base plus stored
            // offset i, then the base moves by that offset. With base 100 and stored offsets 0 and
            // 30, row 0's first cell must be at 100 and row 1's at 130.
            for (int i = 0; i < rows.length; i++) {
                int cellOffset = currentCell.getStreamOffsets()[i];
                int rowCellOff = (int) ((RecordHandlerElement)
                        rows[i].getChild(0)).getOffset();
                if ((cellRecOffset + cellOffset)
                        != rowCellOff) {
                    logError("DbCell cell offset[" + i + "]: "
                            + cellOffset
                            + " does not equal cell record offset: "
                            + rowCellOff);
                    // Keeps checking the remaining rows so all bad offsets in the block are
                    // logged.
                    valid = false;
                }
                cellRecOffset +=
                        dbCells[index].getStreamOffsets()[i];
            }
            logInfo(
                    "DbCell " + index + " has correct cell offsets");
        }
        return valid;
    }

    /**
     * Checks that each INDEX offset, taken relative to the workbook BOF, matches the actual DBCELL
     * position. Exceptions are printed and the check then reports false.
     */
    private boolean checkIndexRecords() {
        try {
            ElementWorksheetStream sheet;
            // All sheets are checked here, unlike checkDbCells, which looks at the first sheet
            // only.
            for (int tIndex = 0; tIndex < workbook.getSheets().getChildCount(); tIndex++) {
                // Chart sheets have no INDEX or DBCELL records to check.
                if (!(workbook.getSheets().getChild(tIndex) instanceof ElementWorksheetStream)) {
                    continue;
                }
                sheet = (ElementWorksheetStream)
                        workbook.getSheets().getChild(tIndex);
                IndexRecord idx = sheet.getIndex();
                idx.getStreamPosition();
                int[] indexOffsets = idx.getDbCellOffsets();
                DbCellRecord[] dbCells =
                        sheet.getCellStream().getDbCellRecords();
                // Each INDEX entry must pair with exactly one DBCELL record, in order.
                if (indexOffsets.length != dbCells.length) {
                    logError(
                            "DBCELL offset count, "
                                    + indexOffsets.length
                                    + ",  and DbCell Record count, "
                                    + dbCells.length
                                    + ", do not match");
                    return false;
                }
                int memOff = (int) sheet.getBofRecord().getOffset();
                for (int index = 0;
                     index < indexOffsets.length;
                     index++) {
                    // The absolute DBCELL position is the support record's offset plus the stored
                    // entry; with the support record at 0x0 and an entry of 0x2400, the DBCELL
                    // must sit at 0x2400.
                    long idxOff = workbook.
                            getGlobalStream().getSupportRecord().getOffset()
                            + indexOffsets[index];
                    if (idxOff != dbCells[index].getStreamPosition()) {
                        logError(
                                "DBCELL offset "
                                        + index
                                        + " does not match DbCell Record offset "
                                        + index);
                        return false;
                    }
                    memOff = (int) dbCells[index].getStreamPosition();
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception is printed here, and the method then falls through to report failure.
            e.printStackTrace();
        }

        return false;
    }
}
