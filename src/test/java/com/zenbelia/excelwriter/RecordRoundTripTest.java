/*
 * Feeds a Workbook stream written by Apache POI through RecordStreamReader and
 * StandardRecordFactory, writes each record back and compares the bytes, checks the values of two
 * cell records, tests RK encoding and decoding, and checks that SstReader skips a string split
 * across chunks of different character widths. sampleWorkbook and workbookStream build the input
 * and readRecords turns it into records in stream order. FONT records are the one kind compared by
 * their fields instead of their bytes, so withoutFonts strips them from the expected stream.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

/** Reads the records of a Workbook stream made by Apache POI through the record factory and writes them back. */
class RecordRoundTripTest {

    @Test
    void workbookRecordsAreWrittenBackToTheSameBytes() throws IOException {
        byte[] stream = workbookStream(sampleWorkbook());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int fonts = 0;
        // Each record is written to its own buffer so that FONT records can be set aside and the
        // rest concatenated in stream order.
        for (BiffRecord record : readRecords(stream)) {
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            record.write(written);
            if (record.getSid() == FONT) {
                // CellFormat always writes the font name as 16-bit characters, so a FONT record
                // comes back with the same content in other bytes
                CellFormat again = (CellFormat) readRecords(written.toByteArray()).get(0);
                assertEquals(((CellFormat) record).getFontName(), again.getFontName());
                assertEquals(((CellFormat) record).getHeight(), again.getHeight());
                fonts++;
            } else {
                out.write(written.toByteArray());
            }
        }

        // Five FONT records are the fonts POI writes for this sample, which include the one added
        // through createFont.
        assertEquals(5, fonts);
        // All other records must come back byte for byte, so any record whose write differs from
        // what was read fails here.
        assertArrayEquals(withoutFonts(stream), out.toByteArray());
    }

    @Test
    void cellRecordsGiveTheirValues() throws IOException {
        List<BiffRecord> records = readRecords(workbookStream(sampleWorkbook()));

        // 0x0203 is the BIFF NUMBER record; POI wrote 1.25 at row 0, column 1 as one.
        DoubleValueRecord number = (DoubleValueRecord) first(records, 0x0203);
        assertEquals(1.25, number.getNumber());
        assertEquals(0, number.getRow());
        assertEquals(1, number.getColumn());
        // 0x0205 is BOOLERR; the first one in the stream is the true written at column 2 of row 0.
        BooleanByteRecord bool = (BooleanByteRecord) first(records, 0x0205);
        assertTrue(bool.isFlag());
    }

    @Test
    void rkEncodingKeepsOnlyExactValues() {
        // 536870911 is 2^29 − 1, the top of the signed 30-bit integer form; 0.01 and -123.45 fit
        // only after scaling by 100 (to 1 and -12345); 1L << 40 is a power of two whose low
        // mantissa bits are all zero. Each must decode to exactly the input.
        for (double value : new double[] {0, -7, 536870911, 1.25, 0.01, -123.45, 1L << 40}) {
            RkValue rk = RkEncoder.encode(value);
            assertTrue(rk.valid, "encodable " + value);
            assertEquals(value, RkEncoder.decode(rk.encoded));
        }
        // these need more than the 30 significant bits an RK value keeps
        assertFalse(RkEncoder.encode(Math.PI).valid);
        // 536870912.5 is 2^29 + 0.5: one past the integer range, and its fraction needs mantissa
        // bits the form drops.
        assertFalse(RkEncoder.encode(536870912.5).valid);
    }

    /**
     * BIFF record id of FONT, used to set those records aside in the round trip.
     */
    private static final int FONT = 0x0031;

    /**
     * Covers a string, a number, a boolean, a blank cell with a bold style, a number that is not
     * RK-exact (π), a merged region, a column width, a freeze pane and a second sheet with only a
     * margin, so many record kinds appear in the stream.
     */
    static HSSFWorkbook sampleWorkbook() {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Data");
        HSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue("Name");
        row.createCell(1).setCellValue(1.25);
        row.createCell(2).setCellValue(true);
        HSSFCellStyle bold = workbook.createCellStyle();
        bold.setFont(workbook.createFont());
        bold.getFont(workbook).setBold(true);
        row.createCell(3).setCellStyle(bold);
        sheet.createRow(3).createCell(1).setCellValue(Math.PI);
        sheet.addMergedRegion(new CellRangeAddress(5, 6, 0, 2));
        sheet.setColumnWidth(0, 5000);
        sheet.createFreezePane(0, 1);
        workbook.createSheet("Empty").setMargin(HSSFSheet.LeftMargin, 1.5);
        return workbook;
    }

    /**
     * Writes the full file, reopens it as a POIFS file system and returns only its Workbook
     * stream, the BIFF records without the compound-file wrapper.
     */
    static byte[] workbookStream(HSSFWorkbook workbook) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        workbook.write(file);
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(file.toByteArray()));
             InputStream in = fs.createDocumentInputStream("Workbook")) {
            return in.readAllBytes();
        }
    }

    static List<BiffRecord> readRecords(byte[] stream) throws IOException {
        RecordStreamReader reader = new RecordStreamReader(new ByteArrayInputStream(stream),
                StandardRecordFactory.getInstance());
        List<BiffRecord> records = new ArrayList<BiffRecord>();
        // Reads until hasMoreData is false; the list keeps stream order, which first() and the
        // byte comparison depend on.
        while (reader.hasMoreData()) {
            records.add(reader.readRecord(true));
        }
        return records;
    }

    /**
     * Copies the stream record by record, leaving out FONT records, so it lines up with the
     * concatenation built in the round-trip test; it reads four header bytes whenever pos <
     * stream.length, so the stream must be well formed.
     */
    private static byte[] withoutFonts(byte[] stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int pos = 0; pos < stream.length; ) {
            int sid = (stream[pos] & 0xFF) | (stream[pos + 1] & 0xFF) << 8;
            int size = 4 + ((stream[pos + 2] & 0xFF) | (stream[pos + 3] & 0xFF) << 8);
            if (sid != FONT) {
                out.write(stream, pos, size);
            }
            pos += size;
        }
        return out.toByteArray();
    }

    /**
     * Returns the first record with the given id in stream order, or fails the test naming the id
     * in hex.
     */
    private static BiffRecord first(List<BiffRecord> records, int sid) {
        for (BiffRecord record : records) {
            if (record.getSid() == sid) {
                return record;
            }
        }
        throw new AssertionError("no record " + Integer.toHexString(sid));
    }

    /** Skipping a string whose characters run on into a CONTINUE of another width lands on the next string. */
    @Test
    void skippedStringCrossingAContinueLeavesTheNextOneWhole() throws IOException {
        // The first string's header says 4 characters with flag 1 (16-bit), but the chunk ends
        // after two; the next chunk opens with a fresh flag byte 0, so y and z take one byte each.
        byte[][] chunks = {
            {4, 0, 1, 'W', 0, 'x', 0},       // four 16-bit characters, two of them here
            {0, 'y', 'z', 2, 0, 0, 'o', 'k'} // the other two as 8-bit characters, then "ok"
        };
        // chunk starts at 0, so getData serves the first chunk before any nextChunk call, and
        // nextChunk returns false once it moves past the last chunk.
        SstReader reader = new SstReader(new ChunkSource() {
            private int chunk;
            public boolean nextChunk() { return ++chunk < chunks.length; }
            public int getTotalCount() { return 2; }
            public int getUniqueCount() { return 2; }
            public byte[] getData() { return chunks[chunk]; }
        });
        assertTrue(reader.hasNextString());
        // The first readString yields "ok", so the preceding string is passed over with its last
        // two characters counted as 1 byte each; counting them as 16-bit would consume y, z, 2, 0
        // and start the next string at 0, o, k.
        assertEquals("ok", reader.readString().getString());
    }
}
