package com.zenbelia.excelwriter;

/** Represents a Boolean value of either TRUE or FALSE, stored as an error constant token (0x1C).
 *
 */
class BooleanConstant extends Token {

    /**
     * Reads without an extra buffer; unlike AttributeToken, no id byte is checked here.
     */
    public BooleanConstant(DataBuffer main) {
        this();
        readBuffers(main, null);
    }

    public BooleanConstant(boolean value) {
        this();
        setValue(value);
    }

    protected BooleanConstant() {
        super((byte) 28, 2, false, false, ValueClass.NONE, Category.OPERAND);
    }

    public void setValue(boolean value) {
        mainBuffer.rewind();
        mainBuffer.writeByte((value) ? (byte) 1 : (byte) 0);
    }

    /**
     * Only a stored byte of exactly 1 reads as true.
     */
    public boolean getValue() {
        mainBuffer.rewind();
        return mainBuffer.readByte() == (byte) 1;
    }

    public void writeXml(XmlBuilder builder) {
        builder.startElement(super.getXmlName());
        builder.addAttribute("value", getValue());
        writeAttributes(builder);
        builder.endElement();
    }

    /** The token type is 0x1C (ptgErr), so the stored byte is an error code such as 0x2A, #N/A. */
    public String getText() {
        mainBuffer.rewind();
        return attributesString() + ErrorValues.forCode(mainBuffer.readUnsignedByte());
    }

}
