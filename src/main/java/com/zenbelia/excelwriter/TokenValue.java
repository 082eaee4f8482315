package com.zenbelia.excelwriter;

/**
 * The value of a lexer token together with the whitespace read before it.
 */
class TokenValue {
    public Object value;

    public WhitespaceTokenSource.TokenSpec[] operands;

    /**
     * Both references are stored as given; neither array nor value is copied here.
     */
    public TokenValue(Object value, WhitespaceTokenSource.TokenSpec[] operands) {
        this.value = value;
        this.operands = operands;
    }
}
