/*
 * Checks DecryptingInputStream against Workbook streams written by Apache POI: one encrypted with
 * binary RC4 under a known password, and one left plain. Each test feeds bytes through setSource
 * and reads the whole result, so decryption runs end to end without a file system. The decrypted
 * sample is compared with POI's unencrypted output of the same workbook, after withoutExtSst has
 * removed the EXTSST records from both.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.apache.poi.hssf.record.FilePassRecord;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.junit.jupiter.api.Test;

/** Reads an RC4-encrypted Workbook stream, as Apache POI writes it, with and without the right password. */
class EncryptedStreamTest {

    private static final int EXTSST = 0x00FF;

    @Test
    void decryptsTheWorkbookStreamWithItsPassword() throws IOException {
        byte[] plain = RecordRoundTripTest.workbookStream(RecordRoundTripTest.sampleWorkbook());
        byte[] encrypted = encryptedStream("secret");

        byte[] decrypted = new DecryptingInputStream("secret")
                .setSource(new ByteArrayInputStream(encrypted)).readAllBytes();

        // FILEPASS is dropped and the stream positions move back with it; only the string
        // index positions of EXTSST keep the encrypted stream's offsets
        assertArrayEquals(withoutExtSst(plain), withoutExtSst(decrypted));
        // Besides matching bytes, the decrypted stream must also split into more than 20 records.
        assertTrue(RecordRoundTripTest.readRecords(decrypted).size() > 20);
    }

    @Test
    void refusesAWrongPassword() throws IOException {
        byte[] encrypted = encryptedStream("secret");

        // The wrong password differs from the right one only in the case of its first letter, so
        // the check must be case sensitive to refuse it.
        IOException e = assertThrows(IOException.class, () -> new DecryptingInputStream("Secret")
                .setSource(new ByteArrayInputStream(encrypted)).readAllBytes());
        assertTrue(e.getMessage().contains("password is incorrect"), e.getMessage());
    }

    @Test
    void passesAPlainStreamThrough() throws IOException {
        byte[] plain = RecordRoundTripTest.workbookStream(RecordRoundTripTest.sampleWorkbook());

        // A stream with no FILEPASS record comes back byte for byte unchanged, even though a
        // password is given.
        assertArrayEquals(plain, new DecryptingInputStream("secret")
                .setSource(new ByteArrayInputStream(plain)).readAllBytes());
    }

    /** The project reads the binary RC4 form of FILEPASS, so POI is given that form instead of its CryptoAPI default. */
    private static byte[] encryptedStream(String password) throws IOException {
        HSSFWorkbook workbook = RecordRoundTripTest.sampleWorkbook();
        // Index 1 puts FILEPASS directly after the workbook's first record, ahead of the records
        // that get encrypted.
        workbook.getInternalWorkbook().getWorkbookRecordList().add(1, new FilePassRecord(EncryptionMode.binaryRC4));
        // POI reads its current user password during the write; the finally block clears it so
        // workbooks written later in the same run come out unencrypted.
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try {
            return RecordRoundTripTest.workbookStream(workbook);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    private static byte[] withoutExtSst(byte[] stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each record is a 4-byte header (16-bit little-endian sid, then 16-bit data length)
        // followed by its data. For header bytes FF 00 0A 00, sid is 0x00FF and size is 4 + 10 =
        // 14. Fewer than 4 bytes left after the last whole record are dropped.
        for (int pos = 0; pos + 4 <= stream.length; ) {
            int sid = (stream[pos] & 0xFF) | (stream[pos + 1] & 0xFF) << 8;
            int size = 4 + ((stream[pos + 2] & 0xFF) | (stream[pos + 3] & 0xFF) << 8);
            if (sid != EXTSST) {
                out.write(stream, pos, size);
            }
            pos += size;
        }
        return out.toByteArray();
    }
}
