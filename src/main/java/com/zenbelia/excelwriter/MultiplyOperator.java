package com.zenbelia.excelwriter;

/**
 * The multiplyOperator class is responsible for micro-interpreting the
 * multiplication operator ("*").
 * 
 */
class MultiplyOperator extends OperatorToken {
    /**
     * Type code handed to OperatorToken; it must differ from the other operators' codes, such as
     * 0x9 for "<".
     */
    private static final byte OPERATOR_TYPE = 0x5;

    public MultiplyOperator() {
        super(OPERATOR_TYPE);
    }

    public MultiplyOperator(Token op1, Token op2) {
        super(OPERATOR_TYPE, op1, op2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenbelia.excelwriter.OperatorToken#getSymbol()
     */
    public String getSymbol() {
        // Symbol used when the token is rendered back to formula text.
        return "*";
    }
}
