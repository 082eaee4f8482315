/*
 * A boolean constant operand that holds one value byte, written as 1 for true and 0 for false.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel boolean value token.
 */
class BooleanValueToken extends Token {

    public BooleanValueToken(DataBuffer data) {
        this();
        readBuffers(data, null);
    }

    public BooleanValueToken(boolean value) {
        this();
        setValue(value);
    }

    protected BooleanValueToken() {
        super((byte) 0x1D, 2, false, false, ValueClass.NONE, Category.OPERAND);
    }

    public void setValue(boolean newValue) {
        buffer.rewind();
        buffer.writeByte((byte) (newValue ? 1 : 0));
    }

    public boolean getValue() {
        buffer.rewind();
        // Only a byte of exactly 1 reads as true; any other stored value reads as false.
        return buffer.readByte() == (byte) 1;
    }

    public void writeXml(XmlBuilder stream) {
        stream.startElement(super.getXmlName());
        stream.addAttribute("value", getValue());
        writeAttributes(stream);
        stream.endElement();
    }

    public String getText() {
        // Any attribute text comes before TRUE or FALSE.
        return attributesString() + (getValue() ? "TRUE" : "FALSE");
    }

}
