/*
 * Base for tokens with a fixed number of child tokens, set at construction and never resized.
 * Children are stored by index with bounds checks. They are written to XML before the token's own
 * attributes and reached recursively when a value class is set. A marked flag can be set, cleared
 * and queried by callers.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel parent token.
 */
abstract class ParentToken extends Token {
    private boolean marked = false;

    protected Token[] children = null;

    protected ParentToken(byte type, int newDataSize, boolean hasExtraData, boolean newOperandCommon,
                          ValueClass newValueClass, Category newCategory, int numChildren) {
        super(type, newDataSize, hasExtraData, newOperandCommon, newValueClass, newCategory);
        // Slots stay null until setChild fills them; writeXml and setValueClass call into every
        // slot, so all slots must be filled first.
        children = new Token[numChildren];
    }

    public boolean isMarked() {
        return marked;
    }

    public void mark() {
        marked = true;
    }

    /**
     *
     * @throws ExcelWriterException - If index is out of bounds.
     */
    public Token getChild(int index) {
        if (index < 0 || index >= children.length) {
            // For example, index 2 with two children fails with the message 0 <= 2 < 2.
            throw new ExcelWriterException("Trying to get children at an invalid index: 0"
                                           + " <= " + index + " < " + children.length);
        }
        return children[index];
    }

    /**
     *
     * @throws ExcelWriterException - If index is out of bounds.
     */
    public void setChild(int index, Token child) {
        if (index < 0 || index >= children.length) {
            throw new ExcelWriterException("Trying to set children at an invalid index: 0"
                                           + " <= " + index + " < " + children.length);
        }
        children[index] = child;
    }

    public int getChildCount() {
        return children.length;
    }

    public void writeXml(XmlBuilder stream) {
        stream.startElement(this.getXmlName());
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).writeXml(stream);
        }
        writeAttributes(stream);
        stream.endElement();
    }

    public void unmark() {
        marked = false;
    }

    public void setValueClass(ValueClass value) {
        super.setValueClass(value);
        for (int i = 0; i < getChildCount(); i++) {
            // The class cascades down the whole subtree, so the operands of a nested operator are
            // overwritten too.
            getChild(i).setValueClass(value);
        }
    }

}
