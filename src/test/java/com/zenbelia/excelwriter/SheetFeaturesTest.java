/*
 * Exercises ExcelReader's workbook model feature by feature: each test builds or loads a workbook,
 * changes names, hyperlinks, imported data, outline groups, page setup, protection and encryption,
 * validations, conditional formats or window settings, saves it through the shared save helper,
 * and checks the bytes by reopening them with Apache POI, by reading them again with ExcelReader,
 * or both. poi() opens saved bytes as an HSSFWorkbook and reread() returns the first worksheet of
 * a fresh ExcelReader. Imports read from in-memory H2 databases through JDBC. One test sets POI's
 * decryption password and clears it in a finally block.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.newWorkbook;
import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.record.FileSharingRecord;
import org.apache.poi.hssf.record.GutsRecord;
import org.apache.poi.hssf.record.PasswordRecord;
import org.apache.poi.hssf.record.ProtectRecord;
import org.apache.poi.hssf.record.WSBoolRecord;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFConditionalFormatting;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFHyperlink;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSheetConditionalFormatting;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.PaneInformation;
import org.junit.jupiter.api.Test;

/** Names, links, import, groups, page setup, protection, validation and window settings, saved and read back. */
class SheetFeaturesTest {

    /**
     * Callers close the returned workbook; every use here is inside try-with-resources.
     */
    private static HSSFWorkbook poi(byte[] xls) throws Exception {
        return new HSSFWorkbook(new ByteArrayInputStream(xls));
    }

    /**
     * Reads the bytes without a password and returns only sheet 0, the sheet each caller checks.
     */
    private static Worksheet reread(byte[] xls) {
        return new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook().getWorksheet(0);
    }

    @Test
    void namedRangesKeepTheirScopeAndReference() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        // Rows 1 to 3 and columns 1 to 2, zero-based, make B2:C4, scoped to this sheet.
        ws.createNamedRange(1, 1, 3, 2, "Local");
        wb.createNamedRange("Book", "Sheet1!A1:A2");
        // Defining Book a second time replaces its reference: POI still counts three names and
        // Book refers to C1:C4.
        wb.createNamedRange("Book", "Sheet1!C1:C4");
        // A comma joins two areas into one name, which reads back with an area count of 2.
        wb.createNamedRange("Two", "Sheet1!A1:B2,Sheet1!D4:E5");
        assertEquals("='Sheet1'!B2:C4", ws.getNamedRange("Local").getArea(0).getDimensions());

        // The same bytes are checked through POI and then read again by ExcelReader, so both views
        // see one file.
        byte[] xls = save(reader);
        try (HSSFWorkbook book = poi(xls)) {
            List<? extends HSSFName> names = book.getAllNames();
            assertEquals(3, names.size());
            assertEquals("Sheet1!$A$1:$B$2,Sheet1!$D$4:$E$5", book.getName("Two").getRefersToFormula());
            assertEquals("Sheet1!$B$2:$C$4", book.getName("Local").getRefersToFormula());
            // Sheet index 0 makes Local a name of the first sheet; -1 below marks workbook scope.
            assertEquals(0, book.getName("Local").getSheetIndex());
            assertEquals("Sheet1!$C$1:$C$4", book.getName("Book").getRefersToFormula());
            assertEquals(-1, book.getName("Book").getSheetIndex());
        }
        // Reading the saved file and saving it once more checks that names and scopes survive a
        // second pass.
        ExcelReader again = new ExcelReader(new ByteArrayInputStream(xls), null);
        NamedObject book = again.getWorkbook().getNamedObject("Book");
        assertEquals("Book", book.getName());
        assertEquals(NamedObject.Scope.Workbook, book.getNameScope());
        assertEquals("='Sheet1'!C1:C4", book.getFormula());
        assertEquals(2, again.getWorkbook().getNamedRange("Two").getAreaCount());
        assertEquals("='Sheet1'!B2:C4", again.getWorkbook().getWorksheet(0).getNamedRange("Local").getArea(0).getDimensions());
        try (HSSFWorkbook resaved = poi(save(again))) {
            assertEquals(3, resaved.getAllNames().size());
            assertEquals(0, resaved.getName("Local").getSheetIndex());
        }
        // The workbook and the worksheet lookups must both throw for an unknown name, with the
        // same message start.
        for (Runnable lookup : List.<Runnable>of(() -> wb.getNamedRange("Nope"), () -> ws.getNamedRange("Nope"))) {
            IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, lookup::run);
            assertTrue(missing.getMessage().startsWith("The Name Nope does not exist"), missing.getMessage());
        }
    }

    @Test
    void namesReadFromAFileKeepTheirAreasAndSurviveSaving() throws Exception {
        byte[] source;
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            HSSFSheet data = wb.createSheet("Data");
            wb.createSheet("Other");
            HSSFName multi = wb.createName();
            multi.setNameName("Multi");
            // The single cell $D$4 comes back as the area D4:D4 in the second area of Multi.
            multi.setRefersToFormula("Data!$A$1:$B$2,Data!$D$4");
            HSSFName local = wb.createName();
            local.setNameName("Loc");
            // Sheet index 1 scopes Loc to Other, so it is looked up on worksheet 1 below.
            local.setSheetIndex(1);
            local.setRefersToFormula("Other!$C$3:$C$5");
            // Repeating rows add a built-in print-titles name, which is why three names are
            // counted after saving.
            data.setRepeatingRows(CellRangeAddress.valueOf("1:2"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            source = out.toByteArray();
        }
        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(source), null);
        Range multi = reader.getWorkbook().getNamedRange("Multi");
        assertEquals(2, multi.getAreaCount());
        assertEquals("='Data'!D4:D4", multi.getArea(1).getDimensions());
        assertEquals("='Other'!C3:C5", reader.getWorkbook().getWorksheet(1).getNamedRange("Loc").getArea(0).getDimensions());

        try (HSSFWorkbook book = poi(save(reader))) {
            assertEquals(3, book.getAllNames().size());
            assertEquals("Data!$A$1:$B$2,Data!$D$4", book.getName("Multi").getRefersToFormula());
            assertEquals(1, book.getName("Loc").getSheetIndex());
            assertEquals(CellRangeAddress.valueOf("1:2"), book.getSheetAt(0).getRepeatingRows());
        }
    }

    @Test
    void pageSetupFlagsMarginsTitlesAndBreaks() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet ws = reader.getWorkbook().getWorksheet(0);
        // All page settings go through the sheet's PageSetup and are checked twice: in POI's view
        // of the saved file and in a fresh ExcelReader read.
        PageSetup setup = ws.getPageSetup();
        setup.setLeftMargin(1.5);
        setup.setTopMargin(2);
        setup.setHeaderMargin(0.4);
        setup.setPrintGridlines(true);
        setup.setPrintHeadings(false);
        setup.setPrintInBlackAndWhite(true);
        setup.setPrintAsDraft(true);
        setup.setPrintComments(true);
        setup.setCenterHorizontally(true);
        setup.setOrientation(PageSetup.PageOrientation.Landscape);
        setup.setPrintOrder(PageSetup.PagePrintOrder.OverThenDown);
        setup.setPrintCellErrorsAs(PageSetup.CellErrorsAs.NA);
        setup.setFitToPagesWide(2);
        setup.setFitToPagesTall(3);
        setup.setCenterHeader("Head");
        setup.setLeftFooter("Foot");
        setup.setPrintArea(ws.createArea("A1:C5"));
        // The second print area replaces the first, so POI reports B2:D8.
        setup.setPrintArea(ws.createArea("B2:D8"));
        // Rows 0 to 1 come back as 1:2 and columns 1 to 2 as B:C, checked by first and last
        // column.
        setup.setPrintTitleRows(0, 1);
        setup.setPrintTitleColumns(1, 2);
        // A break before row 20 and one before column 3; POI reports them as 19 and 2.
        ws.insertHorizontalPageBreak(ws.getCell(20, 0));
        ws.insertVerticalPageBreak(ws.getCell(0, 3));
        byte[] xls = save(reader);

        try (HSSFWorkbook book = poi(xls)) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals(1.5, sheet.getMargin(PageMargin.LEFT));
            assertEquals(2.0, sheet.getMargin(PageMargin.TOP));
            assertEquals(0.4, sheet.getPrintSetup().getHeaderMargin());
            assertTrue(sheet.isPrintGridlines());
            assertFalse(sheet.isPrintRowAndColumnHeadings());
            assertTrue(sheet.getHorizontallyCenter());
            assertFalse(sheet.getVerticallyCenter());
            assertTrue(sheet.getPrintSetup().getLandscape());
            // Black-and-white printing is POI's NoColor flag, and printed comments are its Notes
            // flag.
            assertTrue(sheet.getPrintSetup().getNoColor());
            assertTrue(sheet.getPrintSetup().getDraft());
            assertTrue(sheet.getPrintSetup().getNotes());
            // Print order OverThenDown shows in POI as the LeftToRight flag.
            assertTrue(sheet.getPrintSetup().getLeftToRight());
            assertEquals(2, sheet.getPrintSetup().getFitWidth());
            assertEquals(3, sheet.getPrintSetup().getFitHeight());
            // WSBOOL as bytes: fFitToPage is 0x100, the low byte's 0x10 would make it a dialog sheet.
            WSBoolRecord wsBool = (WSBoolRecord) sheet.getSheet().findFirstRecordBySid(WSBoolRecord.sid);
            assertEquals(0x01, wsBool.getWSBool1() & 0x01);
            assertEquals(0, wsBool.getWSBool2() & 0x10);
            assertEquals("Head", sheet.getHeader().getCenter());
            assertEquals("Foot", sheet.getFooter().getLeft());
            assertEquals("Sheet1!$B$2:$D$8", book.getPrintArea(0));
            assertEquals(CellRangeAddress.valueOf("1:2"), sheet.getRepeatingRows());
            assertEquals(1, sheet.getRepeatingColumns().getFirstColumn());
            assertEquals(2, sheet.getRepeatingColumns().getLastColumn());
            // POI counts a break by the last row (column) before it.
            assertEquals(19, sheet.getRowBreaks()[0]);
            assertEquals(2, sheet.getColumnBreaks()[0]);
        }
        PageSetup back = reread(xls).getPageSetup();
        assertEquals(1.5, back.getLeftMargin());
        assertTrue(back.getPrintGridlines());
        assertFalse(back.getPrintHeadings());
        assertTrue(back.getPrintInBlackAndWhite());
        assertTrue(back.getPrintAsDraft());
        assertTrue(back.getPrintComments());
        assertFalse(back.getPrintCommentsAtEnd());
        assertTrue(back.getCenterHorizontally());
        assertFalse(back.getCenterVertically());
        assertEquals(PageSetup.PageOrientation.Landscape, back.getOrientation());
        assertEquals(PageSetup.CellErrorsAs.NA, back.getPrintCellErrorsAs());
        assertEquals("Head", back.getCenterHeader());
        // With fit-to-pages set, the read-back setup reports that zoom is not used.
        assertFalse(back.getUseZoom());
        assertEquals(3, back.getFitToPagesTall());
        // Two areas make up the print titles: the title rows and the title columns.
        assertEquals(2, back.getPrintTitles().getAreaCount());
    }

    @Test
    void hyperlinksToUrlsFilesAndCells() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet ws = reader.getWorkbook().getWorksheet(0);
        ws.getCell(1, 0).createHyperlink("http://example.com/");
        // An href starting with # links inside the workbook; the area link covers D1:D2 and
        // carries display text.
        ws.createArea("D1:D2").createHyperlink("#Sheet1!A1").setText("Top");
        ws.getCell(2, 0).createHyperlink("file:///tmp/notes.txt");
        // Inserting row 0 after the links moves each down one row: the first link from row 1 to 2,
        // the D1:D2 link to rows 1 to 2.
        ws.insertRow(0);
        // A link on a second sheet must stay with that sheet, so sheet 0 still holds exactly
        // three.
        reader.getWorkbook().getWorksheets().createWorksheet("Second").getCell(1, 1).createHyperlink("http://example.org/");
        byte[] xls = save(reader);

        try (HSSFWorkbook book = poi(xls)) {
            List<HSSFHyperlink> links = book.getSheetAt(0).getHyperlinkList();
            assertEquals(3, links.size());
            assertEquals(HyperlinkType.URL, links.get(0).getType());
            assertEquals("http://example.com/", links.get(0).getAddress());
            assertEquals(2, links.get(0).getFirstRow());
            // POI sees the internal link as DOCUMENT type with the # removed, while ExcelReader's
            // read below keeps the # in its href.
            assertEquals(HyperlinkType.DOCUMENT, links.get(1).getType());
            assertEquals("Sheet1!A1", links.get(1).getAddress());
            assertEquals("Top", links.get(1).getLabel());
            assertEquals(3, links.get(1).getFirstColumn());
            assertEquals(1, links.get(1).getFirstRow());
            assertEquals(2, links.get(1).getLastRow());
            assertEquals("file:///tmp/notes.txt", links.get(2).getAddress());
            assertEquals("http://example.org/", book.getSheet("Second").getHyperlinkList().get(0).getAddress());
        }
        Hyperlinks back = reread(xls).getHyperlinks();
        assertEquals(3, back.getCount());
        assertEquals("#Sheet1!A1", back.getHyperlink(1).getHref());
        assertEquals("Top", back.getHyperlink(1).getText());
    }

    @Test
    void importsArraysAndResultSetsAndRefusesTooSmallRegions() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        DataImportProperties withNames = wb.createDataImportProperties();
        withNames.setUseColumnNames(true);
        // Two data rows plus the header row from useColumnNames, starting at B2, fill B2:C4.
        Area array = ws.importData(new Object[][] {{"a", 1}, {"b", 2.5}}, new String[] {"Name", "Qty"}, ws.getCell(1, 1), withNames);
        assertEquals("='Sheet1'!B2:C4", array.getDimensions());
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:features");
                Statement st = db.createStatement()) {
            st.execute("create table item(id int, name varchar(20))");
            st.execute("insert into item values (1, 'x'), (2, 'y'), (3, 'z')");
            try (ResultSet rs = st.executeQuery("select id, name from item order by id")) {
                // Three rows plus a header at A11 fill A11:B14; header names come from the result
                // set, which H2 reports in upper case, hence ID below.
                assertEquals("='Sheet1'!A11:B14", ws.importData(rs, ws.getCell(10, 0), withNames).getDimensions());
            }
        }
        // Three rows into a two-row area fail while truncation is off.
        ExcelWriterException rows = assertThrows(ExcelWriterException.class,
                () -> ws.createArea("E1:F2").importData(new Object[][] {{1, 2}, {3, 4}, {5, 6}}));
        assertTrue(rows.getMessage().contains("rows to import exceeds the number of rows in the area"), rows.getMessage());
        ExcelWriterException cols = assertThrows(ExcelWriterException.class,
                () -> ws.createArea("E1:E5").importData(new Object[][] {{1, 2}}));
        assertTrue(cols.getMessage().contains("columns to import (2) exceeds the number of columns available (1)"), cols.getMessage());
        DataImportProperties truncate = wb.createDataImportProperties();
        truncate.setTruncate(true);
        // With truncate the 3×3 array is cut to the 2×2 area, so E1:F2 holds 1, 2 over 3, 4, and
        // F2 = 4 is checked below.
        assertEquals("='Sheet1'!E1:F2", ws.createArea("E1:F2").importData(new Object[][] {{1, 2, 9}, {3, 4, 9}, {5, 6, 9}}, null, truncate).getDimensions());
        DataImportProperties transpose = wb.createDataImportProperties();
        transpose.setTranspose(true);
        // Transpose turns 2 rows of 3 into 3 rows of 2, so from A21 the result is A21:B23, with r
        // at A23 and 8 at B22.
        assertEquals("='Sheet1'!A21:B23", ws.importData(new Object[][] {{"p", "q", "r"}, {7, 8, 9}}, null, ws.getCell(20, 0), transpose).getDimensions());

        try (HSSFWorkbook book = poi(save(reader))) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals("Name", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("b", sheet.getRow(3).getCell(1).getStringCellValue());
            assertEquals(2.5, sheet.getRow(3).getCell(2).getNumericCellValue());
            assertEquals("ID", sheet.getRow(10).getCell(0).getStringCellValue());
            assertEquals(3, sheet.getRow(13).getCell(0).getNumericCellValue());
            assertEquals("z", sheet.getRow(13).getCell(1).getStringCellValue());
            assertEquals(4, sheet.getRow(1).getCell(5).getNumericCellValue());
            assertEquals("r", sheet.getRow(22).getCell(0).getStringCellValue());
            assertEquals(8, sheet.getRow(21).getCell(1).getNumericCellValue());
        }
    }

    @Test
    void groupedRowsAndColumnsAndAutofit() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet ws = reader.getWorkbook().getWorksheet(0);
        // Rows 10 to 12 form a collapsed level-1 group, so row 10 is hidden.
        ws.groupRows(10, 12, true);
        // Grouping row 11 again nests it at level 2.
        ws.groupRows(11, 11, false);
        // A20:B22 groups rows 19 to 21; ungrouping row 21 drops only that row back to level 0.
        ws.createArea("A20:B22").groupRows(false);
        ws.ungroupRows(21, 21);
        // Columns 4 to 6 are grouped collapsed; the checks see level 1 at column 5 and column 6
        // hidden.
        ws.groupColumns(4, 6, true);
        ws.createArea("H1:I1").groupColumns(false);
        ws.createArea("I1:I1").ungroupColumns();
        ws.setSummaryRows(Worksheet.SummaryRowsLocation.Above);
        ws.getCell(0, 0).setValue("a fairly long piece of text");
        ws.getCell(0, 1).setValue("x");
        Area area = ws.createArea("A1:B1");
        // The width before autofit is the default; the long text must widen column A and the
        // single x must narrow column B below it.
        double before = area.getColumnWidth(0);
        area.autoFitWidth();
        assertTrue(area.getColumnWidth(0) > before);
        assertTrue(area.getColumnWidth(1) < before);
        GlobalStyle wrap = reader.getWorkbook().createStyle();
        wrap.setWrapText(true);
        ws.getCell(2, 1).setValue("one two three four five six seven eight nine ten");
        ws.getCell(2, 1).setStyle(wrap);
        Area wrapped = ws.createArea("B3:B3");
        double height = wrapped.getRowHeight(0);
        // B3's wrapped text needs more than one line at the column's width, so fitting the height
        // must raise row 2 above its earlier height.
        wrapped.autoFitHeight();
        assertTrue(wrapped.getRowHeight(0) > height);

        byte[] xls = save(reader);
        assertEquals(Worksheet.SummaryRowsLocation.Above, reread(xls).getSummaryRows());
        // Only summary rows were moved, so summary columns keep Right.
        assertEquals(Worksheet.SummaryColumnsLocation.Right, reread(xls).getSummaryColumns());
        try (HSSFWorkbook book = poi(xls)) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals(1, sheet.getRow(10).getOutlineLevel());
            assertTrue(sheet.getRow(10).getZeroHeight());
            assertEquals(2, sheet.getRow(11).getOutlineLevel());
            assertEquals(1, sheet.getRow(12).getOutlineLevel());
            assertEquals(1, sheet.getRow(20).getOutlineLevel());
            assertEquals(0, sheet.getRow(21).getOutlineLevel());
            assertEquals(0, sheet.getColumnOutlineLevel(3));
            assertEquals(1, sheet.getColumnOutlineLevel(5));
            assertTrue(sheet.isColumnHidden(6));
            assertEquals(1, sheet.getColumnOutlineLevel(7));
            assertFalse(sheet.isColumnHidden(7));
            assertEquals(0, sheet.getColumnOutlineLevel(8));
            assertTrue(sheet.getColumnWidth(0) > sheet.getColumnWidth(1));
            assertTrue(sheet.getRow(2).getHeightInPoints() > height);
            GutsRecord guts = (GutsRecord) sheet.getSheet().findFirstRecordBySid(GutsRecord.sid);
            // GUTS holds the deepest level plus one: rows reach level 2, giving 3, and columns
            // reach level 1, giving 2.
            assertEquals(3, guts.getRowLevelMax());
            assertEquals(2, guts.getColLevelMax());
        }
    }

    @Test
    void sheetAndWorkbookProtectionAndEncryption() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        // Sheet and workbook passwords are stored as 16-bit XOR verifiers, compared below with
        // POI's own computation of them.
        wb.getWorksheet(0).protect("secret");
        wb.protect("book");
        wb.setReadOnlyRecommended(true);
        wb.setPasswordToModify("modify");
        byte[] xls = save(reader);

        try (HSSFWorkbook book = poi(xls)) {
            assertTrue(book.getSheetAt(0).getProtect());
            // getPassword returns a signed short, so masking with 0xFFFF compares it as the
            // unsigned 16-bit verifier.
            assertEquals(CryptoFunctions.createXorVerifier1("secret"), book.getSheetAt(0).getPassword() & 0xFFFF);
            assertTrue(((ProtectRecord) book.getInternalWorkbook().findFirstRecordBySid(ProtectRecord.sid)).getProtect());
            assertEquals(CryptoFunctions.createXorVerifier1("book"),
                    ((PasswordRecord) book.getInternalWorkbook().findFirstRecordBySid(PasswordRecord.sid)).getPassword() & 0xFFFF);
            // Read-only recommended and the modify password both land in the FILESHARING record.
            FileSharingRecord sharing = (FileSharingRecord) book.getInternalWorkbook().findFirstRecordBySid(FileSharingRecord.sid);
            assertEquals(1, sharing.getReadOnly());
            assertEquals(CryptoFunctions.createXorVerifier1("modify"), sharing.getPassword() & 0xFFFF);
        }
        Workbook back = new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook();
        assertTrue(back.getIsProtected());
        assertTrue(back.getWorksheet(0).getIsProtected());
        assertTrue(back.getReadOnlyRecommended());

        ExcelReader reopened = new ExcelReader(new ByteArrayInputStream(xls), null);
        // Unprotecting a read file clears the sheet flag and removes the workbook PROTECT record
        // entirely.
        reopened.getWorkbook().getWorksheet(0).unprotect();
        reopened.getWorkbook().unprotect();
        try (HSSFWorkbook book = poi(save(reopened))) {
            assertFalse(book.getSheetAt(0).getProtect());
            assertEquals(null, book.getInternalWorkbook().findFirstRecordBySid(ProtectRecord.sid));
        }

        ExcelReader secret = newWorkbook();
        secret.getWorkbook().setEncryptPassword("pw");
        byte[] encrypted = save(secret);
        // Without the password the encrypted file cannot be read; with pw the sheet names come
        // through.
        assertThrows(ExcelWriterException.class, () -> new ExcelReader(new ByteArrayInputStream(encrypted), null));
        assertEquals("Sheet1", new ExcelReader(new ByteArrayInputStream(encrypted), "pw").getWorkbook().getWorksheet(0).getName());
        // POI takes the decryption password from Biff8EncryptionKey, so it is set before opening
        // and cleared in finally so later reads run without it.
        Biff8EncryptionKey.setCurrentUserPassword("pw");
        try (HSSFWorkbook book = poi(encrypted)) {
            assertEquals("Sheet1", book.getSheetName(0));
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    @Test
    void encryptPasswordOutlivesWorkbookProtectionChanges() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        wb.setEncryptPassword("pw");
        // A protect hash set directly, then protect and unprotect, must leave the encryption
        // password untouched: the saved file still needs pw and its workbook is not protected.
        wb.setProtectPasswordHash(CryptoFunctions.createXorVerifier1("book"));
        assertEquals("pw", wb.getEncryptPassword());
        wb.protect("book");
        wb.unprotect();
        byte[] xls = save(reader);
        assertThrows(ExcelWriterException.class, () -> new ExcelReader(new ByteArrayInputStream(xls), null));
        assertFalse(new ExcelReader(new ByteArrayInputStream(xls), "pw").getWorkbook().getIsProtected());
    }

    @Test
    void newSheetIsProtectedLikeAReadOne() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet added = reader.getWorkbook().getWorksheets().createWorksheet("Added");
        assertFalse(added.getIsProtected());
        // A sheet made through the API gets the same protection records as a sheet read from a
        // file, while sheet 0 stays unprotected.
        added.protect("secret");
        assertTrue(added.getIsProtected());
        try (HSSFWorkbook book = poi(save(reader))) {
            assertTrue(book.getSheet("Added").getProtect());
            assertEquals(CryptoFunctions.createXorVerifier1("secret"), book.getSheet("Added").getPassword() & 0xFFFF);
            assertFalse(book.getSheetAt(0).getProtect());
        }
    }

    @Test
    void validationsAndConditionalFormatsFollowInsertedRowsAndColumns() throws Exception {
        byte[] source;
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            HSSFSheet sheet = wb.createSheet("Data");
            DataValidationHelper helper = sheet.getDataValidationHelper();
            // List validation on B2:B5 (rows 1 to 4, column 1).
            sheet.addValidationData(helper.createValidation(helper.createExplicitListConstraint(new String[] {"red", "green"}),
                    new CellRangeAddressList(1, 4, 1, 1)));
            DataValidation range = helper.createValidation(
                    helper.createIntegerConstraint(DataValidationConstraint.OperatorType.BETWEEN, "1", "10"),
                    new CellRangeAddressList(0, 0, 2, 3));
            range.createErrorBox("Bad", "1 to 10");
            sheet.addValidationData(range);
            HSSFSheetConditionalFormatting formats = sheet.getSheetConditionalFormatting();
            ConditionalFormattingRule rule = formats.createConditionalFormattingRule(
                    org.apache.poi.ss.usermodel.ComparisonOperator.GT, "5");
            rule.createFontFormatting().setFontColorIndex(IndexedColors.RED.getIndex());
            // Conditional format on A1:A10 that turns the font red above 5.
            formats.addConditionalFormatting(new CellRangeAddress[] {CellRangeAddress.valueOf("A1:A10")}, rule);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            source = out.toByteArray();
        }
        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(source), null);
        Worksheet ws = reader.getWorkbook().getWorksheet(0);
        ws.getCell(5, 5).setValue(1);
        // Inserting a row and a column moves each range one down and one right: B2:B5 becomes
        // C3:C6 and A1:A10 becomes B2:B11.
        ws.insertRow(0);
        ws.insertColumn(0);

        try (HSSFWorkbook book = poi(save(reader))) {
            HSSFSheet sheet = book.getSheetAt(0);
            List<HSSFDataValidation> validations = sheet.getDataValidations();
            assertEquals(2, validations.size());
            assertEquals("C3:C6", validations.get(0).getRegions().getCellRangeAddress(0).formatAsString());
            assertEquals(List.of("red", "green"), List.of(validations.get(0).getValidationConstraint().getExplicitListValues()));
            assertEquals(DataValidationConstraint.ValidationType.INTEGER, validations.get(1).getValidationConstraint().getValidationType());
            assertEquals("1 to 10", validations.get(1).getErrorBoxText());
            HSSFSheetConditionalFormatting formats = sheet.getSheetConditionalFormatting();
            assertEquals(1, formats.getNumConditionalFormattings());
            HSSFConditionalFormatting format = formats.getConditionalFormattingAt(0);
            assertEquals("B2:B11", format.getFormattingRanges()[0].formatAsString());
            assertEquals("5", format.getRule(0).getFormula1());
            assertEquals(IndexedColors.RED.getIndex(), format.getRule(0).getFontFormatting().getFontColorIndex());
        }
    }

    @Test
    void importHonoursMaxColumnsAndTakesAnEmptyResultSet() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        DataImportProperties two = wb.createDataImportProperties();
        two.setMaxColumns(2);
        // maxColumns 2 keeps the first two columns of each row, so the area is A1:B2 and C2 stays
        // empty.
        assertEquals("='Sheet1'!A1:B2", ws.importData(new Object[][] {{1, 2, 3}, {4, 5, 6}}, null, ws.getCell(0, 0), two).getDimensions());
        assertEquals(null, ws.getCell(1, 2).getValue());
        DataImportProperties withNames = wb.createDataImportProperties();
        withNames.setUseColumnNames(true);
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:emptyimport");
                Statement st = db.createStatement()) {
            st.execute("create table item(id int, name varchar(20))");
            try (PreparedStatement query = db.prepareStatement("select id, name from item where id > ?")) {
                query.setInt(1, 0);
                try (ResultSet rs = query.executeQuery()) {
                    // The query matches nothing in the empty table, so only the header row is
                    // written, giving A5:B5.
                    assertEquals("='Sheet1'!A5:B5", ws.importData(rs, ws.getCell(4, 0), withNames).getDimensions());
                }
            }
        }
        // The second header, NAME, is upper case as H2 reports it.
        assertEquals("NAME", ws.getCell(4, 1).getValue());
    }

    @Test
    void autofitSeesCellsWrittenAfterAnEarlierAutofit() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        ws.getCell(0, 0).setValue(1);
        ws.getCell(1, 0).setValue(2);
        // This first fit sees only short numbers; the later fit must measure the long text and the
        // 24-point cell written after it.
        ws.createArea("A1:A2").autoFitWidth();
        double narrow = ws.getColumnProperties(0).getWidthInChars();
        ws.getCell(0, 0).setValue("a much longer text than the number");
        GlobalStyle big = wb.createStyle();
        big.getFont().setSize(24);
        ws.getCell(1, 3).setValue("Big");
        ws.getCell(1, 3).setStyle(big);
        Area area = ws.createArea("A1:D2");
        area.autoFitWidth();
        area.autoFitHeight();
        // At least ten characters wider than the width fitted to the numbers alone.
        assertTrue(ws.getColumnProperties(0).getWidthInChars() > narrow + 10);
        // Row 1 holds the 24-point text, so its fitted height must exceed 24.
        assertTrue(area.getRowHeight(1) > 24);
    }

    @Test
    void windowSettings() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        ws.setZoomPercentage(150);
        // Freezing at B3 fixes two rows and one column: POI reports a vertical split of 1 and a
        // horizontal split of 2.
        ws.setFreezePanes(ws.getCell(2, 1));
        ws.setShowGridlines(false);
        ws.setShowRowColHeaders(false);
        ws.setShowZeroValues(false);
        ws.setShowFormulas(true);
        wb.setDisplayTabs(false);
        wb.setShowHorizontalScrollBar(false);
        wb.setWidth(800);
        wb.setTabRatio(40);
        byte[] xls = save(reader);

        try (HSSFWorkbook book = poi(xls)) {
            HSSFSheet sheet = book.getSheetAt(0);
            PaneInformation pane = sheet.getPaneInformation();
            assertNotNull(pane);
            assertTrue(pane.isFreezePane());
            assertEquals(1, pane.getVerticalSplitPosition());
            assertEquals(2, pane.getHorizontalSplitPosition());
            assertFalse(sheet.isDisplayGridlines());
            assertFalse(sheet.isDisplayRowColHeadings());
            assertFalse(sheet.isDisplayZeros());
            assertTrue(sheet.isDisplayFormulas());
            assertFalse(book.getInternalWorkbook().getWindowOne().getDisplayTabs());
            assertFalse(book.getInternalWorkbook().getWindowOne().getDisplayHorizontalScrollbar());
            assertTrue(book.getInternalWorkbook().getWindowOne().getDisplayVerticalScrollbar());
            // 16000 is 800 × 20, twenty times the width set.
            assertEquals(16000, book.getInternalWorkbook().getWindowOne().getWidth());
            // 400 is ten times the tab ratio of 40 that was set.
            assertEquals(400, book.getInternalWorkbook().getWindowOne().getTabWidthRatio());
        }
        Worksheet back = reread(xls);
        assertEquals(150, back.getZoomPercentage());
        // The frozen cell reads back as B3, the cell passed to setFreezePanes.
        assertEquals("B3", back.getFreezePanes().getName());
        assertFalse(back.getShowGridlines());
    }

    /** Autofit measures numbers whose format picks its section by a condition after a colour or a text, or is scientific. */
    @Test
    void autofitTakesConditionalAndScientificNumberFormats() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        // Two formats pick a section with a [<=100] condition placed after a colour or after
        // quoted text, one is mmm) as written and the last is scientific; each styles the value 50
        // in row 0.
        String[] formats = {"[Red][<=100]0;[Blue]0", "\"Low \"[<=100]0;0", "mmm)", "0.00E+00"};
        for (int i = 0; i < formats.length; i++) {
            GlobalStyle style = wb.createStyle();
            style.setNumberFormat(formats[i]);
            ws.getCell(0, i).setValue(50);
            ws.getCell(0, i).setStyle(style);
        }
        double before = ws.getColumnProperties(0).getWidthInChars();
        // The preemptive 20-second limit turns an autofit that never finishes into a failure
        // instead of a stuck run.
        org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(20),
                () -> ws.createArea("A1:D1").autoFitWidth());
        // Only a change of width is required, not a particular value.
        assertTrue(ws.getColumnProperties(0).getWidthInChars() != before);
    }

    /** Freezing panes drops the selection record; a standard width set afterwards keeps merged cells. */
    @Test
    void freezePanesThenStandardWidthKeepsMergedCells() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet ws = reader.getWorkbook().getWorksheet(0);
        // Merges A5:C6 (rows 4 to 5, columns 0 to 2) before the pane and width changes that the
        // merge must survive.
        ws.createArea(4, 0, 5, 2).mergeCells();
        ws.setFreezePanes(ws.getCell(2, 1));
        ws.setStandardWidth(70);
        try (HSSFWorkbook book = poi(save(reader))) {
            assertEquals(1, book.getSheetAt(0).getNumMergedRegions());
            assertNotNull(book.getSheetAt(0).getPaneInformation());
        }
    }

    /** A wrapped text that fits on the row's one line is fitted to about the width of the same text unwrapped. */
    @Test
    void autofitGivesWrappedTextOnOneLineItsWidth() throws Exception {
        ExcelReader reader = newWorkbook();
        Workbook wb = reader.getWorkbook();
        Worksheet ws = wb.getWorksheet(0);
        GlobalStyle wrap = wb.createStyle();
        wrap.setWrapText(true);
        ws.getCell(0, 0).setValue("a fairly long piece of text");
        ws.getCell(0, 0).setStyle(wrap);
        ws.getCell(0, 1).setValue("a fairly long piece of text");
        Area area = ws.createArea("A1:B1");
        area.autoFitWidth();
        // Column A (wrapped) and column B (not wrapped) hold the same text, so their fitted widths
        // must agree within 5.
        assertEquals(area.getColumnWidth(1), area.getColumnWidth(0), 5);
    }

    /** The outline actions are found again by name and by class, each with its ordinal. */
    @Test
    void outlineActionsAreLookedUpByNameAndByClass() {
        Class<?> type = OutlineEvent.OutlineAction.class;
        // lookupByName takes the enum's class name and an ordinal, so 0 gives incrementLevel;
        // lookupByClass with ordinal 1 gives decrementLevel, and assertSame checks that the
        // constants themselves come back.
        assertSame(OutlineEvent.OutlineAction.incrementLevel, OutlineEvent.OutlineAction.lookupByName(type.getName(), 0));
        assertSame(OutlineEvent.OutlineAction.decrementLevel, OutlineEvent.OutlineAction.lookupByClass(type, 1));
    }
}
