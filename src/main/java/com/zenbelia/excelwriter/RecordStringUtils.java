package com.zenbelia.excelwriter;

import java.util.StringTokenizer;

/**
 * Utility class containing static methods that are useful in manipulating
 * BIFF data for the purpose of debugging, logging, etc.
 */
class RecordStringUtils {

    /**
     * Hex digits 0-f as a char array.
     */
    private static final char[] hexDigits =
        {'0','1','2','3','4', '5','6','7','8','9','A', 'B','C','D','E','F'};

    /**
     *
     * Hex nibble shifts for bitfield dumps.
     */
    private static final int[] nibbleShifts = {
                                                  60,56,52,48,
                                                  44,40,36,32,
                                                  28,24,20,16,
                                                  12,8,4,0};

    /**
     * Standard Hex representation of a byte.
     *
     * @param b the input byte to translate
     * @return string hex value
     */
    public static String toHex(byte b) {
        StringBuffer buffer = new StringBuffer("0x00");
        // The shift and mask take the two nibbles separately, so a negative byte still gives two
        // digits. For example, (byte)0xF3 gives "0xF3".
        buffer.setCharAt(2, hexDigits[(b>>4)&0x0f]);
        buffer.setCharAt(3, hexDigits[b&0x0f]);
        return buffer.toString();
    }

    /**
     * Returns a standard hex representation of a short, 0x0000 - 0xffff.
     * This method relies on <code>toHex(long,int)</code>.
     *
     * @param s short to output
     * @param nibbles number of nibbles to output, 4 max.
     * @return string hex value
     */
    public static String toHex(short s, int nibbles) {
        if (nibbles > 4) {
            nibbles = 4;
        }


        // Widening the short sign-extends it. The cap of 4 nibbles keeps only the low 16 bits, so
        // (short)-1 gives "0xFFFF".
        return toHex((long) s, nibbles);
    }

    /**
     * Returns a standard hex representation of an int, 0x00000000 - 0xffffffff.
     * This method relies on <code>toHex(long,int)</code>.
     *
     * @param n int to output
     * @param nibbles number of nibbles to output, 8 max.
     * @return string hex value
     */
    public static String toHex(int n, int nibbles) {

        if (nibbles > 8) {
            nibbles = 8;
        }


        // The cap of 8 nibbles keeps only the low 32 bits of the sign-extended value.
        return toHex((long)n, nibbles);
    }

    /**
     * Standard 0xNNNNNNNN hex representation of a long. A negative number
     * of nibbles will result in the leading zero nibbles being left out.
     * The prefix string can be overridden in <code>toHex(long,int,String)</code>
     * .
     *
     * @param l long to output
     * @param nibbles number of nibbles (16 max)
     * @return string hex value
     */
    public static String toHex(long l, int nibbles) {
        return toHex(l, nibbles, "0x");
    }

    /**
     * Standard 0xNNNNNNNN hex representation of a long. A negative number
     * of nibbles will result in the leading zero nibbles being left out.
     *
     * @param l long to output
     * @param nibbles number of nibbles (16 max)
     * @param prefix characters before the leftmost 'N'
     * @return string hex value
     */
    public static String toHex(long l, int nibbles, String prefix) {
        StringBuffer buffer;

        // A negative nibble count drops the leading zeros. A value of 0 gives just the prefix,
        // with no digits.
        if (nibbles < 0) {
            buffer = new StringBuffer(prefix);
            boolean pastLeadingZeros = false;
            for (int i = 0; i < 16; i++) {
                int nibble = (int)((l >> nibbleShifts[i]) & 0x0fL);
                if (nibble != 0 || pastLeadingZeros) {
                    buffer.append(hexDigits[nibble]);
                    pastLeadingZeros = true;
                }
            }
        } else {
            if (nibbles > 16) {
                nibbles = 16;
            }
            // The buffer is pre-sized and then filled from the right, least significant nibble
            // first. For example, 0x1A with 4 nibbles gives "0x001A".
            buffer = new StringBuffer(nibbles + prefix.length());
            buffer.append(prefix);
            buffer.setLength(nibbles + prefix.length());
            long tmp = l;
            for (int i = 0; i < nibbles; i++) {
                buffer.setCharAt(nibbles + prefix.length() -i-1, hexDigits[(int)(tmp & 0x0fL)]);
                tmp = tmp >> 4;
            }
        }

        return buffer.toString();
    }


    /**
     * Returns the supplied byte array expressed as a simple string of
     * unseparated 2-digit hex values.  Useful for debugging.
     *
     * @param data byte array to translate
     * @return string hex value
     */
    public static String toHexString(byte[] data) {
        StringBuffer buffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            // This drops the "0x" prefix and keeps only the two digits.
            buffer.append(toHex(data[i]).substring(2,4));
        }
        return buffer.toString();
    }

    /**
     * Returns the supplied byte array expressed as a simple string of
     * arbitrarily separated 2-digit hex values.  Useful for debugging.
     *
     * @param data byte array to translate
     * @param strSep String separator
     * @return string hex value
     */
    public static String toHexStringWithSeparator(byte[] data,String strSep) {
        StringBuffer buffer = new StringBuffer(data.length);

        for (int i = 0; i < data.length; i++) {
            buffer.append(toHex(data[i]).substring(2,4));
            buffer.append(strSep);
        }
        return buffer.toString();
    }

    /**
     * Returns the supplied byte array expressed as a sequence of standard
     * 16-bytes-per-line hex lines with no prefix.
     *
     * @param data byte array to translate
     * @return string hex value
     */
    public static String toHexBlock(byte[] data) {
        return toHexBlock(data, "");
    }

    /**
     * Returns the supplied byte array expressed as a sequence of standard
     * 16-bytes-per-line hex lines with a specified prefix on each line.
     *
     * @param data byte array to translate
     * @param pad String indent
     * @return string hex value
     */
    public static String toHexBlock(byte[] data,String pad) {
        // The capacity here is only a first estimate; the buffer grows if it needs more room.
        StringBuffer buffer = new StringBuffer((data.length * 3) + (data.length / 8) + 1);

        for (int i = 0; i < data.length; i++) {
            if (i % 16 == 0) {
                buffer.append(pad);
            }
            buffer.append(hexDigits[(data[i]>>4) &0x0f]);
            buffer.append(hexDigits[data[i]&0x0f]);
            // A newline follows every 16th byte. A final row shorter than 16 bytes gets no
            // trailing newline.
            if (i % 16 == 15) {
                buffer.append("\n");
            }
        }

        return buffer.toString();
    }

    /**
     * Dumps a byte array as a standard hex/ascii dump (like unix od -c) to
     * a string that may be returned.
     *
     * @param data byte array to translate
     * @param pad String indent
     * @return String dump
     */
    public static String dump(byte[] data, String pad) {
        return dump(data, pad, 4, true);
    }

    /**
     * Dumps a byte array as a standard hex/ascii dump (like unix od -c) to
     * a string that may be returned.
     *
     * @param data byte array to translate
     * @param pad String indent
     * @param digits int number of digits in address display
     * @param showAddresses boolean flag to specify address display
     * @return string hex/ascii dump
     */
    public static String dump(byte[] data, String pad, int digits, boolean showAddresses) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            if (i % 16 == 0) {
                // When showAddresses is false, every row shows address 0.
                sb.append(pad)
                        .append(toHex(showAddresses ? i : 0L, digits, ""))
                        .append(": ");
            }
            sb.append(hexDigits[(data[i]>>4) &0x0f]);
            sb.append(hexDigits[data[i]&0x0f]);
            sb.append(" ");
            if (i % 16 == 15) {
                sb.append(asciiRow(data, i-15));
                sb.append("\r\n");
            } else if (i == data.length - 1) {
                sb.append(indent(15 - (i % 16)));
                sb.append(asciiRow(data, i-(i % 16)));
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Translates a row of 16 bytes to the ascii portion of a hex/ascii dump.
     *
     * @param data byte array to translate
     * @param start int start position (shift)
     * @return "ascii" representation of 16 bytes of data
     */
    private static String asciiRow(byte[] data, int start) {
        StringBuffer sb = new StringBuffer("    ");
        for (int i = start; i < start + 16; i++) {
            // Positions past the end of the data show as '.'.
            if (i < Math.min(data.length, start + 16)) {
                sb.append(toPrintable(data[i]));
            } else {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    /**
     * Converts a byte to a printable character.  The simple rule here is that
     * any character less than 32 (space) is unprintable, anything above that
     * value is in the printable subrange.  No attention to character sets
     * is paid for this conversion. This conversion is used for byte array
     * dumps.
     *
     * @param b byte to translate
     * @return char printable (or not) version of "b"
     */
    private static char toPrintable(byte b) {
        // Bytes are signed, so 0x80–0xFF are negative here and also show as '.'.
        if (b < 32) {
            return '.';
        } else {
            return (char)b;
        }
    }

    /**
     * Emits filler groups ("-- ") for the missing bytes of a short dump row.
     *
     * @param dashes Number of filler groups to emit
     * @return String filler for the hex part of a dump row
     */
    private static String indent(int dashes ) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dashes; i++) {
            sb.append("-- ");
        }
        return sb.toString();
    }

    /**
     * Given a string of 2-byte independently spaced hex values, returns a
     * byte array.  This is not an extremely forgiving function about
     * the input string.  Debugging only at this point.
     *
     * @param str String to translate
     * @return byte array from string
     */
    public static byte[] fromHex(String str) {
        StringTokenizer st = new StringTokenizer(str);
        // Each whitespace-separated token gives one byte from its first two characters. A token
        // with only one character throws StringIndexOutOfBoundsException.
        byte[] result = new byte[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            String currentTok = st.nextToken();
            result[i] =
                (byte) ((hexValue(currentTok.charAt(0)) * 16
                         + hexValue(currentTok.charAt(1))) & 0xFF);
        }
        return result;
    }

    /**
     * Translates a single character to a numeric value assuming hex input.
     * Returns 0 for characters that are not hex digits.  Debugging only at this point.
     *
     * @param c char hex character to translate to a value
     * @return hex value of "c"
     */
    private static int hexValue(char c) {
        if ((c >= '0') && (c <= '9')) {
            return (int) (c - '0');
        }
        switch (c) {
            case 'A':  // fall through
            case 'a':
                return 0x0a;
            case 'B':  // fall through
            case 'b':
                return 0x0b;
            case 'C':  // fall through
            case 'c':
                return 0x0c;
            case 'D':  // fall through
            case 'd':
                return 0x0d;
            case 'E':  // fall through
            case 'e':
                return 0x0e;
            case 'F':  // fall through
            case 'f':
                return 0x0f;
            default:
                // Characters that are not hex digits count as 0, so a bad token turns into a zero
                // digit without any error.
                return 0;
        }
    }


    /**
     * Retrieves a range of bytes and returns them formatted as a hex
     * string.  Debugging only at this point.
     *
     * @param input byte array to translate
     * @param start int start position
     * @param len int length
     * @return string hex value
     */
    public static String toHexRange(byte[] input, int start, int len) {

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // There is no bounds check: start plus len must stay within input.
            buffer.append(hexDigits[(input[i + start]>>4) & 0x0f]);
            buffer.append(hexDigits[input[i + start] & 0x0f]);
            buffer.append(" ");
            // A line break follows every 16 bytes, and one more always comes at the end.
            if ((i + 1) % 16 == 0) {
                buffer.append("\r\n");
            }
        }
        buffer.append("\r\n");
        return buffer.toString();
    }
}
