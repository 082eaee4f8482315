/*
 * Operand token whose formula text is always an empty string.
 */
package com.zenbelia.excelwriter;

class EmptyStringConstant extends Token {
    public EmptyStringConstant() {
        super((byte) 22, 1, false, false, Token.ValueClass.NONE, Token.Category.OPERAND);
    }

    public String getText() {
        return "";
    }
}
