package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * STRING record: the text result of the formula in the FORMULA record before it, a 16-bit
 * character count, an option byte and the characters.
 */
class StringRecord extends BiffRecord
{
    /**
     * Empty until readData runs, so a new record writes a zero count.
     */
    private String text = "";

    public StringRecord(short sid, int length, long streamPosition)
    {
        super(sid, length, streamPosition);
    }

    protected int defaultLength()
    {
        // the character count and the option byte
        return 3;
    }

    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(text.length());
        writeString(text, false, true);
    }

    protected void readData() throws IOException
    {
        // The character count comes first; the option byte and the characters follow it.
        int count = buffer.readUnsignedShort();
        text = readString(count);
    }

    public String getText()
    {
        return text;
    }
}
