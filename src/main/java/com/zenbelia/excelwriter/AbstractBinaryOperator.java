/*
 * Base for binary formula operators, built from an option byte with or without left and right
 * operand tokens, whose result class is REFERENCE.
 */
package com.zenbelia.excelwriter;

abstract class AbstractBinaryOperator extends BinaryToken
{

    protected AbstractBinaryOperator(byte option)
    {
        super(option);
    }

    public AbstractBinaryOperator(byte option, Token left, Token right)
    {
        super(option, left, right);
    }

    protected ValueClass getResultType()
    {
        return Token.ValueClass.REFERENCE;
    }
}
