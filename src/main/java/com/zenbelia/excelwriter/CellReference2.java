package com.zenbelia.excelwriter;

/**
 * A cell address in A1 form: column letters and a one-based row number, kept zero-based.
 */
class CellReference2 {
    private final int row;
    private final int column;

    /** Parses an address such as "B3" or "$B$3". */
    public CellReference2(String spec) {
        String s = spec.replace("$", "").toUpperCase();
        int i = 0;
        int col = 0;
        while (i < s.length() && Character.isLetter(s.charAt(i))) {
            // Letters are base 26 with A as 1: "AB" gives 1 * 26 + 2 = 28, stored as column 27.
            col = col * 26 + (s.charAt(i) - 'A' + 1);
            i++;
        }
        // No letters, or letters with nothing after them, is rejected; a non-numeric tail throws
        // NumberFormatException from parseInt.
        if (i == 0 || i == s.length()) {
            throw new ExcelWriterException("Invalid cell reference: " + spec);
        }
        this.column = col - 1;
        this.row = Integer.parseInt(s.substring(i)) - 1;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** Letters of a zero-based column index: 0 is A, 26 is AA. */
    public static String toColumnLetters(int column) {
        StringBuffer letters = new StringBuffer();
        // c is one-based; column 701 gives c = 702, read as "ZZ".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return letters.toString();
    }

    public static String columnName(int column) {
        return toColumnLetters(column);
    }
}
