package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel addition operator token (a "+" symbol).
 */
class AddOperator extends OperatorToken {
    /**
     * 0x03 is the token type written for "+".
     */
    private static final byte TYPE_ADD = 0x03;

    public AddOperator() {
        super(TYPE_ADD);
    }

    public AddOperator(Token left, Token right) {
        super(TYPE_ADD, left, right);
    }

    @Override
    public String getSymbol() {
        return "+";
    }

}
