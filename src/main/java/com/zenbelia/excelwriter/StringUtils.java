package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * Static helpers for decoding encoded file paths, search and replace, capitalization, and
 * converting strings to and from latin-1 and UTF-16 little-endian bytes.
 */
class StringUtils {

    /**
     * Decodes an encoded file path into a readable one, putting the file name in brackets.
     *
     * @param filePath filePath to decode
     * @return decoded filePath
     */
    public static String decodeFilePath(String filePath) {
        // An empty path gives null, the same as a null path, so callers cannot tell the two apart.
        if ((filePath == null) || (filePath.length() == 0)) {
            return null;
        }
        char[] chars = filePath.toCharArray();
        // The first char picks the form: 0x1 is an encoded path made of control markers, 0x0 and
        // 0x2 carry a plain path after the tag, and any other char means the string is not tagged.
        switch (chars[0]) {
            case 0x1:
                StringBuffer buffer = new StringBuffer();
                String separator = System.getProperties().getProperty("file.separator");
                for (int i = 1; i < chars.length; i++) {
                    switch (chars[i]) {
                        case 0x1:
                            // Marker 0x1 takes the next char as its argument: '@' becomes a
                            // doubled separator and any other char becomes a drive prefix such as
                            // "C:\". A 0x1 in last place reads past the end of the array and
                            // throws.
                            i++;
                            if (chars[i] == '@') {
                                buffer.append(separator).append(separator);
                            } else {
                                buffer.append(chars[i]).append(':').append(separator);
                            }
                            break;
                        case 0x3:
                            buffer.append(separator);
                            break;
                        case 0x2:
                            buffer.append(separator);
                            break;
                        case 0x4:
                            buffer.append("..").append(separator);
                            break;
                        case 0x5:
                            // Marker 0x5 skips itself and the char that follows it.
                            i++;
                            break;
                        case 0x6:
                        case 0x7:
                        case 0x8:
                            // Markers 0x6 to 0x8 add nothing to the output.
                            break;
                        default:
                            buffer.append(chars[i]);
                            break;
                    }
                }
                String filename = buffer.toString();
                buffer = new StringBuffer();
                // Only the last path part goes in brackets. With '/' as separator, "a/b/c.xls"
                // gives "a/b/[c.xls]". When the platform separator is missing, '/' is tried next,
                // and a name with neither is bracketed whole.
                if (filename.indexOf(separator) == -1) {
                    if (filename.indexOf('/') != -1) {
                        int i = filename.lastIndexOf("/");
                        buffer.append(filename.substring(0, i + 1));
                        buffer.append('[');
                        buffer.append(filename.substring(i + 1));
                        buffer.append(']');
                    } else {
                        buffer.append('[').append(filename).append(']');
                    }
                } else {
                    int i = filename.lastIndexOf(separator);
                    buffer.append(filename.substring(0, i + 1));
                    buffer.append('[');
                    buffer.append(filename.substring(i + 1));
                    buffer.append(']');
                }
                return buffer.toString();
            case 0x2:
            case 0x0:
                return filePath.substring(1);
            default: {
                int index = filePath.indexOf(3);
                if (index != -1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(filePath.substring(0, index));
                    sb.append("|'");
                    sb.append(filePath.substring(index + 1));
                    sb.append("'");
                    filePath = sb.toString();
                }
                return filePath;
            }
        }
    }

    /**
     * Decodes an encoded file specification into a readable one, putting the file name in
     * brackets.
     *
     * @param fileSpec to decode
     * @return decoded filePath
     */
    public static String decodeFileSpec(String fileSpec) {
        // Same decoding as decodeFilePath, step for step; a change to one should be made to the
        // other.
        if ((fileSpec == null) || (fileSpec.length() == 0)) {
            return null;
        }
        char[] chars = fileSpec.toCharArray();
        switch (chars[0]) {
            case 0x1: {
                StringBuffer buffer = new StringBuffer();
                String separator = System.getProperties().getProperty("file.separator");
                for (int i = 1; i < chars.length; i++) {
                    switch (chars[i]) {
                        case 0x1:
                            i++;
                            if (chars[i] == '@') {
                                buffer.append(separator).append(separator);
                            } else {
                                buffer.append(chars[i]).append(':').append(separator);
                            }
                            break;
                        case 0x3:
                            buffer.append(separator);
                            break;
                        case 0x2:
                            buffer.append(separator);
                            break;
                        case 0x4:
                            buffer.append("..").append(separator);
                            break;
                        case 0x5:
                            i++;
                            break;
                        case 0x6:
                        case 0x7:
                        case 0x8:
                            break;
                        default:
                            buffer.append(chars[i]);
                            break;
                    }
                }
                String filename = buffer.toString();
                buffer = new StringBuffer();
                if (filename.indexOf(separator) == -1) {
                    if (filename.indexOf('/') != -1) {
                        int i = filename.lastIndexOf("/");
                        buffer.append(filename.substring(0, i + 1));
                        buffer.append('[');
                        buffer.append(filename.substring(i + 1));
                        buffer.append(']');
                    } else {
                        buffer.append('[').append(filename).append(']');
                    }
                } else {
                    int i = filename.lastIndexOf(separator);
                    buffer.append(filename.substring(0, i + 1));
                    buffer.append('[');
                    buffer.append(filename.substring(i + 1));
                    buffer.append(']');
                }
                return buffer.toString();
            }
            case 0x2:
            case 0x0:
                return fileSpec.substring(1);
            default: {
                int index = fileSpec.indexOf(3);
                if (index != -1) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(fileSpec.substring(0, index));
                    sb.append("|'");
                    sb.append(fileSpec.substring(index + 1));
                    sb.append("'");
                    fileSpec = sb.toString();
                }
                return fileSpec;
            }
        }
    }

    /**
     * Static utility for {@link java.lang.String} search-and-replace-all functions.
     *
     * @param orig original
     * @param find text to search for and replace with replace
     * @param replace replacement text
     * @return replaced string
     */
    public static String replaceAll(String orig, String find, String replace) {
        int i = 0;
        int index = 0;
        StringBuffer sb = null;
        // An empty find string matches at the same index forever, so this loop never ends; find
        // must not be empty.
        int length = find.length();
        while ((index = orig.indexOf(find, i)) != -1) {
            if (sb == null) {
                sb = new StringBuffer();
            }
            sb.append(orig.substring(i, index));
            sb.append(replace);
            // Searching resumes after the match, so matches never overlap: "aaa" with find "aa"
            // replaces only once.
            i = index + length;
        }
        // When nothing matched, the same instance is returned with no copy made.
        if (sb == null) {
            return orig;
        }
        sb.append(orig.substring(i));
        return sb.toString();
    }

    /**
     * Static utility for {@link java.lang.String} search-and-replace-first functions.
     *
     * @param orig original
     * @param find text to search for and replace with replace
     * @param replace replacement text
     * @return replaced string
     */
    public static String replaceFirst(String orig, String find, String replace) {
        int i = 0;
        int index = 0;
        StringBuffer sb = null;
        int length = find.length();
        // Same as replaceAll but stops after the first match.
        if ((index = orig.indexOf(find, i)) != -1) {
            sb = new StringBuffer();
            sb.append(orig.substring(i, index));
            sb.append(replace);
            i = index + length;
        }
        if (sb == null) {
            return orig;
        }
        sb.append(orig.substring(i));
        return sb.toString();
    }

    /**
     * Capitalize the first letter of the given string.
     * @param inStr input string
     * @return capitalized string
     */
    public static String capitalize(String inStr) {
        if (inStr.length() > 0) {
            return new StringBuffer().append(inStr.substring(0, 1).toUpperCase()).append(
                      inStr.substring(1, inStr.length())).toString();
        } else {
            return inStr;
        }
    }

    /**
     * Capitalize all words in a string. Word boundaries are defined as spaces and apostrophes.
     * @param inStr input string
     * @return capitalized words
     */
    public static String capitalizeWords(String inStr) {
        // The delimiters come back as tokens, so spaces and apostrophes are kept in the output.
        // Each word is lowercased and then its first letter raised: "o'BRIEN" gives "O'Brien".
        StringTokenizer st = new StringTokenizer(inStr, " '", true);
        StringBuffer result = new StringBuffer();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (!(token.equals(" ") || token.equals("'"))) {
                token = capitalize(token.toLowerCase());
            }
            result.append(token);
        }
        return result.toString();
    }

    /**
     * Tokenize a String given a list of delimiters.
     */
    public static String[] tokenize(String s, String delim) {
        StringTokenizer st = new StringTokenizer(s, delim);
        // countTokens sizes the array exactly, so each slot is filled once.
        String[] result = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i++] = st.nextToken();
        }
        return result;
    }

    /**
     * convert a String to a latin-1 byte array.
     */
    public static byte[] toLatin1Bytes(String s) {
        byte[] latin1bytes = new byte[s.length()];
        for (int i = 0; i < latin1bytes.length; i++) {
            // Any char above 0xFF keeps only its low byte, so data outside latin-1 is lost without
            // an error. Use toStrictBytes to fail instead.
            latin1bytes[i] = (byte) (((int) s.charAt(i)) & 0xFF);
        }
        return latin1bytes;
    }

    /**
     * Write a latin-1 string to the given stream.
     */
    public static void writeLatin1(OutputStream out, String s, int off, int len)
            throws IOException {
        for (int i = 0; i < len; i++) {
            out.write((byte) (((int) s.charAt(i + off)) & 0xFF));
        }
    }

    /**
     * Write a latin-1 string to the given stream.
     */
    public static void writeLatin1Chars(OutputStream out, char[] s, int off, int len)
            throws IOException {
        for (int i = 0; i < len; i++) {
            out.write((byte) (((int) s[i + off]) & 0xFF));
        }
    }

    /**
     * convert a String to a latin-1 byte array, optionally failing on characters outside latin-1.
     */
    public static byte[] toStrictBytes(String s, boolean strict) {
        byte[] strictBytes = new byte[s.length()];
        for (int i = 0; i < strictBytes.length; i++) {
            char thisChar = s.charAt(i);
            // Only in strict mode does a char above 0xFF throw instead of being cut down to its
            // low byte.
            if ((strict) && ((thisChar & 0xFF00) > 0)) {
                throw new ExcelWriterException("High byte non-zero");
            }
            strictBytes[i] = (byte) (((int) thisChar) & 0xFF);
        }
        return strictBytes;
    }

    /**
     * convert a String to a UTF-16 little-endian byte array.
     */
    public static byte[] toUtf16Bytes(String s) {
        // Two bytes per char, low byte first. 'A' (0x41) gives 41 00. Surrogate pairs are written
        // as two separate chars.
        byte[] utf16bytes = new byte[s.length() * 2];
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            utf16bytes[i * 2] = (byte) (((int) chars[i]) & 0xFF);
            utf16bytes[(i * 2) + 1] = (byte) ((((int) chars[i]) >> 8) & 0xFF);
        }
        return utf16bytes;
    }

    /**
     * Write a UTF-16 little-endian string to the given stream.
     */
    public static void writeUtf16(OutputStream out, String s, int off, int len)
            throws IOException {
        char thisChar;
        for (int i = 0; i < len; i++) {
            thisChar = s.charAt(i + off);
            out.write((byte) (((int) thisChar) & 0xFF));
            out.write((byte) ((((int) thisChar) >> 8) & 0xFF));
        }

    }

    /**
     * Write a UTF-16 little-endian string to the given stream.
     */
    public static void writeUtf16Chars(OutputStream out, char[] s, int off, int len)
            throws IOException {
        char thisChar;
        for (int i = 0; i < len; i++) {
            thisChar = s[i + off];
            out.write((byte) (((int) thisChar) & 0xFF));
            out.write((byte) ((((int) thisChar) >> 8) & 0xFF));
        }

    }

    /**
     * Convert a latin-1 encoded byte array into a string.
     */
    public static String latin1Decode(byte[] s) {
        return latin1DecodeRange(s, 0, s.length);
    }

    /**
     * Convert a latin-1 encoded byte array into a string.
     */
    public static String latin1DecodeRange(byte[] s, int off, int len) {
        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            buf.append((char) (((int) s[i + off]) & 0xFF));
        }
        return buf.toString();
    }

    /**
     * Convert a latin-1 encoded byte array into a char[].
     */
    public static char[] toLatin1Chars(byte[] s, int off, int len) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (((int) s[i + off]) & 0xFF);
        }
        return chars;
    }

    /**
     * Convert a UTF-16 encoded byte array into a string.
     */
    public static String utf16Decode(byte[] s) {
        return utf16DecodeRange(s, 0, s.length);
    }

    /**
     * Convert a UTF-16 encoded byte array into a string.
     */
    public static String utf16DecodeRange(byte[] s, int off, int len) {
        // len should be even; with an odd len the last pass reads one byte past the range.
        StringBuffer buf = new StringBuffer(len / 2);
        for (int i = 0; i < len; i += 2) {
            buf.append((char) (((((int) s[i + off]) & 0xFF)
                    | ((((int) s[i + 1 + off]) & 0xFF) << 8))));
        }
        return buf.toString();
    }

    /**
     * Convert a UTF-16 encoded byte array into a char [].
     */
    public static char[] toUtf16Chars(byte[] s, int off, int len) {
        // An odd len leaves chars sized len/2 but still reads one byte past the range on the last
        // pass.
        char[] chars = new char[len / 2];
        for (int i = 0; i < len; i += 2) {
            chars[i / 2] = (char) ((((int) s[i + off]) & 0xFF)
                    | ((((int) s[i + 1 + off]) & 0xFF) << 8));
        }
        return chars;
    }

    /**
     * check whether a string is in the latin-1 repertoire.
     */
    public static boolean isLatin1(String s) {
        for (int i = 0; i < s.length(); i++) {
            // A char counts as latin-1 only when it is at most 0xFF. An empty string is always
            // latin-1.
            if ((((int) s.charAt(i)) & 0xFF00) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether a char array is in the latin-1 repertoire.
     */
    public static boolean isLatin1Chars(char[] c, int off, int len) {
        for (int i = 0; i < len; i++) {
            if ((((int) c[i + off]) & 0xFF00) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether a range of a string is in the latin-1 repertoire.
     */
    public static boolean isLatin1Range(String s, int off, int len) {
        for (int i = 0; i < len; i++) {
            if ((((int) s.charAt(i + off)) & 0xFF00) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replace XML-unsafe characters with their entities.
     */
    public static String escapeXml(String value) {
        int l = value.length();
        StringBuffer buf = new StringBuffer(l);
        for (int i = 0; i < l; i++) {
            char c = value.charAt(i);
            // Apostrophes are not escaped, so output goes safely only into text or double-quoted
            // attributes.
            if (c == '"') {
                buf.append("&quot;");
            } else if (c == '&') {
                buf.append("&amp;");
            } else if (c == '<') {
                buf.append("&lt;");
            } else if (c == '>') {
                buf.append("&gt;");
            } else if ((c > 127) || (Character.isISOControl(c))) {
                buf.append(new StringBuffer().append("&#").append((int) c).toString());
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
