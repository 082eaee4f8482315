/*
 * Base for binary operators whose operands are given the VALUE class, because getResultType
 * returns VALUE here.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel operator token.
 */
abstract class OperatorToken extends BinaryToken {
    protected OperatorToken(byte newType) {
        super(newType);
    }

    public OperatorToken(byte newType, Token left, Token right) {
        super(newType, left, right);
    }

    @Override
    protected Token.ValueClass getResultType() {
        return Token.ValueClass.VALUE;
    }

}
