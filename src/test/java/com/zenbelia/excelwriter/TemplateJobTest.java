/*
 * Runs the template pipeline end to end and checks the output with POI. A POI-built template with
 * data markers goes either straight to TemplateReader or through the ExcelTemplate facade. There
 * its markers are bound to data sources and processed, and the result is read back to check
 * values, styles, shifted rows, formulas and document properties. Before use, each facade has a
 * parsed key of a chosen edition planted into its engine by reflection, and later tests show how
 * that edition changes the output. Each facade test calls open (or sets sources), sets removal of
 * extra markers, then calls process and save, in that order.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The template job behind the license check: a template made with POI is read by TemplateReader,
 * its markers bound to data sources, and the processed workbook stream is opened with POI. Through
 * ExcelTemplate the whole file is processed and saved (to a servlet response too), shaped by the
 * edition of the key handed on.
 */
class TemplateJobTest {

    /** A parsed key of the given edition, as the engine hands it on after its check. */
    private static LicenseKey edition(int edition) throws Exception {
        // Builds a key from a zero-filled array and sets only its edition, so each test picks the
        // edition directly without parsing any key text.
        LicenseKeyType1 key = new LicenseKeyType1(new short[6]);
        key.setEdition(edition);
        return key;
    }

    private static LicenseKey enterprise() throws Exception {
        // Edition 1 is used as the enterprise edition here; no sheet is added and no row limit is
        // hit with it.
        return edition(1);
    }

    /**
     * Layout: headers in row 0, Orders markers in row 1 with the "0.00" style on the id cell, and
     * a total in row 2 whose SUM covers only that marker row. Markers for Items, a column, a row,
     * a single cell and Extra sit in rows 4 and 6 to 9, so every shift can be traced. No test
     * binds a source named Extra.
     */
    private static byte[] template() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s = wb.createSheet("Orders");
        HSSFCellStyle money = wb.createCellStyle();
        money.setDataFormat(wb.createDataFormat().getFormat("0.00"));
        HSSFRow head = s.createRow(0);
        head.createCell(0).setCellValue("Customer");
        head.createCell(1).setCellValue("Id");
        HSSFRow data = s.createRow(1);
        data.createCell(0).setCellValue("%%=Orders.customer");
        data.createCell(1).setCellValue("%%=Orders.id");
        data.getCell(1).setCellStyle(money);
        HSSFRow total = s.createRow(2);
        total.createCell(0).setCellValue("Total");
        total.createCell(1).setCellFormula("SUM(B2:B2)");
        s.createRow(4).createCell(0).setCellValue("%%=Items.Name");
        s.getRow(4).createCell(1).setCellValue("%%=Items.Qty");
        s.createRow(6).createCell(0).setCellValue("%%=$Col");
        s.createRow(7).createCell(0).setCellValue("%%=Row.A");
        s.createRow(8).createCell(0).setCellValue("%%=$Cell");
        s.createRow(9).createCell(0).setCellValue("%%=Extra.x");
        // The property sets must exist before the document summary is read; a codepage is set on
        // both sections so the "Client" custom property can be written and later read back.
        wb.createInformationProperties();
        wb.getDocumentSummaryInformation().getFirstSection().setCodepage(1252);
        CustomProperties custom = new CustomProperties();
        custom.setCodepage(1252);
        custom.put("Client", "Acme");
        wb.getDocumentSummaryInformation().setCustomProperties(custom);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    private static InputStream workbookStream(byte[] file) throws Exception {
        // TemplateReader works on the bare "Workbook" stream, not the OLE2 file, so the stream is
        // taken out of the POIFS container.
        return new POIFSFileSystem(new ByteArrayInputStream(file)).createDocumentInputStream("Workbook");
    }

    /**
     * removeExtra goes to setLenient: true drops markers with no source, false makes them throw,
     * as markerWithoutSourceFails shows.
     */
    private static HSSFWorkbook process(DataSourceBindings sources, boolean removeExtra) throws Exception {
        TemplateReader reader = new TemplateReader(workbookStream(template()), enterprise());
        // readWorkbook parses the stream and runs before processTemplate, which works on what it
        // read.
        reader.readWorkbook();
        reader.setLenient(removeExtra);
        reader.processTemplate(sources);
        InputStream result = reader.getInputStream();
        // reset moves the result stream back to its mark so the whole processed stream is copied.
        result.reset();
        // The processed stream is wrapped in a fresh OLE2 container under the name "Workbook",
        // since HSSFWorkbook opens whole files only.
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(result, "Workbook");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        fs.writeFilesystem(file);
        return new HSSFWorkbook(new ByteArrayInputStream(file.toByteArray()));
    }

    @Test
    void bindsSourcesIntoTheTemplate() throws Exception {
        // Each test names its own in-memory H2 database so tables from one test do not reach
        // another.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:job")) {
            DataSourceBindings sources = new DataSourceBindings();
            sources.addSource(new ResultSetDataSource("Orders", TemplateBindingTest.orders(c), 0x10000));
            sources.addSource(new DataSourceHolder("Items", new ImportSource(new ArrayDataSource(
                    new Object[][] {{"pen", "ink"}, {3, 4}}, false), new String[] {"Name", "Qty"}), 0x10000));
            sources.addSource(new DataSourceHolder("Col", new ObjectArrayColumnSource(new Object[] {"x"}), 0x10000));
            sources.addSource(new DataSourceHolder("Row", new RowDataSource(new Object[] {"r1"}, new String[] {"A"}), 1));
            sources.addSource(new DataSourceHolder("Cell", new SingleColumnTable("only"), 0x10000));

            // Worked shift: the total moves from row 2 to row 4, so two rows were inserted for
            // Orders. Items, first at row 4, fills rows 6 and 7, which adds one more row. The
            // markers from rows 6 to 9 then land in rows 9 to 12.
            HSSFSheet s = process(sources, true).getSheet("Orders");
            assertEquals("Ann", s.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Cy", s.getRow(3).getCell(0).getStringCellValue());
            // The inserted Orders rows take the marker row's style, so the third one still shows
            // "0.00".
            assertEquals(3.0, s.getRow(3).getCell(1).getNumericCellValue());
            assertEquals("0.00", s.getRow(3).getCell(1).getCellStyle().getDataFormatString());
            // the total moves below the three bound rows and its range grows with them
            assertEquals("Total", s.getRow(4).getCell(0).getStringCellValue());
            // The inserted rows fall inside B2:B2, so the range grows with them to B2:B4.
            assertEquals("SUM(B2:B4)", s.getRow(4).getCell(1).getCellFormula());
            assertEquals("ink", s.getRow(7).getCell(0).getStringCellValue());
            assertEquals(4.0, s.getRow(7).getCell(1).getNumericCellValue());
            assertEquals("x", s.getRow(9).getCell(0).getStringCellValue());
            assertEquals("r1", s.getRow(10).getCell(0).getStringCellValue());
            assertEquals("only", s.getRow(11).getCell(0).getStringCellValue());
            // the marker without a source is removed
            assertTrue(s.getRow(12).getCell(0) == null || s.getRow(12).getCell(0).toString().isEmpty());
        }
    }

    @Test
    void markerWithoutSourceFails() throws Exception {
        // With no sources bound and removal off, the first marker met throws instead of being
        // dropped.
        ExcelException e = assertThrows(ExcelException.class, () -> process(new DataSourceBindings(), false));
        assertTrue(e.getMessage().contains("doesn't bind to anything"), e.getMessage());
    }

    /** Puts the parsed key where the engine behind the facade keeps it after its check. */
    private static void handOnKey(Object facade, String keyField, LicenseKey parsed) throws Exception {
        // getDeclaredField does not search superclasses, so "engine" must be declared on the
        // facade's own class and the key field on the engine field's declared type.
        Field engine = facade.getClass().getDeclaredField("engine");
        engine.setAccessible(true);
        Field key = engine.getType().getDeclaredField(keyField);
        key.setAccessible(true);
        // engine.get(facade) must already hold an engine, so the facade has to create it in its
        // constructor; this overwrites whatever key the engine held.
        key.set(engine.get(facade), parsed);
    }

    @Test
    void savesTheProcessedWorkbookToAServletResponse() throws Exception {
        ExcelTemplate template = new ExcelTemplate();
        handOnKey(template, "settings", enterprise());
        template.open(new ByteArrayInputStream(template()));
        template.setDataSource(new Object[][] {{"pen", "ink"}, {3, 4}}, new String[] {"Name", "Qty"}, "Items");
        template.setRemoveExtraDataMarkers(true);
        template.process();

        Map<String, Object> sent = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Collects every byte the save writes into body; isReady is always true and the listener
        // is ignored, so writes are plain blocking calls.
        ServletOutputStream stream = new ServletOutputStream() {
            public void write(int b) { body.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
        };
        // The proxy handles only the calls the save path makes here and returns null for all
        // others. That works for void methods but would throw NullPointerException for any method
        // with a primitive return type.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Headers are kept by name and the content type under "type", so each
                        // later save overwrites the earlier entries.
                        case "setHeader": sent.put((String) args[0], args[1]); return null;
                        case "setContentType": sent.put("type", args[0]); return null;
                        case "getOutputStream": return stream;
                        default: return null;
                    }
                });

        template.setContentType("application/x-report");
        // The third argument picks the disposition: false gives attachment here, and true gives
        // inline in the application save below.
        template.save(response, "orders.xls", false);
        assertEquals("attachment; filename=\"orders.xls\"", sent.get("Content-Disposition"));
        assertEquals("application/x-report", sent.get("type"));
        HSSFWorkbook sentBook = new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray()));
        HSSFSheet s = sentBook.getSheet("Orders");
        // Only Items is bound and the other markers are removed without adding rows, so its two
        // rows fill rows 4 and 5: "pen" with 3, then "ink" with 4.
        assertEquals("ink", s.getRow(5).getCell(0).getStringCellValue());
        assertEquals(4.0, s.getRow(5).getCell(1).getNumericCellValue());
        // the template's own custom property stays beside the one the engine adds
        CustomProperties props = sentBook.getDocumentSummaryInformation().getCustomProperties();
        assertEquals("Acme", props.get("Client"));
        // The engine adds a "Created By" custom property, and the template's own properties are
        // kept beside it.
        assertTrue(((String) props.get("Created By")).contains("for Excel 6.0"));

        // the default save sends it inline as generated.xls
        body.reset();
        // body was emptied just before, so only this save's bytes are read; the proxy's map keeps
        // the new headers.
        template.save(response);
        assertEquals("inline; filename=\"generated.xls\"", sent.get("Content-Disposition"));
        assertEquals("ink", new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray()))
                .getSheet("Orders").getRow(5).getCell(0).getStringCellValue());

        // ExcelApplication sends a workbook with the content type it is given
        ExcelApplication application = new ExcelApplication();
        handOnKey(application, "application", enterprise());
        body.reset();
        // The workbook is saved without processing, so its markers come back as written.
        application.save(new ExcelReader(new ByteArrayInputStream(template()), null).getWorkbook(), response,
                "book.xls", true, "application/x-book");
        assertEquals("inline; filename=\"book.xls\"", sent.get("Content-Disposition"));
        assertEquals("application/x-book", sent.get("type"));
        assertEquals("%%=Items.Name", new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray()))
                .getSheet("Orders").getRow(4).getCell(0).getStringCellValue());
    }

    @Test
    void keyEditionShapesTheOutput() throws Exception {
        // the free edition appends the product notice sheet and shows it instead of the template's
        ExcelTemplate free = new ExcelTemplate();
        // Edition 5 is the free edition in these tests.
        handOnKey(free, "settings", edition(5));
        free.open(new ByteArrayInputStream(template()));
        free.setCellDataSource("only", "Cell");
        free.setRemoveExtraDataMarkers(true);
        free.process();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        free.save(out);
        HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        // The notice sheet is added at index 1 and made active, and the template sheet is
        // deselected, while its content is left as processed.
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals(1, wb.getActiveSheetIndex());
        assertFalse(wb.getSheetAt(0).isSelected());
        assertEquals("Total", wb.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());

        // the limited edition refuses to push the total row more than 500 rows down
        ExcelTemplate limited = new ExcelTemplate();
        handOnKey(limited, "settings", edition(3));
        limited.open(new ByteArrayInputStream(template()));
        // Sources are given column by column, so two 600-entry arrays make 600 rows, over the
        // 500-row limit that edition 3 enforces.
        Object[] column = new Object[600];
        Arrays.fill(column, "x");
        limited.setDataSource(new Object[][] {column, column}, new String[] {"customer", "id"}, "Orders");
        limited.setRemoveExtraDataMarkers(true);
        ExcelException e = assertThrows(ExcelException.class, limited::process);
        assertTrue(e.getMessage().contains("(500 rows)"), e.getMessage());
    }

    @Test
    void opensTheTemplateFromAWorkbookOfTheApplication() throws Exception {
        // the workbook is saved by ExcelApplication and read back as the template
        ExcelApplication application = new ExcelApplication();
        handOnKey(application, "application", enterprise());
        ExcelTemplate template = new ExcelTemplate();
        handOnKey(template, "settings", enterprise());
        // The template comes from a workbook held by ExcelApplication instead of from a stream, so
        // both facades need a key.
        template.open(application, new ExcelReader(new ByteArrayInputStream(template()), null).getWorkbook());
        template.setDataSource(new Object[][] {{"pen", "ink"}, {3, 4}}, new String[] {"Name", "Qty"}, "Items");
        template.setRemoveExtraDataMarkers(true);
        template.process();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        template.save(out);
        HSSFSheet s = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Orders");
        // No Orders source is bound, so the total stays in row 2 and Items fills rows 4 and 5.
        assertEquals("Total", s.getRow(2).getCell(0).getStringCellValue());
        assertEquals("pen", s.getRow(4).getCell(0).getStringCellValue());
        assertEquals(4.0, s.getRow(5).getCell(1).getNumericCellValue());
    }

    @Test
    void processingAgainSavesAWholeWorkbook() throws Exception {
        ExcelTemplate template = new ExcelTemplate();
        handOnKey(template, "settings", enterprise());
        // The source is bound once before the loop and kept, and each pass reopens the template,
        // so the second save must again be a whole, readable workbook.
        template.setDataSource(new Object[][] {{"pen"}, {3}}, new String[] {"Name", "Qty"}, "Items");
        template.setRemoveExtraDataMarkers(true);
        for (int run = 0; run < 2; run++) {
            template.open(new ByteArrayInputStream(template()));
            template.process();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            template.save(out);
            HSSFSheet s = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Orders");
            assertEquals("pen", s.getRow(4).getCell(0).getStringCellValue());
        }
    }

    @Test
    void floatColumnsAndFloatValuesKeepTheirDigits() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:floats")) {
            c.createStatement().execute("create table orders(id float, customer varchar(20))");
            c.createStatement().execute("insert into orders values (123456.789, 'Ann')");
            DataSourceBindings sources = new DataSourceBindings();
            sources.addSource(new ResultSetDataSource("Orders",
                    c.createStatement().executeQuery("select id, customer from orders"), 0x10000));
            sources.addSource(new DataSourceHolder("Items", new ImportSource(new ArrayDataSource(
                    new Object[][] {{"pen"}, {0.1f}}, false), new String[] {"Name", "Qty"}), 0x10000));

            HSSFSheet s = process(sources, true).getSheet("Orders");
            // JDBC FLOAT maps to a Java double, so 123456.789 reaches the cell unchanged.
            assertEquals(123456.789, s.getRow(1).getCell(1).getNumericCellValue()); // JDBC FLOAT is a double
            // Widened directly, 0.1f would be 0.10000000149011612, so the float must be written
            // with its own shortest digits to read back as 0.1.
            assertEquals(0.1, s.getRow(4).getCell(1).getNumericCellValue());        // a Java Float as written
        }
    }

    /** The filter command reads the input file and writes the output file, with no shell between. */
    @Test
    void filterCommandReadsAndWritesItsFiles(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.txt");
        Path out = dir.resolve("out.txt");
        Files.write(in, "b\na\n".getBytes());
        // A null result means the command succeeded; the file paths are passed to the command
        // directly, and sort puts "b", "a" in order.
        assertNull(FileUtils.runFilterCommand(in.toString(), out.toString(), "sort"));
        assertEquals("a\nb\n", new String(Files.readAllBytes(out)));
    }
}
