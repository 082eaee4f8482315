package com.zenbelia.excelwriter;

/**
 * Reads and writes BIFF8 unicode strings: a character count, an option byte whose bit 0 marks
 * 16-bit characters, then the characters (8-bit when all of them fit).
 */
class XlsStrings {

    private XlsStrings() {
    }

    /** Writes a string with an 8-bit character count; withFlags writes the option byte. */
    public static void write(String text, DataBuffer buffer, boolean withFlags) {
        buffer.writeUnsignedByte((short) text.length());
        writeChars(text, buffer, withFlags);
    }

    /** Writes a string with a 16-bit character count; withFlags writes the option byte. */
    public static void writeString(String text, DataBuffer buffer, boolean withFlags) {
        buffer.writeUnsignedShort(text.length());
        writeChars(text, buffer, withFlags);
    }

    private static void writeChars(String text, DataBuffer buffer, boolean withFlags) {
        boolean wide = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                wide = true;
            }
        }
        if (withFlags) {
            buffer.writeByte((byte) (wide ? 1 : 0));
        }
        for (int i = 0; i < text.length(); i++) {
            if (wide && withFlags) {
                buffer.writeUnsignedShort(text.charAt(i));
            } else {
                buffer.writeByte((byte) text.charAt(i));
            }
        }
    }

    /** Reads a string with an 8-bit character count and an option byte. */
    public static String read(DataBuffer buffer) {
        return readChars(buffer.readUnsignedByte(), buffer);
    }

    /** Reads a string with a 16-bit character count and an option byte. */
    public static String readString(DataBuffer buffer) {
        return readChars(buffer.readUnsignedShort(), buffer);
    }

    private static String readChars(int count, DataBuffer buffer) {
        boolean wide = (buffer.readByte() & 0x01) != 0;
        StringBuffer text = new StringBuffer(count);
        for (int i = 0; i < count; i++) {
            text.append((char) (wide ? buffer.readUnsignedShort() : buffer.readUnsignedByte()));
        }
        return text.toString();
    }
}
