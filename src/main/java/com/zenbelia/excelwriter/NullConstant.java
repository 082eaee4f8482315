/*
 * Token of unknown category whose formula text is always the word null.
 */
package com.zenbelia.excelwriter;

class NullConstant extends Token {

    public NullConstant() {
        super((byte) 0, 4, false, false, Token.ValueClass.NONE, Token.Category.UNKNOWN);
    }

    public String getText() {
        return "null";
    }
}
