package com.zenbelia.excelwriter;

/**
 * Reads and writes BIFF8 unicode strings: a character count (8-bit for write and read, 16-bit
 * for writeString and readString), an option byte whose bit 0 marks 16-bit characters, then the
 * characters, 8-bit when compression is allowed and all of them fit.
 */
class XlsStrings {

    private XlsStrings() {
    }

    /** Writes a string with its 8-bit character count. */
    public static void write(String text, DataBuffer buffer, boolean compress) {
        write(text, buffer, true, compress, false);
    }

    /**
     * Writes a string, its 8-bit character count first when withLength is set. The rich flag
     * has no effect: these strings carry no formatting runs.
     */
    public static void write(String text, DataBuffer buffer, boolean withLength, boolean compress,
                             boolean rich) {
        if (withLength) {
            // The count is in characters, not bytes: "abc" writes 3 whether compressed or not.
            buffer.writeUnsignedByte((short) text.length());
        }
        writeChars(text, buffer, compress);
    }

    /** Writes a string with its 16-bit character count. */
    public static void writeString(String text, DataBuffer buffer, boolean compress) {
        writeString(text, buffer, true, compress, false);
    }

    /**
     * Writes a string, its 16-bit character count first when withLength is set. The rich flag
     * has no effect: these strings carry no formatting runs.
     */
    public static void writeString(String text, DataBuffer buffer, boolean withLength,
                                   boolean compress, boolean rich) {
        if (withLength) {
            buffer.writeUnsignedShort(text.length());
        }
        writeChars(text, buffer, compress);
    }

    private static void writeChars(String text, DataBuffer buffer, boolean compress) {
        // One character above 0xFF makes the whole string 16-bit: "a€" writes 2 characters as 4
        // bytes.
        boolean wide = !compress || !fitsInBytes(text);
        // The option byte is written even for an empty string; only bit 0 is ever set.
        buffer.writeByte((byte) (wide ? 1 : 0));
        for (int i = 0; i < text.length(); i++) {
            if (wide) {
                buffer.writeUnsignedShort(text.charAt(i));
            } else {
                // Reached only when every character is at most 0xFF, so the byte cast drops no
                // bits.
                buffer.writeByte((byte) text.charAt(i));
            }
        }
    }

    private static boolean fitsInBytes(String text) {
        for (int i = 0; i < text.length(); i++) {
            // 0xFF is the limit because an 8-bit character holds only the low byte of each UTF-16
            // unit.
            if (text.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }

    /** Size of the characters alone, without count and option byte. */
    public static int byteLength(String text, boolean compress, boolean rich) {
        // "abc" is 3 bytes compressed, 6 if not; write adds 2 bytes for count and option byte,
        // writeString 3.
        return compress && fitsInBytes(text) ? text.length() : text.length() * 2;
    }

    /** Size of the characters alone, without count and option byte. */
    public static int getEncodedLength(String text, boolean compress, boolean rich) {
        return byteLength(text, compress, rich);
    }

    /** Reads a string with an 8-bit character count and an option byte. */
    public static String read(DataBuffer buffer) {
        return read(buffer.readUnsignedByte(), buffer);
    }

    /** Reads a string with a 16-bit character count and an option byte. */
    public static String readString(DataBuffer buffer) {
        return read(buffer.readUnsignedShort(), buffer);
    }

    /** Reads the option byte and the given number of characters. */
    public static String readString(int count, DataBuffer buffer) {
        return read(count, buffer);
    }

    /** Reads the option byte and the given number of characters. */
    public static String read(int count, DataBuffer buffer) {
        // Only bit 0 of the option byte is tested; any other bits are ignored.
        boolean wide = (buffer.readByte() & 0x01) != 0;
        StringBuffer text = new StringBuffer(count);
        for (int i = 0; i < count; i++) {
            // Each character takes one or two bytes according to the option byte; count is in
            // characters.
            text.append((char) (wide ? buffer.readUnsignedShort() : buffer.readUnsignedByte()));
        }
        return text.toString();
    }
}
