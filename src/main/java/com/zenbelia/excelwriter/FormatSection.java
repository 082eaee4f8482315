package com.zenbelia.excelwriter;

/**
 * One digit group of a number format: its '0' and '#' placeholder counts and the literal text
 * that follows it.
 */
class FormatSection {
    /**
     * Package-private and mutable; code in the package reads and changes the fields directly.
     */
    int zeroDigits;
    int hashDigits;
    String text;

    public FormatSection(int zeroDigits, int hashDigits, String text) {
        this.zeroDigits = zeroDigits;
        this.hashDigits = hashDigits;
        this.text = text;
    }
}
