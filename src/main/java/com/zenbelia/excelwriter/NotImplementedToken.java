/*
 * Placeholder token built with one fixed id; requesting its formula text always throws
 * ExcelWriterException.
 */
package com.zenbelia.excelwriter;

class NotImplementedToken extends PlaceholderToken {

    protected NotImplementedToken() {
        super((byte) 46);
    }

    public String getText() {
        throw new ExcelWriterException("Not implemented");
    }

    public static void main(String[] args) {

    }
}
