package com.zenbelia.excelwriter;

import java.nio.charset.StandardCharsets;

/**
 * Converts strings to and from the 8-bit (Latin-1) and UTF-16LE forms used in
 * BIFF records.
 */
final class TextCodec {

    private TextCodec() {
    }

    static byte[] toLatin1Bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] toUtf16Bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_16LE);
    }

    static String latin1Decode(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    static String latin1DecodeRange(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    static String utf16Decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_16LE);
    }

    static String utf16DecodeRange(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_16LE);
    }

    /** True when every character fits in 8 bits. */
    static boolean isLatin1(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }

    static String replaceAll(String s, String target, String replacement) {
        return s.replace(target, replacement);
    }
}
