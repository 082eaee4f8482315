/*
 * Exercises the workbook engine on a small .xls made with Apache POI. ExcelReader reads it and
 * writes it back for POI to read again, XmlDumper prints its record tree, WorkbookEngine's
 * serialize command writes XML shaped by a given schema, and WorkbookValidator reports its offset
 * checks. Two failure paths close it: a truncated file, and opening through ExcelApplication with
 * no licence key.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The element tree behind WorkbookEngine: reading, writing back, and the workbook tools. */
class WorkbookEngineTest {

    /**
     * Sheet First gets 40 rows of a text cell and a number, so the last row, 39, holds "text 39"
     * and 39 x 2.5 = 97.5; sheet Second has a single 7 at row 3, column 2, all zero-based.
     */
    private static byte[] poiXls() throws IOException {
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            Sheet first = wb.createSheet("First");
            for (int r = 0; r < 40; r++) {
                first.createRow(r).createCell(0).setCellValue("text " + r);
                first.getRow(r).createCell(1).setCellValue(r * 2.5);
            }
            wb.createSheet("Second").createRow(3).createCell(2).setCellValue(7);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void writtenBackWorkbookKeepsSheetsAndValues() throws Exception {
        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(poiXls()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader.saveToStream(out);

        // The output is read back by POI, not by the engine, so the checks show the written bytes
        // form a workbook another reader accepts with its sheets and values intact.
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals(2, wb.getNumberOfSheets());
            assertEquals("First", wb.getSheetName(0));
            assertEquals("Second", wb.getSheetName(1));
            assertEquals("text 39", wb.getSheet("First").getRow(39).getCell(0).getStringCellValue());
            assertEquals(97.5, wb.getSheet("First").getRow(39).getCell(1).getNumericCellValue());
            assertEquals(7, wb.getSheet("Second").getRow(3).getCell(2).getNumericCellValue());
        }
    }

    @Test
    void xmldumpPrintsTheRecordTree(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.xls");
        Path out = dir.resolve("tree.txt");
        Files.write(in, poiXls());
        try (java.io.InputStream is = Files.newInputStream(in);
                java.io.OutputStream os = Files.newOutputStream(out)) {
            // The dump goes to a text file, which is then read back whole.
            XmlDumper.dump(is, os);
        }

        String tree = new String(Files.readAllBytes(out));
        // The tree starts with the Workbook node and its GlobalStream child is indented by one
        // tab; the whole tree is the failure message.
        assertTrue(tree.startsWith("Workbook"), tree);
        assertTrue(tree.contains("\tGlobalStream"), tree);
        assertTrue(tree.contains("BOF"), tree);
    }

    @Test
    void serializeWritesWhatTheSchemaAsksFor(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.xls");
        Path out = dir.resolve("out.xml");
        Path schema = dir.resolve("schema.xsd");
        Files.write(in, poiXls());
        // The minimal schema allows a root xlwjWorkbook holding one workbook element with only a
        // windowWidth attribute, so the output needs just that element and attribute from the
        // workbook.
        Files.write(schema, ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"xlwjWorkbook\"><xs:complexType><xs:sequence>"
                + "<xs:element name=\"workbook\" type=\"workbookType\"/>"
                + "</xs:sequence></xs:complexType></xs:element>"
                + "<xs:complexType name=\"workbookType\"><xs:attribute name=\"windowWidth\" type=\"xs:int\"/></xs:complexType>"
                + "</xs:schema>").getBytes());
        // The arguments are the command name, the input workbook, the output XML and the schema.
        WorkbookEngine.main(new String[] {"serialize", in.toString(), out.toString(), schema.toString()});

        String xml = new String(Files.readAllBytes(out));
        assertTrue(xml.contains("<workbook windowWidth=\""), xml);
    }

    @Test
    void validateReportsTheOffsetChecks() throws Exception {
        WorkbookValidator validator = new WorkbookValidator(new ByteArrayInputStream(poiXls()), true, null);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The validator's report goes to this buffer, which the checks below search.
        validator.setStdOut(log);
        assertTrue(validator.Validate());
        String text = log.toString();
        assertTrue(text.contains("BoundsheetRecord records are correct"), text);
        assertTrue(text.contains("Index records are correct"), text);
        assertTrue(text.contains("DbCell records are correct"), text);
    }

    @Test
    void truncatedFileEndsInTheReadersError() throws Exception {
        byte[] xls = poiXls();
        // Cutting the file to half its length must make ExcelReader fail with
        // ExcelWriterException.
        byte[] cut = Arrays.copyOf(xls, xls.length / 2);
        assertThrows(ExcelWriterException.class, () -> new ExcelReader(new ByteArrayInputStream(cut)));
    }

    @Test
    void openWithoutLicenseKeyIsRefused() throws Exception {
        byte[] xls = poiXls();
        // A new ExcelApplication has no licence key set, so open refuses a workbook that
        // ExcelReader reads without complaint above.
        ExcelApplication app = new ExcelApplication();
        assertThrows(ExcelWriterException.class, () -> app.open(new ByteArrayInputStream(xls)));
    }
}
