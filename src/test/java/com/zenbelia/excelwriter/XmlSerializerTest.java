/*
 * Runs XmlSerializer's command line on a workbook built with POI, with sheets of text, numbers, a
 * formula and a date, and checks the XML it writes. The output must be valid against the schema
 * shipped with the main code, with one worksheet element per sheet in order and cell elements
 * found by zero-based row and column carrying their value, formula and style. Standard output is
 * captured around each run, which is how the usage text for too few arguments is seen.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XmlSerializer: a workbook read by ExcelReader written as XML, walked along the shipped schema.
 */
class XmlSerializerTest {

    /**
     * JUnit gives each test its own fresh temporary directory, so files from one test do not reach
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Swaps System.out for a buffer during the call only; the finally block puts the old stream
     * back even if main throws, so later tests print normally.
     */
    private String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            XmlSerializer.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /**
     * Copies the schema from the classpath into the temporary directory under its own file name,
     * since the serializer takes a file path and the output names the schema by that file name.
     */
    private File schema() throws Exception {
        File xsd = dir.resolve("baseWorkbookDescription.xsd").toFile();
        try (InputStream in = XmlSerializer.class.getResourceAsStream("/baseWorkbookDescription.xsd")) {
            assertNotNull(in, "schema is shipped with the main code");
            Files.copy(in, xsd.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return xsd;
    }

    private File workbook() throws Exception {
        File xls = dir.resolve("in.xls").toFile();
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream os = new FileOutputStream(xls)) {
            Sheet first = wb.createSheet("Prices");
            Row r0 = first.createRow(0);
            r0.createCell(0).setCellValue("apple");
            r0.createCell(1).setCellValue(2.5);
            Row r1 = first.createRow(1);
            r1.createCell(0).setCellValue(4);
            // The formula multiplies B1 by A2, 2.5 times 4; only its text is checked below.
            r1.createCell(1).setCellFormula("B1*A2");
            Sheet second = wb.createSheet("Dates");
            CellStyle dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            org.apache.poi.ss.usermodel.Cell d = second.createRow(0).createCell(0);
            // GregorianCalendar months start at zero, hence Calendar.MARCH rather than 3; the time
            // is local midnight, so the stored serial is a whole day number.
            d.setCellValue(new GregorianCalendar(2020, Calendar.MARCH, 1).getTime());
            d.setCellStyle(dateStyle);
            wb.write(os);
        }
        return xls;
    }

    /**
     * Searches every cell element under the sheet and matches its row and column attributes as
     * decimal text; a missing cell throws AssertionError naming the coordinates, so the test fails
     * there with a clear message.
     */
    private static Element cellAt(Element sheet, int row, int col) {
        NodeList cells = sheet.getElementsByTagName("cell");
        for (int i = 0; i < cells.getLength(); i++) {
            Element c = (Element) cells.item(i);
            if (c.getAttribute("row").equals("" + row) && c.getAttribute("column").equals("" + col)) {
                return c;
            }
        }
        throw new AssertionError("no cell " + row + "," + col);
    }

    @Test
    void writesEachSheetAndCellWithValueAndStyle() throws Exception {
        File xsd = schema();
        File xml = dir.resolve("out.xml").toFile();
        run(workbook().getPath(), xml.getPath(), xsd.getPath());

        // The output is valid against the schema it was driven by.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd)
                .newValidator().validate(new StreamSource(xml));

        // The builder is not namespace-aware by default, so the schema location is looked up under
        // its prefixed name below.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        assertEquals("baseWorkbookDescription.xsd",
                doc.getDocumentElement().getAttribute("xsi:noNamespaceSchemaLocation"));
        NodeList sheets = doc.getElementsByTagName("worksheet");
        assertEquals(2, sheets.getLength());
        Element prices = (Element) sheets.item(0);
        Element dates = (Element) sheets.item(1);
        assertEquals("Prices", prices.getAttribute("name"));
        assertEquals("Dates", dates.getAttribute("name"));

        assertEquals("apple", cellAt(prices, 0, 0).getAttribute("value"));
        assertEquals(2.5, Double.parseDouble(cellAt(prices, 0, 1).getAttribute("value")));
        assertEquals(4, Double.parseDouble(cellAt(prices, 1, 0).getAttribute("value")));
        Element formula = cellAt(prices, 1, 1);
        assertTrue(formula.getAttribute("formula").contains("B1*A2"), formula.getAttribute("formula"));

        // A date is its serial number; the style's number format tells it is a date.
        Element date = cellAt(dates, 0, 0);
        // 1 March 2020 is day 43891 in Excel's 1900 date system: 43831 for 1 January 2020, plus 31
        // for January and 29 for leap-year February.
        assertEquals(43891, Double.parseDouble(date.getAttribute("value")));
        Element style = (Element) date.getElementsByTagName("style").item(0);
        assertEquals("yyyy-mm-dd", style.getAttribute("formatString"));
        // Cells with no date format, one text and one formula, still carry exactly one style
        // element each.
        for (Element c : new Element[] {cellAt(prices, 0, 0), cellAt(prices, 1, 1)}) {
            assertEquals(1, c.getElementsByTagName("style").getLength());
        }
    }

    @Test
    void fewerThanThreeArgumentsPrintUsage() throws Exception {
        File xml = dir.resolve("none.xml").toFile();
        // Only two arguments are given, leaving out the schema.
        String printed = run(workbook().getPath(), xml.getPath());
        assertTrue(printed.startsWith("Usage: "), printed);
        // No output file may be created when the usage text is printed.
        assertFalse(xml.exists());
    }
}
