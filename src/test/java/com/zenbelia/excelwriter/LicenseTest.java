/*
 * Tests license keys built by otherProductKey as type 3 keys in either format. They are formatted
 * to text and parsed back, refused by the validator, stored in and loaded from a jar, and sent in
 * a registration request. Failures are checked through LicenseException types and messages, and
 * through the Sink that collects what KeyManagerWrapper passes on. The jar tests write into a
 * JUnit temporary directory. The registration test checks the status a stub server answers and the
 * query it receives.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelia.stubs.RegistrationServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The license key parser, the check that refuses keys, the license jar store and the
 * registration report. Keys made here are for other products (type 3, ExcelWriter for Windows),
 * so none of them passes this product's check.
 */
class LicenseTest {

    @TempDir
    Path dir;

    /** A well-formed, non-evaluation key for ExcelWriter_WIN of the given format and version. */
    private static LicenseKey otherProductKey(int format, int version) throws LicenseException {
        // Format 0 selects LicenseKeyType0 and any other value selects LicenseKeyType1. Each
        // starts from six zero shorts, and every field the tests read back is set.
        AbstractLicenseKey k = format == 0
                ? new LicenseKeyType0(new short[6]) : new LicenseKeyType1(new short[6]);
        k.setFormat(format);
        k.setType(3);
        k.setVersion(version);
        k.setEdition(1);
        k.setKeyType(1);
        return k;
    }

    /** Records what a MessageSink is told. */
    private static class Sink implements MessageSink {
        final List<String> messages = new ArrayList<>();
        public void showFatal(String message) { messages.add(message); }
        public void showError(String message) { messages.add(message); }
    }

    @Test
    void formattedKeysParseBackInBothFormats() throws Exception {
        for (int format : new int[] {0, 1}) {
            LicenseKey key = otherProductKey(format, 6);
            String text = AbstractLicenseKey.formatKey(key);
            // The text is four dash-separated groups of 6, 4, 4 and 6 characters drawn from A-Z
            // and 2-9.
            assertTrue(text.matches("[A-Z2-9]{6}-[A-Z2-9]{4}-[A-Z2-9]{4}-[A-Z2-9]{6}"), text);
            LicenseKey back = AbstractLicenseKey.parseKey(text);
            // The parsed key's class follows the format stored in the text.
            assertEquals(format == 0 ? LicenseKeyType0.class : LicenseKeyType1.class, back.getClass());
            assertArrayEquals(new int[] {format, 3, 6, 1, 1},
                    new int[] {back.getFormat(), back.getType(), back.getVersion(), back.getEdition(), back.getKeyType()});
        }
    }

    @Test
    void parserRefusesBrokenChecksumAndFormat() throws Exception {
        String text = AbstractLicenseKey.formatKey(otherProductKey(1, 6));
        // one changed payload character breaks the CRC
        char c = text.charAt(8) == 'A' ? 'B' : 'A';
        // Index 8 lies in the second group, after six characters and a dash; the replacement is A
        // unless the character already is A, so the text always changes.
        String changed = text.substring(0, 8) + c + text.substring(9);
        assertEquals("General license key exception: CRC does not match.\n",
                assertThrows(LicenseException.class, () -> AbstractLicenseKey.parseKey(changed)).getMessage());
        // "ABC" fails on length; replacing the dashes keeps the length but loses the group layout;
        // each gets its own message.
        assertTrue(assertThrows(LicenseException.class, () -> AbstractLicenseKey.parseKey("ABC"))
                .getMessage().contains("format is out of range"));
        assertTrue(assertThrows(LicenseException.class, () -> AbstractLicenseKey.parseKey(text.replace('-', 'A')))
                .getMessage().contains("XXXXXX-XXXX-XXXX-XXXXXX"));
        // 0, 1, I and O are not in the key alphabet
        assertTrue(assertThrows(LicenseException.class, () -> AbstractLicenseKey.parseKey("0" + text.substring(1)))
                .getMessage().contains("improperly formatted"));
    }

    @Test
    void fieldSettersRefuseOutOfRangeValues() throws Exception {
        AbstractLicenseKey k = new LicenseKeyType0(new short[6]);
        // Each of these values is outside its field's accepted range; the later calls show that 12
        // for type, 5 for edition and 255 for quantity are inside.
        assertThrows(LicenseException.class, () -> k.setYear(2011));
        assertThrows(LicenseException.class, () -> k.setMonth(13));
        assertThrows(LicenseException.class, () -> k.setVersion(8));
        assertThrows(LicenseException.class, () -> k.setType(16));
        assertThrows(LicenseException.class, () -> new LicenseKeyType1(new short[6]).setEdition(-1));
        // setting one field leaves its neighbours alone
        k.setType(12);
        k.setEdition(5);
        k.setQuantity(255);
        assertArrayEquals(new int[] {12, 5, 255}, new int[] {k.getType(), k.getEdition(), k.getQuantity()});
    }

    @Test
    void checkRefusesKeysOfOtherProductsAndMissingKeys() throws Exception {
        String other = AbstractLicenseKey.formatKey(otherProductKey(1, 6));
        // A well-formed key for another product fails as TYPE_INVALID. The text below is laid out
        // correctly but fails its CRC, so it fails as TYPE_MALFORMED. The two failures stay apart.
        LicenseException e = assertThrows(LicenseException.class,
                () -> LicenseValidator.verifyKeyWithCheck(other, 2, 6, new FormatPairTable()));
        assertEquals(LicenseException.TYPE_INVALID, e.getType());
        assertEquals(LicenseException.TYPE_MALFORMED, assertThrows(LicenseException.class,
                () -> LicenseValidator.verifyKey("ABCDEF-GHJK-LMNP-QRSTUV", 2, 6)).getType());
        // no license class on the class path
        assertEquals(LicenseException.TYPE_RUNTIME, assertThrows(LicenseException.class,
                () -> new LicenseKeyProvider("ExcelWriter", 6).getText()).getType());
    }

    @Test
    void invalidKeyIsReportedAndNothingIsStored() {
        File jar = dir.resolve("ExcelWriter-v6-License.jar").toFile();
        KeyManagerWrapper store = new KeyManagerWrapper(new JarLicenseStore(2, 6, new FormatPairTable()));
        Sink sink = new Sink();
        // The jar path does not exist yet, so loading fails and no key counts as loaded.
        assertFalse(store.tryLoadKeys(jar.getPath(), sink, false));
        assertFalse(store.isKeyLoaded());
        assertFalse(store.tryInstallKey(jar.getPath(), "ABCDEF-GHJK-LMNP-QRSTUV", sink, true));
        // The CRC failure is the second message the sink received.
        assertEquals("General license key exception: CRC does not match.\n", sink.messages.get(1));
        // A refused key leaves no jar behind.
        assertFalse(jar.exists());
    }

    @Test
    void jarStoreWritesAndReadsBackTheKey() throws Exception {
        String path = dir.resolve("License.jar").toString();
        LicenseKey key = otherProductKey(1, 4);
        // The key is version 4 while the store is built with 6; it is still stored and read back
        // with the same text.
        new JarLicenseStore(2, 6, new FormatPairTable()).storeKey(key, path, false);

        JarLicenseStore store = new JarLicenseStore(2, 6, new FormatPairTable());
        store.loadKeys(path);
        assertTrue(store.hasLoadedKeys());
        assertEquals(1, store.getKeys().length);
        assertEquals(AbstractLicenseKey.formatKey(key), AbstractLicenseKey.formatKey(store.getKeys()[0]));
    }

    @Test
    void jarWithoutLicenseClassLoadsAsEmptyStore() throws Exception {
        File jar = dir.resolve("empty.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The jar holds a single unrelated entry and no license class.
            out.putNextEntry(new ZipEntry("readme.txt"));
        }
        KeyManagerWrapper store = new KeyManagerWrapper(new JarLicenseStore(2, 6, new FormatPairTable()));
        Sink sink = new Sink();
        assertTrue(store.tryLoadKeys(jar.getPath(), sink, false));
        assertTrue(store.isKeyLoaded());
        // Loading such a jar counts as success with zero keys, not as an error.
        assertEquals(0, store.tryGetKeys(sink, false).length);
    }

    @Test
    void registrationReachesTheStatusTheServerAnswers() throws Exception {
        // The stub is set to answer 202, which the registration must report as its status.
        RegistrationServer server = new RegistrationServer(202);
        try {
            String key = AbstractLicenseKey.formatKey(otherProductKey(1, 6));
            Registration reg = new Registration("ExcelWriter", "6", "Java");
            reg.setAction(Registration.ACTION_UNINSTALL);
            reg.setKey(key);
            reg.setRegistrationUrl(server.getUrl());
            reg.start();
            // start returns while the request is still running, so the loop polls every 20 ms and
            // gives up after 20 seconds; a hung request then fails the assertion instead of
            // blocking the test.
            long end = System.currentTimeMillis() + 20000;
            while (reg.isRunning() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(202, reg.getStatus());
            String query = server.getQueries().get(0);
            // p1 carries the Windows product name of the type 3 key, not the plain name given to
            // the constructor, and r1=u marks the uninstall action. Each expected value ends with
            // '&' so that a longer value cannot match.
            assertTrue(query.contains("p1=ExcelWriter_WIN&"), query);
            assertTrue(query.contains("r1=u&") && query.contains("k1=" + key + "&"), query);
        } finally {
            // The stub is stopped even when an assertion fails.
            server.stop();
        }
    }
}
