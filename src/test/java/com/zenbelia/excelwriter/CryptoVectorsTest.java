/*
 * Checks the RC4 and MD5 helpers against fixed input and output pairs. RC4 keyed with "Key" must
 * turn "Plaintext" into a known nine-byte result, and MD5 must give known uppercase hex digests.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The RC4 and MD5 primitives of the encrypted-stream reader, against published test vectors. */
class CryptoVectorsTest {

    @Test
    void rc4MatchesPublishedVector() {
        byte[] key = "Key".getBytes(StandardCharsets.US_ASCII);
        byte[] data = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        Rc4State state = new Rc4State();
        // The key schedule goes into state first; crypt then works on data in place, so the
        // assertion reads the result from data itself.
        Rc4Encryptor.initKeySchedule(key, key.length, state);
        Rc4Encryptor.crypt(data, 0, data.length, state);
        assertArrayEquals(new byte[] {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40,
                (byte) 0xAF, 0x0A, (byte) 0xD3}, data);
    }

    @Test
    void md5MatchesRfc1321Suite() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", md5("abc"));
        // longer than one 64-byte block
        assertEquals("57EDF4A22BE3C955AC49DA2E2107B67A", md5(
                "12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    private static String md5(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        // A fresh digest per call, so the two assertions share no state.
        Md5Digest digest = new Md5Digest();
        // One update with the whole input; the 80-character case spans more than one block.
        digest.update(bytes, bytes.length);
        return digest.toHexString();
    }
}
