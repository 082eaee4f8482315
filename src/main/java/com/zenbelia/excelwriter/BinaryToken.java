/*
 * Base for two-operand operator tokens: a one-byte operator with exactly two children.
 * getResultType decides the value class forced onto each operand as it is attached. getText joins
 * the left text, the attributes, the symbol and the right text, with no added parentheses.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel binary operator token.
 */
abstract class BinaryToken extends ParentToken {

    protected BinaryToken(byte type) {
        super(type, 1, false, false, Token.ValueClass.NONE, Category.OPERATOR, 2);
    }

    public BinaryToken(byte type, Token newLeft, Token newRight) {
        this(type);
        setLeft(newLeft);
        setRight(newRight);
    }

    public Token getLeft() {
        return getChild(0);
    }

    public Token getRight() {
        return getChild(1);
    }

    public void setLeft(Token newLeft) {
        // The operand's value class is set before the operand is stored, so a null operand throws
        // here and nothing is stored.
        newLeft.setValueClass(getResultType());
        setChild(0, newLeft);
    }

    public void setRight(Token newRight) {
        newRight.setValueClass(getResultType());
        setChild(1, newRight);
    }

    protected abstract ValueClass getResultType();

    public void setOperands(Token newLeft, Token newRight) {
        setLeft(newLeft);
        setRight(newRight);
    }

    public abstract String getSymbol();

    public String getText() {
        StringBuffer output = new StringBuffer();
        output.append(getLeft().getText() + attributesString() + getSymbol() + getRight().getText());
        return output.toString();
    }

}
