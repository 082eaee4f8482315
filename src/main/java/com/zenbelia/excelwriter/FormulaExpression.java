/*
 * A formula token that supports only binary reading and writing of one expression part.
 * readBuffers reads a one-byte part type and, for type 7 only, the next 4 bytes into an
 * ExpressionPart. writeBuffers writes any attribute tokens, then the token type byte, then that
 * part, then the token's own secondary data. XML output, text, value class, category and toString
 * throw ExcelWriterException.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;

class FormulaExpression extends Token
{
    /**
     * Stays null until readBuffers parses a part, so writeBuffers called before that fails at
     * part.writeTo.
     */
    private FormulaExpression.ExpressionPart part = null;
    public FormulaExpression(byte token)
    {
        super(token, 2, true, false, Token.ValueClass.REFERENCE, Token.Category.CONTROL);
    }

    protected FormulaExpression()
    {
        this((byte) 24);
    }

    public String getText()
    {
        throw new ExcelWriterException("Not implemented");
    }

    public static void main(String[] args)
    {
    }

    public void writeBuffers(DataBuffer data, DataBuffer secondaryBuffer)
    {
        // Attribute tokens are written ahead of this token's own type byte.
        Enumeration attrs = this.attributes.elements();
        while(attrs.hasMoreElements())
        {
            ((AttributeToken)attrs.nextElement()).writeBuffers(data, secondaryBuffer);
        }
        data.writeByte(this.getType());
        part.writeTo(data);
        if(this.hasSecondary())
        {
            // The token's secondary buffer is rewound before its getUsed bytes are copied, so the
            // copy starts from its beginning.
            this.secondaryBuffer.rewind();
            secondaryBuffer.writeFromBuffer(this.secondaryBuffer, this.secondaryBuffer.getUsed());
        }
    }

    public void addAttribute(AttributeToken attributeToken)
    {
        throw new ExcelWriterException("Not implemented");
    }

    public void writeAttributes(XmlBuilder builder)
    {
        throw new ExcelWriterException("Not implemented");
    }

    public void writeXml(XmlBuilder builder)
    {
        throw new ExcelWriterException("Not implemented");
    }

    protected void readBuffers(DataBuffer data, DataBuffer secondaryBuffer)
    {
        // We should parse the single byte for what kind of special formula part this is.
        DataBuffer typeToken = new DataBuffer(1, true);
        // Copies one byte from data into a one-byte buffer and reads it back as the part type
        // handed to parseToken.
        typeToken.writeFromBuffer(data, 1);
        byte partType = typeToken.toByteArray()[0];
        this.parseToken(partType, data);

        if(this.hasSecondary())
        {
            this.writeBuffer(secondaryBuffer);
        }
    }

    /**
     * Only eptg 7 is supported.
     * @param eptg
     * @param data
     */
    private void parseToken(byte eptg, DataBuffer data)
    {
        switch (eptg)
        {
            case 7:
                // A type 7 part takes the 4 bytes that follow the type byte. Any other type
                // throws; for example, 5 gives "Unsupported eptg: 5".
                part = new FormulaExpression.ExpressionPart(eptg, 4, data);
                break;
            default:
                throw new ExcelWriterException("Unsupported eptg: " + eptg);
        }
    }

    protected void readBuffer(DataBuffer buffer)
    {
        throw new ExcelWriterException("Not implemented");
    }

    public void writeBuffer(DataBuffer buffer)
    {
        throw new ExcelWriterException("Not implemented");
    }

    public String getXmlName()
    {
        throw new ExcelWriterException("Not implemented");
    }

    protected String attributesString()
    {
        throw new ExcelWriterException("Not implemented");
    }

    public Token.ValueClass getValueClass()
    {
        throw new ExcelWriterException("Not implemented");
    }

    public Token.Category getCategory()
    {
        throw new ExcelWriterException("Not implemented");
    }

    public void setValueClass(Token.ValueClass valueClass)
    {
        throw new ExcelWriterException("Not implemented");
    }

    public String toString()
    {
        throw new ExcelWriterException("Not implemented");
    }

    private class ExpressionPart
    {

        private final com.zenbelia.excelwriter.FormulaExpression owner;
        private byte token; // The first byte of the record, indicates which expression part we have
        private int size; // How many bytes our expression part (after the token) is
        private DataBuffer buffer;

        public ExpressionPart(byte token, int size, DataBuffer buffer)
        {
            this.owner = com.zenbelia.excelwriter.FormulaExpression.this;
            this.token = token;
            this.size = size;
            // The part keeps its own buffer of exactly size bytes, filled from the source buffer.
            this.buffer = new DataBuffer(this.size, true);
            this.buffer.writeFromBuffer(buffer, this.size);
        }

        public int getSize()
        {
            return size;
        }

        public void writeTo(DataBuffer buffer)
        {
            buffer.writeByte(this.token);
            // Rewinds its own buffer before copying, so repeated writes output the same token byte
            // and the same size bytes each time.
            this.buffer.setPosition(0);
            buffer.writeFromBuffer(this.buffer, this.buffer.getUsed());
        }

    }
}
