/*
 * Exercises formulas end to end. Workbooks are built with POI and opened with ExcelReader. They
 * are changed through the project's Worksheet, Worksheets and named-range calls and saved with
 * TestWorkbooks.save. The saved file is opened again by ExcelReader, to check formula text, and by
 * POI, whose evaluator gives an independent check of computed values. Row, column and sheet edits
 * made before saving test how references, names, arrays, merged cells, page breaks and comments
 * follow them. One input file is built by rewriting POI's record stream so that it holds a shared
 * formula.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/** Cell formulas set through the workbook, saved, and read back by the project and by POI. */
class FormulaWorkbookTest {

    /** A workbook with an empty "Sheet1" and a second sheet "My Data" holding 2 3 / 4 5 in A1:B2. */
    private static ExcelReader twoSheets() throws IOException {
        // The POI workbook only supplies the starting file; it is closed once its bytes are handed
        // to ExcelReader.
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createSheet("Sheet1");
            Sheet data = wb.createSheet("My Data");
            data.createRow(0).createCell(0).setCellValue(2);
            data.getRow(0).createCell(1).setCellValue(3);
            data.createRow(1).createCell(0).setCellValue(4);
            data.getRow(1).createCell(1).setCellValue(5);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            return new ExcelReader(new ByteArrayInputStream(out.toByteArray()), null);
        }
    }

    /** Each formula (in A3 down) with the value POI computes for it, A1=3 and B1=4, Vals='My Data'!A1:B2. */
    private static final String[][] FORMULAS = {
        {"=A1+$B$1*2-A$1/$A1", "10.0"},
        {"=(A1+B1)^2-B1%", "48.96"},
        {"='My Data'!B2+SUM('My Data'!$A$1:B2)", "19.0"},
        {"=ROUND(A1/7,2)", "0.43"},
        {"=MAX(A1,B1,10)&\"x\"", "\"10x\""},
        {"=IF(AND(TRUE,A1<B1),\"y\"\"es\",#N/A)", "\"y\"es\""},
        {"=SUM({1,2;3,4})*-1.5", "-15.0"},
        {"=ISERROR(1/0)<>FALSE", "TRUE"},
        {"=SUM(Vals)/2", "7.0"},
    };

    @Test
    void formulasAreSavedAndReadBack() throws Exception {
        ExcelReader reader = twoSheets();
        // The last entry of FORMULAS refers to Vals.
        reader.getWorkbook().createNamedRange("Vals", "'My Data'!$A$1:$B$2");
        Worksheet sheet = reader.getWorkbook().getWorksheets().getWorksheet("Sheet1");
        sheet.getCell(0, 0).setValue(3);
        sheet.getCell(0, 1).setValue(4);
        // Entry i goes to column A of row 2+i, so the formulas start at A3, below the two values.
        for (int i = 0; i < FORMULAS.length; i++) {
            sheet.getCell(2 + i, 0).setFormula(FORMULAS[i][0]);
        }
        // Rows 12-13 and columns 0-1 are A13:B14; each cell of the 2x2 array takes the matching
        // 'My Data' value times 10, so B14 is 5*10 = 50, which POI checks further down.
        sheet.createArea(12, 0, 13, 1).setArrayFormula("{='My Data'!A1:B2*10}");
        // Asking for the same area again returns the stored array formula, braces included.
        assertEquals("{='My Data'!A1:B2*10}", sheet.createArea(12, 0, 13, 1).getArrayFormula());

        sheet.getCell(20, 0).setValue(5);
        // The failed parse must leave the cell as it was: holding 5 with no formula, as the
        // read-back checks.
        ExcelWriterException e = assertThrows(ExcelWriterException.class, () -> sheet.getCell(20, 0).setFormula("=SUM(1,"));
        assertTrue(e.getMessage().startsWith("Unable to parse formula: Unexpected end of input"), e.getMessage());

        byte[] saved = save(reader);

        Worksheet back = new ExcelReader(new ByteArrayInputStream(saved), null).getWorkbook().getWorksheets()
                .getWorksheet("Sheet1");
        for (int i = 0; i < FORMULAS.length; i++) {
            assertEquals(FORMULAS[i][0], back.getCell(2 + i, 0).getFormula());
        }
        // The bottom-right cell of the array reports the whole array formula.
        assertEquals("{='My Data'!A1:B2*10}", back.getCell(13, 1).getFormula());
        assertEquals("", back.getCell(20, 0).getFormula());
        assertEquals(5, ((Number) back.getCell(20, 0).getValue()).intValue());

        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            HSSFSheet poiSheet = poi.getSheet("Sheet1");
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            for (int i = 0; i < FORMULAS.length; i++) {
                HSSFCell cell = poiSheet.getRow(2 + i).getCell(0);
                // POI's formula text has no leading '='.
                assertEquals(FORMULAS[i][0].substring(1), cell.getCellFormula());
                assertEquals(FORMULAS[i][1], eval.evaluate(cell).formatAsString(), FORMULAS[i][0]);
            }
            HSSFCell corner = poiSheet.getRow(13).getCell(1);
            // The read-back corner must still belong to an array formula group.
            assertTrue(corner.isPartOfArrayFormulaGroup());
            assertEquals(50.0, eval.evaluate(corner).getNumberValue());
        }
    }

    /**
     * Sheet names that need quotes, sheet ranges and mixed reference kinds read back as text that parses
     * again, and 3-D references and sheet-level names keep their sheets when sheets move or go.
     */
    @Test
    void sheetReferencesReadBackAsParsableText() throws Exception {
        ExcelReader reader;
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createSheet("Sheet1");
            // "O'Neil" holds an apostrophe and "2019" is all digits, so both must be quoted in
            // formula text, with the apostrophe inside a name doubled.
            wb.createSheet("O'Neil").createRow(0).createCell(0).setCellValue(2);
            wb.createSheet("2019").createRow(1).createCell(1).setCellValue(3);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            reader = new ExcelReader(new ByteArrayInputStream(out.toByteArray()), null);
        }
        // The second formula sums across the sheet range from O'Neil to 2019; the third mixes a
        // relative and an absolute column.
        String[] formulas = {"='O''Neil'!$A1*'2019'!B$2", "=SUM('O''Neil:2019'!$A$1:B2)", "=COUNT(Sheet1!A:$B)"};
        Worksheets sheets = reader.getWorkbook().getWorksheets();
        Worksheet sheet = sheets.getWorksheet("Sheet1");
        for (int i = 0; i < formulas.length; i++) {
            sheet.getCell(i, 0).setFormula(formulas[i]);
        }
        sheets.getWorksheet("2019").createNamedRange("Here", "'2019'!$B$2");
        // Moving Sheet1 to index 2 gives the order O'Neil, 2019, Sheet1, so the 3-D references and
        // the sheet-level name must be renumbered in the saved file.
        sheets.moveSheet(sheet, 2);
        byte[] saved = save(reader);

        ExcelReader backReader = new ExcelReader(new ByteArrayInputStream(saved), null);
        Worksheets backSheets = backReader.getWorkbook().getWorksheets();
        Worksheet back = backSheets.getWorksheet("Sheet1");
        for (int i = 0; i < formulas.length; i++) {
            assertEquals(formulas[i], back.getCell(i, 0).getFormula());
            // Each read-back text is set again in column B, which fails if that text does not
            // parse.
            back.getCell(i, 1).setFormula(back.getCell(i, 0).getFormula());
        }
        // After O'Neil is deleted, the reference to it becomes #REF!, while the reference to 2019
        // stays.
        backSheets.delete("O'Neil");
        assertEquals("=#REF!$A1*'2019'!B$2", back.getCell(0, 0).getFormula());
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            assertEquals("Sheet1", poi.getSheetName(2));
            // O'Neil!A1 * 2019!B2 = 2*3 = 6; the sheet-range SUM picks up 2 on O'Neil and 3 on
            // 2019, giving 5.
            assertEquals(6.0, eval.evaluate(poi.getSheetAt(2).getRow(0).getCell(0)).getNumberValue());
            assertEquals(5.0, eval.evaluate(poi.getSheetAt(2).getRow(1).getCell(0)).getNumberValue());
            // a sheet's own name moves with its sheet
            assertEquals(1, poi.getName("Here").getSheetIndex());
        }
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(backReader)))) {
            // With O'Neil deleted, 2019 moves from index 1 to 0 and its name follows.
            assertEquals(0, poi.getName("Here").getSheetIndex());
        }
    }

    /**
     * Numbers, quotes in strings and the second of two names keep their text through save and read-back;
     * a sheet's own name is taken before the workbook's.
     */
    @Test
    void constantsAndNamesReadBackAsWritten() throws Exception {
        ExcelReader reader = twoSheets();
        // First and Second become workbook names in that order, so the first formula uses the
        // second name and checks that its index is written right.
        reader.getWorkbook().createNamedRange("First", "'My Data'!$A$1");
        reader.getWorkbook().createNamedRange("Second", "'My Data'!$B$2");
        String[] formulas = {"=Second*1000000", "=0.00001+1.5E+20-12345678901", "=COUNTA({\"a\"\"b\",2.5;-1,TRUE})"};
        Worksheet sheet = reader.getWorkbook().getWorksheets().getWorksheet(0);
        for (int i = 0; i < formulas.length; i++) {
            sheet.getCell(i, 0).setFormula(formulas[i]);
        }
        // a sheet's own name comes before the workbook's of the same text
        Worksheet data = reader.getWorkbook().getWorksheets().getWorksheet("My Data");
        data.createNamedRange("First", "'My Data'!$B$1");
        // The same text =First*10 goes into A4 on both sheets.
        data.getCell(3, 0).setFormula("=First*10");
        sheet.getCell(3, 0).setFormula("=First*10");
        byte[] saved = save(reader);

        Worksheet back = new ExcelReader(new ByteArrayInputStream(saved), null).getWorkbook().getWorksheets()
                .getWorksheet(0);
        for (int i = 0; i < formulas.length; i++) {
            assertEquals(formulas[i], back.getCell(i, 0).getFormula());
        }
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            HSSFCell cell = poi.getSheetAt(0).getRow(0).getCell(0);
            assertEquals("Second*1000000", cell.getCellFormula());
            // Second is 'My Data'!B2 = 5, so 5*1000000 = 5000000.
            assertEquals(5000000.0, poi.getCreationHelper().createFormulaEvaluator().evaluate(cell).getNumberValue());
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            // On Sheet1, First is the workbook's name, A1 = 2, giving 20; on My Data, its own
            // First, B1 = 3, gives 30.
            assertEquals(20.0, eval.evaluate(poi.getSheetAt(0).getRow(3).getCell(0)).getNumberValue());
            assertEquals(30.0, eval.evaluate(poi.getSheet("My Data").getRow(3).getCell(0)).getNumberValue());
        }
    }

    /** Functions called without their optional arguments, with all of them, and MINA. */
    @Test
    void optionalFunctionArgumentsAreWritten() throws Exception {
        ExcelReader reader = twoSheets();
        Worksheet sheet = reader.getWorkbook().getWorksheets().getWorksheet("Sheet1");
        sheet.getCell(0, 0).setValue(3);
        // In A2, ROW() is 2 and COLUMN(C1) is 3, giving 5. FV with payments at the start of each
        // period is 10*1.1*(1.1^2-1)/0.1 = 23.1. MINA counts TRUE as 1, so the minimum of 2, 3 and
        // 1 is 1.
        String[][] formulas = {{"=ROW()+COLUMN(C1)", "5.0"}, {"=WEEKDAY(A1,2)", "3.0"},
            {"=ROUND(FV(0.1,2,-10,0,1),2)", "23.1"}, {"=MINA(2,A1,TRUE)", "1.0"}};
        for (int i = 0; i < formulas.length; i++) {
            // Formulas go in column A from row 1 (A2) down.
            sheet.getCell(1 + i, 0).setFormula(formulas[i][0]);
        }
        byte[] saved = save(reader);
        Worksheet back = new ExcelReader(new ByteArrayInputStream(saved), null).getWorkbook().getWorksheets()
                .getWorksheet("Sheet1");
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            for (int i = 0; i < formulas.length; i++) {
                assertEquals(formulas[i][0], back.getCell(1 + i, 0).getFormula());
                HSSFCell cell = poi.getSheet("Sheet1").getRow(1 + i).getCell(0);
                assertEquals(formulas[i][1], eval.evaluate(cell).formatAsString(), formulas[i][0]);
            }
        }
    }

    /**
     * Inserted and deleted rows and columns move cell formulas (new and read from a file), array
     * formulas with their range, and names (once, without moving the merged cells again); whole
     * columns stay, references to a deleted row become #REF!.
     */
    @Test
    void formulasAndNamesFollowInsertedAndDeletedRows() throws Exception {
        ExcelReader reader = twoSheets();
        Workbook wb = reader.getWorkbook();
        Worksheet sheet = wb.getWorksheets().getWorksheet("Sheet1");
        for (int r = 0; r < 4; r++) {
            // B1:B4 hold 1 to 4.
            sheet.getCell(r, 1).setValue(r + 1);
        }
        wb.createNamedRange("Pair", "Sheet1!$B$2:$B$3");
        sheet.createNamedRange("Last", "Sheet1!$B$4");
        // The merge covers A6:B6.
        sheet.createArea(5, 0, 5, 1).mergeCells();
        sheet.getCell(6, 0).setFormula("=SUM(Pair)+Last");
        sheet.getCell(6, 2).setFormula("=SUM(B:B)");
        sheet.getCell(8, 0).setFormula("=SUM(2:2)");
        sheet.createArea(10, 4, 11, 5).setArrayFormula("{={1,2;3,4}*$B$4}");

        // Inserting row 0 moves everything down one; deleting row index 2 then removes the row
        // holding 2. Net result: B2:B4 hold 1, 3, 4, Pair shrinks from B3:B4 to B3, and Last goes
        // from B5 back to B4. The merge, the formulas and the array return to their first rows.
        // SUM(2:2), moved to 3:3, now points at the deleted row.
        sheet.insertRow(0);
        sheet.deleteRow(2);
        // First row index 3 is B4.
        assertEquals(3, sheet.getNamedRange("Last").getArea(0).getFirstRow());
        assertEquals("Last", sheet.getNamedObject("Last").getName());
        assertEquals("=SUM(#REF!)", sheet.getCell(8, 0).getFormula());
        byte[] saved = save(reader);
        // formulas read from the file move too
        ExcelReader backReader = new ExcelReader(new ByteArrayInputStream(saved), null);
        Worksheet back = backReader.getWorkbook().getWorksheets().getWorksheet("Sheet1");
        back.insertColumn(0);
        // Inserting column A moves SUM(B:B) from C7 to D7 and its argument to C:C; the array moves
        // to F11:G12 and its $B$4 to $C$4.
        assertEquals("=SUM(C:C)", back.getCell(6, 3).getFormula());
        assertEquals("{={1,2;3,4}*$C$4}", back.getCell(11, 6).getFormula());
        // This array covers A14:B14; inserting row index 13 pushes it to A15:B15 and leaves C4,
        // above the insert, as it is.
        back.createArea(13, 0, 13, 1).setArrayFormula("{={5,6}*C4}");
        back.insertRow(13);

        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            HSSFSheet s = poi.getSheet("Sheet1");
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            assertEquals("A6:B6", s.getMergedRegion(0).formatAsString());
            assertEquals("Sheet1!$B$3:$B$3", poi.getName("Pair").getRefersToFormula());
            // SUM(Pair)+Last = 3 + 4 = 7; SUM(B:B) = 1 + 3 + 4 = 8.
            assertEquals(7.0, eval.evaluate(s.getRow(6).getCell(0)).getNumberValue());
            assertEquals("SUM(B:B)", s.getRow(6).getCell(2).getCellFormula());
            assertEquals(8.0, eval.evaluate(s.getRow(6).getCell(2)).getNumberValue());
            assertEquals("#REF!", eval.evaluate(s.getRow(8).getCell(0)).formatAsString());
        }
        // arrays, new and read, keep their cells, range and corner together
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(backReader)))) {
            HSSFSheet s = poi.getSheet("Sheet1");
            HSSFFormulaEvaluator eval = poi.getCreationHelper().createFormulaEvaluator();
            assertEquals("F11:G12", s.getRow(11).getCell(6).getArrayFormulaRange().formatAsString());
            // The corner G12 is 4 * C4 and C4 holds 4, so 16; B15 is 6 * 4 = 24.
            assertEquals(16.0, eval.evaluate(s.getRow(11).getCell(6)).getNumberValue());
            assertEquals("A15:B15", s.getRow(14).getCell(1).getArrayFormulaRange().formatAsString());
            assertEquals(24.0, eval.evaluate(s.getRow(14).getCell(1)).getNumberValue());
        }
    }

    /**
     * Rows and columns inserted or deleted on one sheet move the references to it from another
     * sheet; a sheet's own name follows that sheet; page breaks and comments move once, on their own sheet.
     */
    @Test
    void insertedAndDeletedRowsMoveReferencesOnEverySheet() throws Exception {
        ExcelReader reader = TestWorkbooks.newWorkbook();
        Worksheet first = reader.getWorkbook().getWorksheet(0);
        Worksheet other = reader.getWorkbook().getWorksheets().createWorksheet("Other");
        for (int r = 0; r < 5; r++) {
            first.getCell(r, 0).setValue(r + 1);
        }
        // Both formulas sit on Other and refer only to Sheet1, so only Sheet1's edits may change
        // their references.
        other.getCell(0, 1).setFormula("=SUM(Sheet1!A1:A5)");
        other.getCell(0, 2).setFormula("=Sheet1!A2+SUM(Sheet1!A2:A2)");
        other.createNamedRange("Part", "Other!$A$1:$A$3");
        first.insertHorizontalPageBreak(first.getCell(20, 0));
        other.insertHorizontalPageBreak(other.getCell(30, 0));
        other.getComments().createComment(other.getCell(8, 2));

        // Two inserted rows move A1:A5 to A3:A7 and A2 to A4. The inserted column moves them to
        // B3:B7 and B4. Deleting row index 3 removes row 4, which shrinks the range to B3:B6 and
        // leaves the single-cell references with nothing to point at.
        first.insertRow(0);
        first.insertRow(0);
        first.insertColumn(0);
        first.deleteRow(3);
        // This one insert on Other moves Other's formulas down to row 1, its name to A2:A4 and its
        // comment from row 8 to 9, while references to Sheet1 stay.
        other.insertRow(0);
        assertEquals("=SUM(Sheet1!B3:B6)", other.getCell(1, 1).getFormula());
        assertEquals("=Sheet1!#REF!+SUM(Sheet1!#REF!)", other.getCell(1, 2).getFormula());
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            assertEquals("SUM(Sheet1!B3:B6)", poi.getSheet("Other").getRow(1).getCell(1).getCellFormula());
            assertEquals("Sheet1!#REF!+SUM(Sheet1!#REF!)", poi.getSheet("Other").getRow(1).getCell(2).getCellFormula());
            assertEquals("Other!$A$2:$A$4", poi.getName("Part").getRefersToFormula());
            assertEquals(20, poi.getSheetAt(0).getRowBreaks()[0]);
            assertEquals(30, poi.getSheet("Other").getRowBreaks()[0]);
            // The comment keeps column C, since the column was inserted on Sheet1.
            assertEquals(2, poi.getSheet("Other").getCellComments().keySet().iterator().next().getColumn());
            assertEquals(9, poi.getSheet("Other").getCellComments().keySet().iterator().next().getRow());
        }
    }

    /**
     * Formulas as Excel stores them: filled down ones once in a SHRFMLA record, reference
     * expressions behind tMemArea/tMemFunc tokens; read as each cell's own formula.
     */
    @Test
    void sharedAndMemFormulasReadAsEachCellsOwnFormula() throws Exception {
        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(sharedFormulaXls()), null);
        Worksheet sheet = reader.getWorkbook().getWorksheets().getWorksheet(0);
        for (int r = 0; r < 4; r++) {
            // Each filled-down cell gets its own relative reference back from the one shared
            // formula, so B4 reads A4*2+$A$1.
            assertEquals("=A" + (r + 1) + "*2+$A$1", sheet.getCell(r, 1).getFormula());
        }
        assertEquals("=SUM((A1:A2,A3:A4))", sheet.getCell(0, 2).getFormula());
        assertEquals("=SUM(A1:INDEX(A:A,3))", sheet.getCell(1, 2).getFormula());
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            HSSFCell last = poi.getSheetAt(0).getRow(3).getCell(1);
            assertEquals("A4*2+$A$1", last.getCellFormula());
            // A4*2+$A$1 = 4*2 + 1 = 9.
            assertEquals(9.0, poi.getCreationHelper().createFormulaEvaluator().evaluate(last).getNumberValue());
        }
    }

    /**
     * B1:B4 = A1*2+$A$1 filled down, written by POI, then stored as one SHRFMLA as Excel does;
     * C1 and C2 with the tMemArea and tMemFunc POI writes.
     */
    private static byte[] sharedFormulaXls() throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            Sheet sheet = wb.createSheet("Sheet1");
            for (int r = 0; r < 4; r++) {
                sheet.createRow(r).createCell(0).setCellValue(r + 1);
                sheet.getRow(r).createCell(1).setCellFormula("A" + (r + 1) + "*2+$A$1");
            }
            sheet.getRow(0).createCell(2).setCellFormula("SUM((A1:A2,A3:A4))");
            sheet.getRow(1).createCell(2).setCellFormula("SUM(A1:INDEX(A:A,3))");
            wb.write(file);
        }
        byte[] stream;
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(file.toByteArray()))) {
            // Only the Workbook stream is taken; the new file is built from its rewritten records.
            stream = fs.createDocumentInputStream("Workbook").readAllBytes();
        }
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        ByteBuffer in = ByteBuffer.wrap(stream).order(ByteOrder.LITTLE_ENDIAN);
        // getShort sign-extends a sid of 0x8000 or more, but writeRecord writes back only its low
        // 16 bits, so every sid is copied unchanged.
        while (in.remaining() >= 4) {
            int sid = in.getShort();
            byte[] data = new byte[in.getShort() & 0xFFFF];
            in.get(data);
            // A FORMULA record starts with its row and then its column, so byte 2 is the column's
            // low byte, and 1 means column B.
            boolean columnB = sid == 0x06 && data[2] == 1;
            if (columnB) { // FORMULA: shared flag, tokens only ptgExp to B1
                // Cutting to 27 bytes keeps the fixed part before offset 20 and leaves exactly
                // room for the 7 bytes copied there.
                data = Arrays.copyOf(data, 27);
                data[14] |= 0x08;
                System.arraycopy(new byte[] {5, 0, 0x01, 0, 0, 1, 0}, 0, data, 20, 7);
            }
            writeRecord(records, sid, data);
            // The rows here are 0 to 3, so the row's low byte alone identifies B1.
            if (columnB && data[0] == 0) { // SHRFMLA B1:B4 after the first cell: ptgRefN(0,-1)*2+$A$1
                writeRecord(records, 0x04BC, new byte[] {0, 0, 3, 0, 1, 1, 0, 4, 15, 0,
                        0x4C, 0, 0, (byte) 0xFF, (byte) 0xC0, 0x1E, 2, 0, 0x05, 0x44, 0, 0, 0, 0, 0x03});
            }
        }
        file.reset();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // The rebuilt file holds only the Workbook stream.
            fs.createDocument(new ByteArrayInputStream(records.toByteArray()), "Workbook");
            fs.writeFilesystem(file);
        }
        return file.toByteArray();
    }

    private static void writeRecord(ByteArrayOutputStream out, int sid, byte[] data) {
        // out.write(int) keeps only the low 8 bits, so these four calls write sid and length as
        // 16-bit little-endian values; data longer than 65535 bytes does not fit this header.
        out.write(sid);
        out.write(sid >> 8);
        out.write(data.length);
        out.write(data.length >> 8);
        out.write(data, 0, data.length);
    }

    /** A reference to a deleted sheet stays #REF! when other sheets are inserted, moved or deleted afterwards. */
    @Test
    void referenceToADeletedSheetStaysRefWhenSheetsComeAndGo() throws Exception {
        ExcelReader reader;
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createSheet("Sheet1");
            wb.createSheet("A").createRow(0).createCell(0).setCellValue(2);
            wb.createSheet("B").createRow(0).createCell(0).setCellValue(3);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            reader = new ExcelReader(new ByteArrayInputStream(out.toByteArray()), null);
        }
        Worksheets sheets = reader.getWorkbook().getWorksheets();
        Worksheet sheet = sheets.getWorksheet("Sheet1");
        // The sheets start in the order Sheet1, A, B.
        sheet.getCell(0, 0).setFormula("=A!A1+B!A1");
        // A is deleted, New is inserted at 0, Sheet1 is moved to 2 (giving New, B, Sheet1), and B
        // is deleted. The #REF! left by A must not be renumbered onto a sheet that later takes A's
        // old index.
        sheets.delete("A");
        sheets.insertSheet("New", 0);
        sheets.moveSheet(sheet, 2);
        sheets.delete("B");
        assertEquals("=#REF!A1+#REF!A1", sheet.getCell(0, 0).getFormula());
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            assertEquals("#REF!A1+#REF!A1", poi.getSheet("Sheet1").getRow(0).getCell(0).getCellFormula());
        }
    }
}
