/*
 * Formula comparison token with type byte 0x0C and symbol ">=". It can be built empty or with left
 * and right operands.
 */
package com.zenbelia.excelwriter;

/**
 * Token type that computes basic comparison.
 */
class GreaterOrEqualOperator extends OperatorToken
{
    private static final byte TOKEN_TYPE = (byte)0x0C;

    public GreaterOrEqualOperator()
    {
        super(TOKEN_TYPE);
    }

    public GreaterOrEqualOperator(Token left, Token right)
    {
        super(TOKEN_TYPE, left, right);
    }

    public String getSymbol()
    {
        return ">=";
    }
}
