/*
 * Builds workbooks through this project's sheet, cell, style and range model, saves them, and
 * checks the bytes in two ways: with POI's HSSF reader as an independent view, and by reopening
 * them with this project's `ExcelReader`. Each test starts from `newWorkbook`, changes the model,
 * calls `save` for the file bytes, and then asserts on the parsed result. Some tests edit a
 * reopened workbook and save it again, so both the write path and the read path are exercised.
 * Where the model's own view matters, a cell is cast to `CellImpl` to reach its stored record.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.newWorkbook;
import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hssf.model.InternalWorkbook;
import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

/**
 * Building a workbook through the object model behind the licence check: sheets, cell values,
 * styles, sizes and merged areas, saved, read back with POI and reopened by the project itself.
 */
class WorksheetJobTest {

    @Test
    void builtWorkbookIsReadBackByPoiAndReopened() throws Exception {
        // `newWorkbook` gives a workbook that already holds exactly one sheet. After `Data` is
        // added and `Scratch` is added and then deleted, the saved file has two sheets.
        ExcelReader r = newWorkbook();
        Workbook wb = r.getWorkbook();
        Worksheets sheets = wb.getWorksheets();
        Worksheet main = sheets.getWorksheet(0);
        main.setName("Main");
        Worksheet data = sheets.createWorksheet("Data");
        sheets.createWorksheet("Scratch");
        // `Scratch` is deleted by name before saving. The sheet count of two and the name at index
        // 1 show that the deleted sheet leaves neither an entry nor a gap.
        sheets.delete("Scratch");

        // No hour is given, so the value carries a whole day with a zero time. Its round trip
        // through `getDateCellValue` checks the date conversion on its own.
        Date day = new GregorianCalendar(2024, 1, 29).getTime();
        main.getCell(0, 0).setValue("hello");
        main.getCell(1, 0).setValue(42);
        main.getCell(2, 0).setValue(3.25);
        main.getCell(3, 0).setValue(day);
        main.getCell(4, 0).setValue(true);
        // The cast to `Object` selects the generic `setValue` overload. A null value must leave
        // the cell present but `BLANK` in the saved row.
        main.getCell(5, 0).setValue((Object) null);
        data.getCell(2, 1).setValue("other");

        // Every setting made on this style is checked afterwards on the POI side, against the
        // style of the cell at row 2, column 0.
        GlobalStyle head = wb.createStyle();
        Font font = head.getFont();
        font.setBold(true);
        font.setSize(14);
        font.setColor(Color.SystemColor.Red);
        // Only a background color is given. POI must still report a `SOLID_FOREGROUND` pattern
        // with the yellow as the foreground color, so setting the color implies the fill.
        head.setBackgroundColor(Color.SystemColor.Yellow);
        head.getBorder().getBorderPart(Border.Part.Bottom).setStyle(Border.LineStyle.Thick);
        head.setHorizontalAlignment(Style.HAlign.Center);
        head.setVerticalAlignment(Style.VAlign.Top);
        head.setWrapText(true);
        // The percent format changes only how the value is shown. The stored number stays 3.25, as
        // both readers confirm.
        head.setNumberFormat("0.0%");
        main.getCell(2, 0).setStyle(head);
        GlobalStyle dateStyle = wb.createStyle();
        dateStyle.setNumberFormat("yyyy-mm-dd");
        main.getCell(3, 0).setStyle(dateStyle);

        // The row height is given in points, and POI reads back exactly 30.0.
        main.getRowProperties(0).setHeight(30);
        // Width in characters becomes pixels and then 1/256 units. 20 digits of 7 px plus 5 px
        // padding is 145 px. 145 / 7 × 256 = 5302.86, which truncates to 5302.
        main.getColumnProperties(1).setWidthInChars(20);
        // The arguments are first row, first column, last row, last column, all zero-based. Rows
        // 7–8 and columns 0–2 give the region `A8:C9`.
        main.createArea(7, 0, 8, 2).mergeCells();
        // These bytes are parsed twice: first by POI's HSSF reader, then by this project's reader
        // further down.
        byte[] xls = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            assertEquals(2, p.getNumberOfSheets());
            assertEquals("Main", p.getSheetName(0));
            assertEquals("Data", p.getSheetName(1));
            HSSFSheet s = p.getSheetAt(0);
            assertEquals("hello", s.getRow(0).getCell(0).getStringCellValue());
            assertEquals(42.0, s.getRow(1).getCell(0).getNumericCellValue());
            assertEquals(day, s.getRow(3).getCell(0).getDateCellValue());
            assertTrue(s.getRow(4).getCell(0).getBooleanCellValue());
            assertEquals(CellType.BLANK, s.getRow(5).getCell(0).getCellType());
            assertEquals("other", p.getSheetAt(1).getRow(2).getCell(1).getStringCellValue());

            HSSFCell styled = s.getRow(2).getCell(0);
            assertEquals(3.25, styled.getNumericCellValue());
            HSSFCellStyle st = styled.getCellStyle();
            HSSFFont f = st.getFont(p);
            assertTrue(f.getBold());
            assertEquals(14, f.getFontHeightInPoints());
            assertEquals(2, f.getColor()); // the built-in red, ICV 2
            assertEquals(FillPatternType.SOLID_FOREGROUND, st.getFillPattern());
            assertEquals(5, st.getFillForegroundColor()); // the built-in yellow, ICV 5
            assertEquals(BorderStyle.THICK, st.getBorderBottom());
            assertEquals(HorizontalAlignment.CENTER, st.getAlignment());
            assertEquals(VerticalAlignment.TOP, st.getVerticalAlignment());
            assertTrue(st.getWrapText());
            assertEquals("0.0%", st.getDataFormatString());
            assertEquals("yyyy-mm-dd", s.getRow(3).getCell(0).getCellStyle().getDataFormatString());
            // Row 0 never received a style, so its font stays non-bold. This shows that `head`
            // changed only the cells it was set on, not the default format.
            assertFalse(s.getRow(0).getCell(0).getCellStyle().getFont(p).getBold());

            assertEquals(30.0, s.getRow(0).getHeightInPoints());
            assertEquals((int) ((20 * 7 + 5) / 7.0 * 256), s.getColumnWidth(1)); // 20 digits of 7 px plus padding
            assertEquals(new CellRangeAddress(7, 8, 0, 2).formatAsString(), s.getMergedRegion(0).formatAsString());
        }

        // The reopened model must return the text, the number, and the style attributes given to
        // `head`.
        ExcelReader again = new ExcelReader(new ByteArrayInputStream(xls), null);
        Worksheet reopened = again.getWorkbook().getWorksheets().getWorksheet("Main");
        assertEquals("hello", reopened.getCell(0, 0).getValue());
        // The value comes back as some `Number`, so the test compares it through `doubleValue`
        // rather than relying on a particular boxed type.
        assertEquals(3.25, ((Number) reopened.getCell(2, 0).getValue()).doubleValue());
        Style kept = reopened.getCell(2, 0).getStyle();
        assertTrue(kept.getFont().getBold());
        assertEquals("0.0%", kept.getNumberFormat());
        assertEquals(Style.HAlign.Center, kept.getHorizontalAlignment());
        assertEquals(2, again.getWorkbook().getWorksheets().getCount());
    }

    @Test
    void copiedSheetIsIndependentOfItsSource() throws Exception {
        ExcelReader r = newWorkbook();
        Workbook wb = r.getWorkbook();
        Worksheets sheets = wb.getWorksheets();
        Worksheet src = sheets.getWorksheet(0);
        src.setName("Src");
        src.getCell(0, 0).setValue("a");
        src.getCell(1, 0).setValue(2.5);
        src.getCell(2, 0).setValue("kept");
        GlobalStyle fixed = wb.createStyle();
        fixed.setNumberFormat("0.00");
        fixed.getFont().setBold(true);
        src.getCell(1, 0).setStyle(fixed);
        src.createArea(3, 0, 4, 1).mergeCells();

        // `copySheet(source, index, name)` puts the copy at position 1 under the name `Copy`. It
        // is renamed just after.
        sheets.copySheet(src, 1, "Copy");
        Worksheet copy = sheets.getWorksheet(1);
        // Renaming and editing the copy must not reach the source. The two asserts before saving
        // check this in memory.
        copy.setName("Renamed");
        copy.getCell(0, 0).setValue("b");
        // The font is changed through the copied cell's style. In the saved file only sheet index
        // 1 shows italic, while the bold font from `fixed` stays on all three sheets.
        copy.getCell(1, 0).getStyle().getFont().setItalic(true);
        // This row exists only in the copy. Finding row 6 missing in the other sheets shows that
        // the copy has its own row table.
        copy.getCell(6, 0).setValue(7);
        assertEquals("Src", sheets.getWorksheet(0).getName());
        assertEquals("a", src.getCell(0, 0).getValue());
        byte[] xls = save(r);

        // a sheet read from a file is copied the same way
        ExcelReader again = new ExcelReader(new ByteArrayInputStream(xls), null);
        Worksheets reread = again.getWorkbook().getWorksheets();
        // The source here was parsed from a file rather than built in memory. The third sheet must
        // match the first in text, style and merged area all the same.
        reread.copySheet(reread.getWorksheet("Src"), 2, "Third");
        reread.getWorksheet(2).getCell(0, 0).setValue("c");

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(again)))) {
            assertEquals(3, p.getNumberOfSheets());
            String[] names = {"Src", "Renamed", "Third"};
            String[] texts = {"a", "b", "c"};
            // Each sheet must keep the shared content: the text at row 2, 2.5 with format `0.00`
            // in bold, and the merged area `A4:B5`. Only the text at row 0, the italic font, and
            // the presence of row 6 differ by sheet.
            for (int i = 0; i < 3; i++) {
                HSSFSheet s = p.getSheetAt(i);
                assertEquals(names[i], p.getSheetName(i));
                assertEquals(texts[i], s.getRow(0).getCell(0).getStringCellValue());
                assertEquals("kept", s.getRow(2).getCell(0).getStringCellValue(), names[i]);
                HSSFCell styled = s.getRow(1).getCell(0);
                assertEquals(2.5, styled.getNumericCellValue());
                assertEquals("0.00", styled.getCellStyle().getDataFormatString());
                assertTrue(styled.getCellStyle().getFont(p).getBold());
                assertEquals(i == 1, styled.getCellStyle().getFont(p).getItalic(), names[i]);
                assertEquals(i == 1, s.getRow(6) != null, names[i]);
                assertEquals("A4:B5", s.getMergedRegion(0).formatAsString());
            }
        }
    }

    /** A sheet whose drawing layer was looked at but holds nothing copies as a sheet without drawings. */
    @Test
    void sheetWithAnEmptyDrawingLayerIsCopied() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheets sheets = r.getWorkbook().getWorksheets();
        Worksheet src = sheets.getWorksheet(0);
        src.getCell(0, 0).setValue("a");
        src.getCell(1, 0).setValue("gone");
        // The value is cleared before the copy is taken. Both sheets therefore read null at row 1
        // after reopening.
        src.getCell(1, 0).clearContent();
        // The returned comments are discarded. The call is made so that the drawing layer has been
        // touched while it is still empty when the copy is taken.
        src.getComments();
        sheets.copySheet(src, 1, "Copy");

        // Only this project's reader parses the result here. Two sheets with the expected values
        // and name show the copy was written whole.
        Worksheets back = new ExcelReader(new ByteArrayInputStream(save(r)), null).getWorkbook().getWorksheets();
        assertEquals(2, back.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("a", back.getWorksheet(i).getCell(0, 0).getValue());
            assertEquals(null, back.getWorksheet(i).getCell(1, 0).getValue());
        }
        assertEquals("Copy", back.getWorksheet(1).getName());
    }

    @Test
    void cellsTakeNumberFormatAndFillOfUnnamedAndNamedStyles() throws Exception {
        ExcelReader r = newWorkbook();
        Workbook wb = r.getWorkbook();
        Worksheet ws = wb.getWorksheets().getWorksheet(0);
        // An unnamed style and the named style `Mine` run through the same loop. Only the parent
        // check differs between them.
        GlobalStyle[] styles = {wb.createStyle(), wb.createNamedStyle("Mine")};
        String[] formats = {"0.00%", "0.0%"};
        for (int i = 0; i < styles.length; i++) {
            styles[i].setNumberFormat(formats[i]);
            styles[i].setBackgroundColor(Color.SystemColor.Yellow);
            // 0.25 shows as 25.00% in row 0 and as 25.0% in row 1. Each row also takes the solid
            // yellow fill.
            ws.getCell(i, 0).setValue(0.25);
            ws.getCell(i, 0).setStyle(styles[i]);
        }

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            InternalWorkbook iw = p.getInternalWorkbook();
            for (int i = 0; i < styles.length; i++) {
                HSSFCellStyle st = p.getSheetAt(0).getRow(i).getCell(0).getCellStyle();
                assertEquals(formats[i], st.getDataFormatString());
                assertEquals(FillPatternType.SOLID_FOREGROUND, st.getFillPattern());
                // POI's internal workbook exposes the raw XF records. The cell's XF points through
                // its parent index to an XF that must be a style XF.
                ExtendedFormatRecord cell = iw.getExFormatAt(st.getIndex());
                ExtendedFormatRecord parent = iw.getExFormatAt(cell.getParentIndex());
                assertEquals(ExtendedFormatRecord.XF_STYLE, parent.getXFType());
                if (i == 1) {
                    // Only the named style has a STYLE record, which carries the user name.
                    assertEquals("Mine", st.getParentStyle().getUserStyleName());
                } else {
                    // no STYLE record names the parent: readers that take unflagged attributes from
                    // the parent style must be told (cell's used flags or the style's ignore flags)
                    assertEquals(null, iw.getStyleRecord(cell.getParentIndex()));
                    // 0xFC00 masks the six attribute flag bits of an XF. Every one of them must be
                    // set in the cell's record or in its parent's, or the masked OR differs from
                    // 0xFC00 and the test fails.
                    assertEquals(0xFC00, (cell.getIndentionOptions() | parent.getIndentionOptions()) & 0xFC00);
                }
            }
        }
    }

    @Test
    void cellOutsideTheSheetIsRefused() throws Exception {
        Worksheet ws = newWorkbook().getWorkbook().getWorksheets().getWorksheet(0);
        // Rows run from 0 to 65535 and columns from 0 to 255. 65536 is one past the last row, 256
        // is one past the last column, and -1 lies below zero.
        assertThrows(IndexOutOfBoundsException.class, () -> ws.getCell(65536, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> ws.getCell(0, 256));
        assertThrows(IndexOutOfBoundsException.class, () -> ws.getCell(-1, 0));
    }

    @Test
    void equalStylesShareOneXfAndSurviveReopening() throws Exception {
        ExcelReader r = newWorkbook();
        Workbook wb = r.getWorkbook();
        Worksheet ws = wb.getWorksheets().getWorksheet(0);
        for (int row = 0; row < 3; row++) {
            Cell c = ws.getCell(row, 0);
            c.setValue(row);
            // Rows 0 and 1 get equal italic fonts and row 2 does not. The two equal styles must
            // collapse to one XF index in the saved file.
            c.getStyle().getFont().setItalic(row < 2);
        }
        // This style is never given to a cell. The loop over all of POI's cell styles checks that
        // its `0.000` format was not written.
        GlobalStyle unused = wb.createStyle();
        unused.setNumberFormat("0.000");
        GlobalStyle money = wb.createStyle();
        money.setNumberFormat("#,##0.0#");
        ws.getCell(0, 1).setStyle(money);
        ws.getCell(1, 1).setStyle(money);
        // The value is set after the style, and the cell must keep the style. The POI check on row
        // 1 then confirms the shared index.
        ws.getCell(0, 1).setValue(1.5);
        money.getFont().setBold(true); // reaches the cells the style was given to
        byte[] first = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(first))) {
            HSSFSheet s = p.getSheetAt(0);
            assertEquals(s.getRow(0).getCell(0).getCellStyle().getIndex(), s.getRow(1).getCell(0).getCellStyle().getIndex());
            assertTrue(s.getRow(0).getCell(0).getCellStyle().getFont(p).getItalic());
            assertFalse(s.getRow(2).getCell(0).getCellStyle().getFont(p).getItalic());
            assertEquals(s.getRow(0).getCell(1).getCellStyle().getIndex(), s.getRow(1).getCell(1).getCellStyle().getIndex());
            assertEquals("#,##0.0#", s.getRow(1).getCell(1).getCellStyle().getDataFormatString());
            assertTrue(s.getRow(1).getCell(1).getCellStyle().getFont(p).getBold());
            assertFalse(s.getRow(2).getCell(0).getCellStyle().getFont(p).getBold());
            // The loop scans every XF in the file, so a leftover copy of the unused style anywhere
            // fails the test.
            for (short i = 0; i < p.getNumCellStyles(); i++) {
                assertFalse("0.000".equals(p.getCellStyleAt(i).getDataFormatString()), "unused style was kept");
            }
        }

        // reopened and saved again: the remapped indexes still lead to the same formats
        ExcelReader again = new ExcelReader(new ByteArrayInputStream(first), null);
        Worksheet ws2 = again.getWorkbook().getWorksheets().getWorksheet(0);
        // A style read from the file is given to a new cell. After the XF indexes are remapped on
        // reopening, it must still resolve to `#,##0.0#`.
        ws2.getCell(3, 1).setStyle(ws2.getCell(0, 1).getStyle());
        ws2.getCell(3, 1).setValue(2.25);
        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(again)))) {
            HSSFSheet s = p.getSheetAt(0);
            assertTrue(s.getRow(1).getCell(0).getCellStyle().getFont(p).getItalic());
            assertFalse(s.getRow(2).getCell(0).getCellStyle().getFont(p).getItalic());
            assertEquals("#,##0.0#", s.getRow(0).getCell(1).getCellStyle().getDataFormatString());
            assertEquals("#,##0.0#", s.getRow(3).getCell(1).getCellStyle().getDataFormatString());
            assertEquals(2.25, s.getRow(3).getCell(1).getNumericCellValue());
        }
    }

    @Test
    void numbersArePackedAsRkOnlyWhenExact() throws Exception {
        // 536870911 = 2^29−1 is the largest value of the 30-bit RK integer form. 2^29 falls
        // outside it, but as a double its low 34 bits are zero, so the float form holds it. 0.07 =
        // 7/100 and −123456.78 = −12345678/100 fit the hundredths form, since dividing by 100
        // yields exactly those doubles. 1/3 and 1e300 need the full mantissa.
        double[] values = {42, -7, 536870911, 536870912, 3.25, 0.125, 0.07, 1.0 / 3, 1e300, -123456.78};
        // sid of the cell record each value must take: RK (0x27E) where an RK form is exact, else NUMBER (0x203)
        int[] sids = {0x27E, 0x27E, 0x27E, 0x27E, 0x27E, 0x27E, 0x27E, 0x203, 0x203, 0x27E};
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        for (int i = 0; i < values.length; i++) {
            ws.getCell(i, 0).setValue(values[i]);
        }
        // `Integer.MAX_VALUE` exceeds the 30-bit integer form, yet it must still come back exactly
        // through either reader.
        ws.getCell(0, 1).setValue(Integer.MAX_VALUE);
        byte[] xls = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            for (int i = 0; i < values.length; i++) {
                assertEquals(values[i], p.getSheetAt(0).getRow(i).getCell(0).getNumericCellValue(), "row " + i);
            }
            assertEquals(Integer.MAX_VALUE, p.getSheetAt(0).getRow(0).getCell(1).getNumericCellValue());
        }
        Worksheet back = new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook().getWorksheets().getWorksheet(0);
        for (int i = 0; i < values.length; i++) {
            // The cast to `CellImpl` reaches the stored cell model. `getRecordType` gives the sid
            // that this value was written with.
            CellModel cell = ((CellImpl) back.getCell(i, 0)).getCell();
            assertEquals(sids[i], cell.getRecord().getRecordType(), "row " + i);
            assertEquals(values[i], ((Number) cell.getValue()).doubleValue(), "row " + i);
        }
        // 42 reads back as an Integer value type, while 3.25 reads back as a Double.
        assertEquals(Cell.CellValueType.Integer, back.getCell(0, 0).getValueType());
        assertEquals(Cell.CellValueType.Double, back.getCell(4, 0).getValueType());
        assertEquals(Integer.MAX_VALUE, ((Number) back.getCell(0, 1).getValue()).doubleValue());
    }

    @Test
    void datesTakeExcelSerialsAcrossThe1900LeapDay() throws Exception {
        Date[] days = {
            new GregorianCalendar(1900, 0, 1).getTime(),
            new GregorianCalendar(1900, 1, 28).getTime(),
            new GregorianCalendar(1900, 2, 1).getTime(),
            new GregorianCalendar(2024, 1, 29, 18, 0).getTime()};
        // The first day is serial 1 and the last day of the second month is 59. The next day gets
        // 61, because the serial scheme counts a leap day numbered 60 that the calendar lacks in
        // that year. The 18 hours of the last entry add 0.75.
        double[] serials = {1, 59, 61, 45351.75};
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        for (int i = 0; i < days.length; i++) {
            ws.getCell(i, 0).setValue(days[i]);
        }
        byte[] xls = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            for (int i = 0; i < days.length; i++) {
                HSSFCell c = p.getSheetAt(0).getRow(i).getCell(0);
                assertEquals(serials[i], c.getNumericCellValue(), "row " + i);
                // POI must turn each serial back into the same `Date`, which checks the leap-day
                // offset in both directions.
                assertEquals(days[i], c.getDateCellValue(), "row " + i);
            }
        }
        Worksheet back = new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook().getWorksheets().getWorksheet(0);
        for (int i = 0; i < days.length; i++) {
            // The model's `getDateValue` must undo the same serial mapping, including the skipped
            // 60.
            assertEquals(days[i], ((CellImpl) back.getCell(i, 0)).getCell().getDateValue(), "row " + i);
        }
    }
    @Test
    void richTextRunsAndAreaStylesSurviveSaving() throws Exception {
        ExcelReader r = newWorkbook();
        Workbook wb = r.getWorkbook();
        Worksheet ws = wb.getWorksheets().getWorksheet(0);
        Cell rich = ws.getCell(0, 0);
        rich.setValue("Hello World");
        // `getCharacters(start, length)` takes a zero-based start. (0, 5) covers `Hello` and (6,
        // 5) covers `World`. The space at index 5 stays in the default run, which is why three
        // runs are expected.
        rich.getCharacters(0, 5).getFont().setBold(true);
        assertTrue(rich.getCharacters(0, 5).getFont().getBold()); // the run in effect at its start
        assertFalse(rich.getCharacters(6, 5).getFont().getBold());
        GlobalStyle courier = wb.createStyle();
        courier.getFont().setName("Courier New");
        // The run takes the font of another style. After saving, that font name appears from index
        // 6 onward.
        rich.getCharacters(6, 5).setFont(courier.getFont());
        GlobalStyle italic = wb.createStyle();
        italic.getFont().setItalic(true);
        GlobalStyle sameFont = wb.createStyle();
        // `sameFont` takes `italic`'s font, so the cell at row 1 must show italic without setting
        // it itself.
        sameFont.setFont(italic.getFont());
        ws.getCell(1, 0).setValue(1);
        ws.getCell(1, 0).setStyle(sameFont);

        GlobalStyle fixed = wb.createStyle();
        fixed.setNumberFormat("0.00");
        // `setStyle` replaces the style of each cell in B3:C4 with `fixed`, which gives all four
        // cells the `0.00` format.
        ws.createArea("B3:C4").setStyle(fixed);
        GlobalStyle bold = wb.createStyle();
        bold.getFont().setBold(true);
        ws.createArea("B3:C4").applyStyle(bold); // adds to the cells' styles
        // `getFirstCellStyle` reads B3, the first cell of the first area. E5 was never styled and
        // does not affect the result.
        assertEquals("0.00", ws.createRange("B3:C4,E5").getFirstCellStyle().getNumberFormat());
        byte[] xls = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            HSSFSheet s = p.getSheetAt(0);
            HSSFRichTextString text = s.getRow(0).getCell(0).getRichStringCellValue();
            assertEquals("Hello World", text.getString());
            // The runs start at indexes 0, 5 and 6, matching the bold, default and named-font
            // pieces.
            assertEquals(3, text.numFormattingRuns());
            assertTrue(p.getFontAt(text.getFontAtIndex(0)).getBold());
            assertFalse(p.getFontAt(text.getFontAtIndex(5)).getBold());
            assertEquals("Courier New", p.getFontAt(text.getFontAtIndex(6)).getFontName());
            assertFalse(s.getRow(0).getCell(0).getCellStyle().getFont(p).getBold()); // the shared font is untouched
            assertTrue(s.getRow(1).getCell(0).getCellStyle().getFont(p).getItalic());
            // Rows 2–3 and columns 1–2 are B3:C4. Each of these cells must hold both the `0.00`
            // format and the bold font added by `applyStyle`.
            for (int row = 2; row < 4; row++) {
                for (int col = 1; col < 3; col++) {
                    HSSFCellStyle st = s.getRow(row).getCell(col).getCellStyle();
                    assertEquals("0.00", st.getDataFormatString());
                    assertTrue(st.getFont(p).getBold());
                }
            }
        }
        Worksheet back = new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook().getWorksheets().getWorksheet(0);
        // The reopened model must rebuild the runs from the file. It is queried by character
        // positions, the same way the runs were set.
        assertTrue(back.getCell(0, 0).getCharacters(0, 5).getFont().getBold());
        assertEquals("Courier New", back.getCell(0, 0).getCharacters(6, 5).getFont().getName());
    }

    @Test
    void documentPropertiesKeepCompanyApartFromCategoryAndSurviveClearing() throws Exception {
        ExcelReader r = newWorkbook();
        DocumentProperties props = r.getWorkbook().getDocumentProperties();
        props.setTitle("Old");
        // `clear` and then `restoreDefaults` come before the values are set. The values set
        // afterwards must still be written.
        props.clear();
        props.restoreDefaults();
        props.setCompany("Acme");
        props.setCategory("Reports");
        props.setCustomProperty("Batch", 7);
        byte[] xls = save(r);

        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            DocumentSummaryInformation dsi = p.getDocumentSummaryInformation();
            // Company and category are separate fields of the document summary. Setting one must
            // not overwrite the other.
            assertEquals("Acme", dsi.getCompany());
            assertEquals("Reports", dsi.getCategory());
            // `assertEquals` compares boxed objects here, so the custom value must read back as an
            // Integer 7.
            assertEquals(7, dsi.getCustomProperties().get("Batch"));
        }
        DocumentProperties back = new ExcelReader(new ByteArrayInputStream(xls), null).getWorkbook().getDocumentProperties();
        assertEquals("Acme", back.getCompany());
        assertEquals("Reports", back.getCategory());
    }
    @Test
    void standardWidthIsSetInPoints() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        ws.setStandardWidth(70); // 93 pixels: 13.29 digits of 7 pixels
        // 70 points snap to whole pixels: 70 × 96 / 72 = 93.33, which becomes 93 px. 93 px × 0.75
        // = 69.75 points, so the getter returns 69.75 and not 70.
        assertEquals(69.75, ws.getStandardWidth(), 0.01);
        assertEquals(13.29, ws.getStandardWidthInChars(), 0.01);
        Worksheet back = new ExcelReader(new ByteArrayInputStream(save(r)), null).getWorkbook().getWorksheets().getWorksheet(0);
        assertEquals(69.75, back.getStandardWidth(), 0.01);
    }
    @Test
    void editingAReadTextCellLeavesOtherCellsOfTheSameString() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        ws.getCell(0, 0).setValue("same");
        ws.getCell(1, 0).setValue("same");
        ExcelReader again = new ExcelReader(new ByteArrayInputStream(save(r)), null);
        Worksheet read = again.getWorkbook().getWorksheets().getWorksheet(0);
        assertEquals("same", read.getCell(0, 0).getValue());
        // After reopening, both cells may read their text from one shared string entry. Changing
        // the first cell must give it its own string and leave the second cell reading `same`.
        read.getCell(0, 0).setValue("other");
        assertEquals("same", read.getCell(1, 0).getValue());
        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(again)))) {
            assertEquals("other", p.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertEquals("same", p.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
        }
    }

    @Test
    void movedActiveSheetStaysActive() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheets sheets = r.getWorkbook().getWorksheets();
        Worksheet first = sheets.getWorksheet(0);
        first.setName("First");
        sheets.createWorksheet("Second");
        sheets.createWorksheet("Third");
        // `First` was the active sheet at index 0. After it is moved to index 2, the saved active
        // index must follow it.
        sheets.moveSheet(first, 2);
        try (HSSFWorkbook back = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            assertEquals("First", back.getSheetName(2));
            assertEquals(2, back.getActiveSheetIndex());
        }
    }

    /** A row of numbers saved once is still read and edited cell by cell, not written twice. */
    @Test
    void cellsOfASavedRowAreReadAndEditedOnce() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        ws.getCell(0, 0).setValue(1);
        ws.getCell(0, 1).setValue(2);
        ws.getCell(0, 2).setValue(3);
        // The bytes are discarded. The checks that follow are on the in-memory model after a save
        // has run.
        save(r);
        // After the save, the middle cell must still read as a Number holding 2.
        Object kept = ws.getCell(0, 1).getValue();
        assertTrue(kept instanceof Number);
        assertEquals(2, ((Number) kept).intValue());
        ws.getCell(0, 1).setValue(99);
        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            assertEquals(99, p.getSheetAt(0).getRow(0).getCell(1).getNumericCellValue(), 0);
            // Three physical cells show that the edited value replaced the old cell rather than
            // being written beside it.
            assertEquals(3, p.getSheetAt(0).getRow(0).getPhysicalNumberOfCells());
        }
    }

    @Test
    void borderAroundARangeOfTwoAreasLeavesTheInnerLinesOut() throws Exception {
        ExcelReader r = newWorkbook();
        Worksheet ws = r.getWorkbook().getWorksheets().getWorksheet(0);
        // The comma joins two areas into one range. `getBorderAround` then draws the outline of
        // each area.
        ws.createRange("B2:C3,E2:F3").getBorderAround().setStyle(Border.LineStyle.Thick);
        try (HSSFWorkbook p = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            // B2 is row 1, column 1, the top-left corner of the first area. Its right and bottom
            // edges lie inside that area, so they stay `NONE`.
            HSSFCellStyle corner = p.getSheetAt(0).getRow(1).getCell(1).getCellStyle();
            assertEquals(BorderStyle.THICK, corner.getBorderLeft());
            assertEquals(BorderStyle.THICK, corner.getBorderTop());
            assertEquals(BorderStyle.NONE, corner.getBorderRight());
            assertEquals(BorderStyle.NONE, corner.getBorderBottom());
            // F3 is row 2, column 5, on the right edge of the second area, so it takes the thick
            // right border.
            assertEquals(BorderStyle.THICK, p.getSheetAt(0).getRow(2).getCell(5).getCellStyle().getBorderRight());
        }
    }

    /** Clearing the formatting of a read text cell without runs leaves its text. */
    @Test
    void formattingOfAReadPlainTextCellIsCleared() throws Exception {
        ExcelReader r = newWorkbook();
        r.getWorkbook().getWorksheets().getWorksheet(0).getCell(0, 0).setValue("Plain");
        Worksheet back = new ExcelReader(new ByteArrayInputStream(save(r)), null).getWorkbook().getWorksheets().getWorksheet(0);
        // The cell comes from a read file and has no runs. Clearing must keep its value as the
        // same text.
        back.getCell(0, 0).clearRichTextFormatting();
        assertEquals("Plain", back.getCell(0, 0).getValue());
    }

    /** A row's cell map built from a sorted map holds its entries by column. */
    @Test
    void cellMapIsBuiltFromASortedMap() {
        TreeMap<Integer, String> cells = new TreeMap<>();
        for (int col = 0; col < 5; col++) {
            cells.put(col * 3, "c" + col);
        }
        // With keys 0, 3, 6, 9 and 12, the map holds five entries, and each one is looked up by
        // its column key rather than by its position.
        LinkedList map = new LinkedList(cells);
        assertEquals(5, map.size());
        assertEquals("c0", map.get(0));
        // Key 12 is column 4 × 3, so `get` resolves by column number and returns `c4`.
        assertEquals("c4", map.get(12));
    }

    /** A range made from an intersection covers only the cells its two areas share. */
    @Test
    void rangeOfAnIntersectionCoversTheSharedCells() {
        // The space is the intersection operator. B2:D4 and C3:E5 share only C3:D4, so the range
        // has one area.
        Range shared = newWorkbook().getWorkbook().getWorksheets().getWorksheet(0).createRange("B2:D4 C3:E5");
        assertEquals(1, shared.getAreaCount());
        Area area = shared.getArea(0);
        // Values are zero-based: C3 is row 2 and column 2, and the shared block is 2 rows by 2
        // columns.
        assertEquals("2 2 2 2", area.getFirstRow() + " " + area.getFirstColumn() + " " + area.getRowCount() + " " + area.getColumnCount());
    }
}
