package com.zenbelia.excelwriter;

/**
 * Inserts fixed BIFF records, given as hex digits (two per byte), into a stream being written.
 */
class HexWriter {

    private HexWriter() {
    }

    /**
     * @return the number of bytes written.
     */
    static int writeHex(BiffStreamWriter out, String hex) {
        // An odd trailing digit is dropped, and an empty string inserts nothing and returns 0.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair that is not hex throws NumberFormatException before anything is inserted.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        out.getOutput().insert(bytes);
        return bytes.length;
    }
}
