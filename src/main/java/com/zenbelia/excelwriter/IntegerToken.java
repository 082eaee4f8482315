/*
 * Formula operand token with type byte 0x1e that holds one unsigned 16-bit integer in its main
 * buffer. The value comes either from a buffer being read or from an int. Both the getter and the
 * setter rewind the buffer first, so the value always sits at the start of the buffer.
 */
package com.zenbelia.excelwriter;

/*
 * PtgInt class that can be used within formulas
 */
class IntegerToken extends Token
{
    public static final int MAX_VALUE = 0xFFFF;

    public IntegerToken(DataBuffer buffer)
    {
        this();
        readBuffer(buffer);
    }

    public IntegerToken(int value)
    {
        this();
        setValue(value);
    }

    protected IntegerToken()
    {
        super((byte)0x1e, 3, false, false, ValueClass.NONE, Category.OPERAND);
    }

    public void setValue(int value)
    {
        // Rewinding means repeated calls overwrite the same two bytes instead of appending.
        mainBuffer.rewind();
        mainBuffer.writeUnsignedShort(value);
    }

    public int getValue()
    {
        mainBuffer.rewind();
        return mainBuffer.readUnsignedShort();
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder();

        text.append(super.toString());
        text.append(" value=\"");
        text.append(getValue());
        text.append("\"");

        return text.toString();
    }

    public void writeXml(XmlBuilder xml)
    {
        // The value attribute is written before the shared token attributes, inside one element.
        xml.startElement(super.getXmlName());
        xml.addAttribute("value", getValue());
        writeAttributes(xml);
        xml.endElement();
    }

    public String getText()
    {
        // The text is the attribute prefix followed by the decimal value, for example "...1234".
        return attributesString() + String.valueOf(getValue());
    }
}
