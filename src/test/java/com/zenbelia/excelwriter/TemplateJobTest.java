package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

/**
 * The template job behind the license check: a template made with POI is read by TemplateReader,
 * its markers bound to data sources, and the processed workbook stream is opened with POI.
 */
class TemplateJobTest {

    /** A parsed key of the enterprise edition, as the engine hands it on after its check. */
    private static LicenseKey enterprise() throws Exception {
        LicenseKeyType1 key = new LicenseKeyType1(new short[6]);
        key.setEdition(1);
        return key;
    }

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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    private static InputStream workbookStream(byte[] file) throws Exception {
        return new POIFSFileSystem(new ByteArrayInputStream(file)).createDocumentInputStream("Workbook");
    }

    private static HSSFWorkbook process(DataSourceBindings sources, boolean removeExtra) throws Exception {
        TemplateReader reader = new TemplateReader(workbookStream(template()), enterprise());
        reader.readWorkbook();
        reader.setLenient(removeExtra);
        reader.processTemplate(sources);
        InputStream result = reader.getInputStream();
        result.reset();
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(result, "Workbook");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        fs.writeFilesystem(file);
        return new HSSFWorkbook(new ByteArrayInputStream(file.toByteArray()));
    }

    @Test
    void bindsSourcesIntoTheTemplate() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:job")) {
            DataSourceBindings sources = new DataSourceBindings();
            sources.addSource(new ResultSetDataSource("Orders", TemplateBindingTest.orders(c), 0x10000));
            sources.addSource(new DataSourceHolder("Items", new ImportSource(new ArrayDataSource(
                    new Object[][] {{"pen", "ink"}, {3, 4}}, false), new String[] {"Name", "Qty"}), 0x10000));
            sources.addSource(new DataSourceHolder("Col", new ObjectArrayColumnSource(new Object[] {"x"}), 0x10000));
            sources.addSource(new DataSourceHolder("Row", new RowDataSource(new Object[] {"r1"}, new String[] {"A"}), 1));
            sources.addSource(new DataSourceHolder("Cell", new SingleColumnTable("only"), 0x10000));

            HSSFSheet s = process(sources, true).getSheet("Orders");
            assertEquals("Ann", s.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Cy", s.getRow(3).getCell(0).getStringCellValue());
            assertEquals(3.0, s.getRow(3).getCell(1).getNumericCellValue());
            assertEquals("0.00", s.getRow(3).getCell(1).getCellStyle().getDataFormatString());
            // the total moves below the three bound rows and its range grows with them
            assertEquals("Total", s.getRow(4).getCell(0).getStringCellValue());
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
        ExcelException e = assertThrows(ExcelException.class, () -> process(new DataSourceBindings(), false));
        assertTrue(e.getMessage().contains("doesn't bind to anything"), e.getMessage());
    }
}
