package com.zenbelia.excelwriter;

/**
 * This is the base class for handling unhandled tokens.
 */
class BasePlaceholderToken extends Token {

    protected BasePlaceholderToken(byte rawType,
                                   int newDataSize, boolean newExtraData,
                                   boolean newAttributeStringCommon,
                                   ValueClass newValueClass,
                                   Category newCategory) {
        super(rawType, newDataSize, newExtraData, newAttributeStringCommon,
                newValueClass, newCategory);
    }

    protected BasePlaceholderToken(byte rawType) {
        // The defaults are 3 data bytes as a REFERENCE operand, the same as PlaceholderToken.
        super(rawType, 3, false, false, ValueClass.REFERENCE, Category.OPERAND);
    }

    /** tMemNoMem (0x28) or tMemErr (0x27): four bytes and the length of the subexpression after it. */
    public BasePlaceholderToken(byte rawType, int newDataSize) {
        super(rawType, newDataSize, false, false, ValueClass.REFERENCE, Category.OPERAND);
    }

    public BasePlaceholderToken() {
        this((byte) 0x28, 7);
    }

    /**
     * Text rendering always throws for unhandled tokens.
     */
    public String getText() {
        throw new ExcelWriterException("Not implemented");
    }

    public static void configure(String [] args) { }
}
