package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel division operator token
 * (a "/" symbol).
 */
class DivideOperator extends OperatorToken {
    /**
     * 0x06 is the token type written for "/".
     */
    private static final byte TYPE_DIVIDE = (byte) 0x06;

    public DivideOperator() {
        super(TYPE_DIVIDE);
    }

    public DivideOperator(Token left, Token right) {
        super(TYPE_DIVIDE, left, right);
    }

    @Override
    public String getSymbol() {
        return "/";
    }

}
