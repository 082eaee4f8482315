/*
 * Token base with no text support. Subclasses pass their own id and layout, while the no-argument
 * form uses a fixed operand layout. getText always throws ExcelWriterException.
 */
package com.zenbelia.excelwriter;

class ReservedToken extends Token {
    protected ReservedToken(byte id, int dataSize, boolean extensible, boolean hasSecondary, ValueClass valueClass,
            Category cat) {
        super(id, dataSize, extensible, hasSecondary, valueClass, cat);
    }

    protected ReservedToken() {
        super((byte) 2, 5, false, false, ValueClass.NONE, Category.OPERAND);
    }

    public String getText() {
        throw new ExcelWriterException("Not implemented");
    }

    public static void main(String[] args) {

    }
}
