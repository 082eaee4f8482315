package com.zenbelia.excelwriter;

/**
 * The lessThanOperator class is responsible for micro-interpreting the LT
 * operator ("<").
 * 
 */
class LessThanOperator extends OperatorToken {
    /**
     * Type code handed to OperatorToken; the multiply operator uses 0x5, so each operator class
     * keeps its own value.
     */
    private static final byte OPERATOR_TYPE = 0x9;

    public LessThanOperator() {
        super(OPERATOR_TYPE);
    }

    public LessThanOperator(Token op1, Token op2) {
        super(OPERATOR_TYPE, op1, op2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenbelia.excelwriter.OperatorToken#getSymbol()
     */
    public String getSymbol() {
        // Symbol used when the token is rendered back to formula text.
        return "<";
    }
}
