package com.zenbelia.excelwriter;

/**
 * A placeholder token.
 */
class PlaceholderToken extends Token {

    protected PlaceholderToken(byte rawType) {
        super(rawType, 3, false, false, ValueClass.REFERENCE, Category.OPERAND);
    }

    public PlaceholderToken() {
        this((byte) 0x26);
    }

    /**
     * This token cannot be shown as text, so any call throws.
     */
    public String getText() {
        throw new ExcelWriterException("Not implemented");
    }

    public static void configure(String [] args) {

    }

}
