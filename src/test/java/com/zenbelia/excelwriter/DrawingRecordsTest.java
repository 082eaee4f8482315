/*
 * Builds Escher records through EscherRecord.create from a DrawingHeader and writes each into a
 * DataBuffer sized by getTotalSize. It then checks the raw bytes and parses them back with
 * SubrecordReader2. The cases are a client anchor's positions and fractions, a property table's
 * entry order and trailing complex data, and a blip store entry followed by its PNG blip.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

/** Escher records of the drawing layer as they are written and read back: anchors, properties, blips. */
class DrawingRecordsTest {

    private static byte[] bytesOf(EscherRecord record) throws IOException {
        DataBuffer buffer = new DataBuffer(record.getTotalSize());
        record.write(buffer);
        return buffer.toByteArray();
    }

    @Test
    void anchorFractionsAreStoredAsParts1024thOfAColumnAnd256thOfARow() throws IOException {
        // The header's record type alone picks the class that create returns, here a
        // ClientAnchorRecord.
        ClientAnchorRecord anchor = (ClientAnchorRecord) EscherRecord.create(new DrawingHeader(0xF010, 0L, 0, 0));
        anchor.setFirstColumn(2);
        anchor.setFirstColumnFraction(0.5);
        anchor.setFirstRow(3);
        anchor.setFirstRowFraction(0.25);
        anchor.setLastColumn(4);
        anchor.setLastColumnFraction(0.75);
        anchor.setLastRow(6);
        anchor.setLastRowFraction(0.5);

        byte[] bytes = bytesOf(anchor);

        // An 8-byte header plus an 18-byte body; the length at offset 4 counts only the body.
        assertEquals(8 + 18, bytes.length);
        assertEquals(18, ByteUtils.readInt(bytes, 4));
        int[] fields = new int[9];
        for (int i = 0; i < 9; i++) {
            fields[i] = ByteUtils.readUnsignedShort(bytes, 8 + 2 * i);
        }
        // Nine 16-bit fields: a leading one holding 2, then each position with its fraction, so
        // 0.5 of a column is 512 of 1024, 0.75 is 768, 0.25 of a row is 64 of 256 and 0.5 is 128.
        assertArrayEquals(new int[] {2, 2, 512, 3, 64, 4, 768, 6, 128}, fields);

        ClientAnchorRecord back = (ClientAnchorRecord) new SubrecordReader2((short) 236, bytes).nextSubrecord();
        assertEquals(4, back.getLastColumn());
        // 768/1024 is exactly 0.75, so the round trip loses nothing here.
        assertEquals(0.75, back.getLastColumnFraction(), 1e-9);
        assertEquals(0.25, back.getFirstRowFraction(), 1e-9);
    }

    @Test
    void propertyTableKeepsIdsSortedAndComplexDataAfterTheEntries() throws IOException {
        PropertyTable table = (PropertyTable) EscherRecord.create(new DrawingHeader(0xF00B, 0L, 0, 0));
        MsoOptStringOption name = (MsoOptStringOption) MsoOptEntry.create(MsoOptId.GROUP_NAME);
        name.setValue("Logo");
        table.addProperty(name);
        MsoOptArrayOption fill = (MsoOptArrayOption) table.getOrCreateProperty(MsoOptId.FILL_COLOR);
        fill.setIndexed(true);
        fill.setValue(65);
        table.getOrCreateProperty(MsoOptId.BLIP_PIB).setValue(3);
        assertNull(table.getProperty(MsoOptId.LINE_COLOR));

        byte[] bytes = bytesOf(table);

        // three entries: instance 3, version 3; the name's UTF-16 text comes after the 18 bytes
        assertEquals(0x0033, ByteUtils.readUnsignedShort(bytes, 0));
        // Entries sit at offsets 8, 14 and 20. With the 0x4000 and 0x8000 flag bits set aside, the
        // ids run 0x104, 0x181 and 0x380 in ascending order, though the name was added first.
        assertEquals(0x4104, ByteUtils.readUnsignedShort(bytes, 8));
        assertEquals(0x0181, ByteUtils.readUnsignedShort(bytes, 14));
        // The fill entry's value is 65 (0x41) with a high flag that setIndexed(true) adds.
        assertEquals(0x08000041L, ByteUtils.readUnsignedInt(bytes, 16));
        assertEquals(0x8380, ByteUtils.readUnsignedShort(bytes, 20));
        // The name's entry holds the length of its complex data, 10, and those bytes come after
        // the three 6-byte entries.
        assertEquals(10, ByteUtils.readInt(bytes, 22));
        assertEquals(8 + 18 + 10, bytes.length);

        PropertyTable back = (PropertyTable) new SubrecordReader2((short) 236, bytes).nextSubrecord();
        assertEquals("Logo", ((MsoOptStringOption) back.getProperty(MsoOptId.GROUP_NAME)).getString());
        MsoOptArrayOption color = (MsoOptArrayOption) back.getProperty(MsoOptId.FILL_COLOR);
        assertTrue(color.isIndexed());
        assertEquals(65, color.getColorIndex());
        // BLIP_PIB was set to 3 and reads back as 3.
        assertEquals(4, back.getProperty(MsoOptId.BLIP_PIB).getValue() + 1);
    }

    @Test
    void blipStoreEntryCarriesItsBlipWithSizeAndMd4Id() throws IOException {
        // Nine bytes that begin like a PNG signature but are not a full image; they are only
        // stored and hashed.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        BlipBitmap pngBlip = (BlipBitmap) EscherRecord.create(
                new DrawingHeader(BlipType.PNG.getRecordType(), 0L, 0, BlipType.PNG.getInstance()));
        pngBlip.setImage(new ImageHash(png).getDigest(), png);
        BlipStoreEntry entry = (BlipStoreEntry) EscherRecord.create(new DrawingHeader(0xF007, 0L, 2, 0));
        entry.setBlip(BlipType.PNG, pngBlip, null);
        entry.setRefCount(1);

        byte[] bytes = bytesOf(entry);

        // the entry's length covers its 36 bytes and the whole blip record
        assertEquals(36 + 8 + 16 + 1 + png.length, ByteUtils.readInt(bytes, 4));
        SubrecordReader2 reader = new SubrecordReader2((short) 235, bytes);
        BlipStoreEntry bse = (BlipStoreEntry) reader.nextSubrecord();
        // With 9 image bytes the blip is 8 + 16 + 1 + 9 = 34 bytes, and the entry's length above
        // is 36 + 34 = 70.
        assertEquals(8 + 16 + 1 + png.length, bse.getBlipSize());
        assertEquals(1, bse.getRefCount());
        // setBlip puts the blip type code into the entry's instance.
        assertEquals(BlipType.PNG.getCode(), bse.getHeader().getInstance());
        BlipBitmap blip = (BlipBitmap) reader.nextSubrecord();
        // The blip record type read back matches what BlipType.PNG supplied when writing.
        assertEquals(0xF01E, blip.getHeader().getRecordType());
        assertArrayEquals(png, blip.getData());
        // MD4 of the image, as Office computes the blip id
        assertArrayEquals(new ImageHash(png).getDigest(), blip.getHash());
        // The stream holds exactly two records: the entry and its blip.
        assertFalse(reader.hasMore());
    }
}
