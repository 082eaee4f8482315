/*
 * Builds workbooks with Apache POI, reads them with ExcelReader, saves them through the shared
 * save helper and reopens the result with POI to check that cell values, a picture, error values,
 * a built-in number format and merged areas come through. One case rewrites POI's Workbook stream
 * so it has no INDEX or DBCELL records, re-points each sheet's stream offset, and then also runs
 * WorkbookValidator on the saved bytes. The write helper closes the POI workbook it serializes, so
 * each test builds a fresh one.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

/** Workbooks from other writers, whose record order differs from Excel's, read and saved again. */
class ForeignFileTest {

    /**
     * Serializes the whole compound file, not just the Workbook stream, and closes wb, so the
     * workbook cannot be used after this call.
     */
    private static byte[] write(HSSFWorkbook wb) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    @Test
    void drawingGroupBeforeSupbookAsPoiWritesIt() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        HSSFSheet sheet = poi.createSheet("Pic");
        sheet.createRow(0).createCell(0).setCellValue("caption");
        // The PNG bytes are decoded from base64 and added to the workbook's picture store; the
        // returned index is what the drawing below refers to.
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        int picture = poi.addPicture(png, HSSFWorkbook.PICTURE_TYPE_PNG);
        // The anchor spans columns 1 to 3 and rows 1 to 4 with zero offsets, so the picture lies
        // beside the caption in A1 rather than over it.
        sheet.createDrawingPatriarch().createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 1, (short) 3, 4), picture);

        // A null second argument reads the file without a password; the encrypted-file test in
        // SheetFeaturesTest shows such a read failing on an encrypted file.
        ExcelReader r = new ExcelReader(new ByteArrayInputStream(write(poi)), null);
        assertEquals("caption", r.getWorkbook().getWorksheets().getWorksheet(0).getCell(0, 0).getValue());
        try (HSSFWorkbook back = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            assertEquals("caption", back.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            // One picture after resaving shows the drawing records were carried through, not only
            // the cell data.
            assertEquals(1, back.getAllPictures().size());
        }
    }

    /** The workbook stream without INDEX and DBCELL records, as LibreOffice writes it. */
    private static byte[] withoutIndexAndDbcell(byte[] xls) throws Exception {
        byte[] in;
        // Only the Workbook stream is taken; any other stream of the source file is absent from
        // the file system built at the end.
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(xls))) {
            in = fs.createDocumentInputStream("Workbook").readAllBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> boundsheets = new ArrayList<>();
        List<Integer> sheetStarts = new ArrayList<>();
        // Walks the BIFF records: each has a 2-byte little-endian type, a 2-byte length and then
        // that many body bytes; the loop stops once fewer than four header bytes remain.
        for (int p = 0; p + 4 <= in.length;) {
            int type = (in[p] & 0xFF) | (in[p + 1] & 0xFF) << 8;
            int length = (in[p + 2] & 0xFF) | (in[p + 3] & 0xFF) << 8;
            // 0x85 is BOUNDSHEET; out.size() + 4 is where its body, whose first four bytes hold
            // the sheet's stream position, will sit in the copy.
            if (type == 0x85) {
                boundsheets.add(out.size() + 4);
            } else if (type == 0x809 && p > 0) {
                // A BOF (0x809) at p > 0 begins a sheet substream; the BOF at position 0 opens the
                // workbook globals and is not a sheet. Its position in the copy, not in the input,
                // is what gets recorded.
                sheetStarts.add(out.size());
            }
            // 0x20B (INDEX) and 0xD7 (DBCELL) are left out; every other record is copied whole,
            // header included.
            if (type != 0x20B && type != 0xD7) {
                out.write(in, p, 4 + length);
            }
            // p advances by header plus body whether the record was copied or dropped.
            p += 4 + length;
        }
        byte[] stream = out.toByteArray();
        // Dropping records moves each later sheet's BOF, so each BOUNDSHEET offset is rewritten
        // little-endian: a sheet starting at 0x1234 gets bytes 34 12 00 00. The i-th BOUNDSHEET is
        // paired with the i-th sheet BOF, which requires the sheets to follow in BOUNDSHEET order.
        for (int i = 0; i < boundsheets.size(); i++) {
            int at = boundsheets.get(i);
            int start = sheetStarts.get(i);
            for (int b = 0; b < 4; b++) {
                stream[at + b] = (byte) (start >>> (8 * b));
            }
        }
        // A new file system holding only the edited Workbook stream is written out as the returned
        // .xls bytes.
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.createDocument(new ByteArrayInputStream(stream), "Workbook");
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            fs.writeFilesystem(file);
            return file.toByteArray();
        }
    }

    @Test
    void sheetWithoutIndexAndDbcellIsReadAndSavedWithThem() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        HSSFSheet sheet = poi.createSheet("Data");
        // Forty rows are more than the 32 of one BIFF row block, so the sheet spans two blocks and
        // its rows must be found without the DBCELL records.
        for (int row = 0; row < 40; row++) {
            sheet.createRow(row).createCell(0).setCellValue("row " + row);
            sheet.getRow(row).createCell(1).setCellValue(row * 1.5);
        }
        // A second sheet makes the offset rewrite matter: its BOF moves once the first sheet's
        // INDEX and DBCELL records are gone.
        poi.createSheet("Other").createRow(2).createCell(2).setCellValue(7);

        ExcelReader r = new ExcelReader(new ByteArrayInputStream(withoutIndexAndDbcell(write(poi))), null);
        Worksheet data = r.getWorkbook().getWorksheets().getWorksheet(0);
        assertEquals("row 39", data.getCell(39, 0).getValue());
        // Row 40 lies past the last row read, so saving has to write row data that the source file
        // did not contain.
        data.getCell(40, 0).setValue("added");
        byte[] saved = save(r);

        try (HSSFWorkbook back = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            // 58.5 is 39 × 1.5, the number written to row 39.
            assertEquals(58.5, back.getSheetAt(0).getRow(39).getCell(1).getNumericCellValue());
            assertEquals("added", back.getSheetAt(0).getRow(40).getCell(0).getStringCellValue());
            assertEquals(7, back.getSheet("Other").getRow(2).getCell(2).getNumericCellValue());
        }
        // Validate() returning true is the pass condition; the validator's report goes to a buffer
        // that is never read.
        WorkbookValidator validator = new WorkbookValidator(new ByteArrayInputStream(saved), true, null);
        validator.setStdOut(new ByteArrayOutputStream());
        assertEquals(true, validator.Validate());
    }

    @Test
    void errorCellsMergedAreasAndBuiltInFormatsReadAsWritten() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        HSSFSheet sheet = poi.createSheet("Data");
        // B3 holds a plain #DIV/0! error value, not a formula, and must read back with the Error
        // value type.
        sheet.createRow(2).createCell(1).setCellErrorValue(FormulaError.DIV0.getCode());
        sheet.createRow(9).createCell(5).setCellValue("merged");
        // The merged region F10:H10 starts at the cell written on the line before (row 9, column
        // 5).
        sheet.addMergedRegion(CellRangeAddress.valueOf("F10:H10"));
        org.apache.poi.hssf.usermodel.HSSFCellStyle date = poi.createCellStyle();
        // Format index 0x0f is a built-in format with no FORMAT record in the file, so the reader
        // maps the index itself; the assertion below expects d-mmm-yy.
        date.setDataFormat((short) 0x0f);
        sheet.createRow(11).createCell(0).setCellValue(45000);
        sheet.getRow(11).getCell(0).setCellStyle(date);

        ExcelReader r = new ExcelReader(new ByteArrayInputStream(write(poi)), null);
        Worksheet data = r.getWorkbook().getWorksheets().getWorksheet(0);
        assertEquals(ErrorValues.DIV0, data.getCell(2, 1).getValue());
        assertEquals(Cell.CellValueType.Error, data.getCell(2, 1).getValueType());
        assertEquals("d-mmm-yy", data.getCell(11, 0).getStyle().getNumberFormat());
        // Cell (0, 0) of the area is relative to the area, which makes it F10, the top-left of the
        // merge.
        assertEquals("merged", data.createArea("F10:H10").getCell(0, 0).getValue());
        try (HSSFWorkbook back = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            // Row 0 was never written, so it must not appear after saving.
            assertNull(back.getSheetAt(0).getRow(0));
            assertEquals(FormulaError.DIV0.getCode(), back.getSheetAt(0).getRow(2).getCell(1).getErrorCellValue());
        }
    }

    /** More merged areas than one MERGECELLS record holds are all read, and saved in records that hold them. */
    @Test
    void mergedAreasOfSeveralRecordsAreAllKept() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        HSSFSheet sheet = poi.createSheet("Data");
        // 1100 single-row regions are more than one MERGECELLS record holds; addMergedRegionUnsafe
        // skips POI's overlap checks while adding them.
        for (int row = 0; row < 1100; row++) {
            sheet.addMergedRegionUnsafe(new CellRangeAddress(row, row, 0, 1));
        }
        ExcelReader r = new ExcelReader(new ByteArrayInputStream(write(poi)), null);
        try (HSSFWorkbook back = new HSSFWorkbook(new ByteArrayInputStream(save(r)))) {
            assertEquals(1100, back.getSheetAt(0).getNumMergedRegions());
            // The first and last regions, A1:B1 and A1100:B1100, show that order is kept across
            // the split into several records.
            assertEquals("A1:B1", back.getSheetAt(0).getMergedRegion(0).formatAsString());
            assertEquals("A1100:B1100", back.getSheetAt(0).getMergedRegion(1099).formatAsString());
        }
    }
}
