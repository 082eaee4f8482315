package com.zenbelia.excelwriter;

/**
 * Supports creation of a function that refers to the intersection of two cell ranges.
 */
class IntersectionOperator extends AbstractBinaryOperator
{
    /**
     * The operator symbol is a single space, the separator for range intersection.
     */
    private static final byte TOKEN_TYPE = (byte)0x0F;

    public IntersectionOperator()
    {
        super(TOKEN_TYPE);
    }

    public IntersectionOperator(Token left, Token right)
    {
        super(TOKEN_TYPE, left, right);
    }

    public String getSymbol()
    {
        return " ";
    }
}
