/*
 * Formula comparison token with type byte 0x0A and symbol "<=". It can be built empty or with left
 * and right operands.
 */
package com.zenbelia.excelwriter;

/**
 * Token type that produces basic comparison
 */
class LessOrEqualOperator extends OperatorToken
{
    private static final byte TOKEN_TYPE = (byte)0x0A;

    public LessOrEqualOperator()
    {
        super(TOKEN_TYPE);
    }

    public LessOrEqualOperator(Token left, Token right)
    {
        super(TOKEN_TYPE, left, right);
    }

    public String getSymbol()
    {
        return "<=";
    }
}
