package com.zenbelia.excelwriter;

/**
 * Token type that produces a basic comparison result.
 */
class EqualsOperator extends OperatorToken
{
    /**
     * Comparison token that produces an equality result.
     */
    private static final byte TOKEN_TYPE = (byte)0x0B;

    public EqualsOperator()
    {
        super(TOKEN_TYPE);
    }

    public EqualsOperator(Token left, Token right)
    {
        super(TOKEN_TYPE, left, right);
    }

    public String getSymbol()
    {
        return "=";
    }
}
