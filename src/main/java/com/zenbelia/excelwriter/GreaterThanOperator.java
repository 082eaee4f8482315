/*
 * Formula comparison token with type byte 0x0D and symbol ">". It can be built empty or with left
 * and right operands.
 */
package com.zenbelia.excelwriter;

/**
 * Token type that computes basic comparison.
 */
class GreaterThanOperator extends OperatorToken
{
    private static final byte TOKEN_TYPE = (byte)0x0D;

    public GreaterThanOperator()
    {
        super(TOKEN_TYPE);
    }

    public GreaterThanOperator(Token left, Token right)
    {
        super(TOKEN_TYPE, left, right);
    }

    public String getSymbol()
    {
        return ">";
    }
}
