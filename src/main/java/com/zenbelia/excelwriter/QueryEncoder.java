package com.zenbelia.excelwriter;

import java.nio.charset.StandardCharsets;

/**
 * Escapes a whole URL query string: the characters that may stand in a URL, "?", "=" and "&"
 * among them, are kept, and every other byte of the UTF-8 text becomes %XX.
 */
class QueryEncoder {

    private static final String KEPT = "-_.!~*'();/?:@&=+$,";

    public static String encode(String text) {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 keeps bytes above 0x7F from turning negative, so they index the
            // hex table correctly. For example, "é" becomes "%C3%A9". "%" is not kept, so text
            // that is already escaped gets escaped again.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || KEPT.indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                        .append("0123456789ABCDEF".charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }
}
