package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel concatenate operator token
 * (the "&" symbol).
 */
class ConcatOperator extends OperatorToken {
    /**
     * 0x08 is the token type written for "&".
     */
    private static final byte TYPE_CONCAT = (byte) 0x08;

    public ConcatOperator() {
        super(TYPE_CONCAT);
    }

    public ConcatOperator(Token left, Token right) {
        super(TYPE_CONCAT, left, right);
    }

    @Override
    public String getSymbol() {
        return "&";
    }

}
