/*
 * Holds a short string record: a 16-bit flags word, an 8-bit character count and then the text.
 * setText truncates overlong text and resets the record length from getDataSize, so the length
 * follows the text. readData reads the text only when the count is positive.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * String record holding up to 255 characters, after a 16-bit flags field and an 8-bit length.
 */
class StringRecord2 extends BiffRecord
{
    private static final int MAX_LENGTH = 0xFF;

    private int flags = 0;
    private String text = "";

    public StringRecord2(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 3;
    }

    public int getDataSize()
    {
        // Text outside Latin-1 takes two bytes per character
        int stringLength = this.text.length();
        if(!StringUtils.isLatin1(this.text))
        {
            stringLength *= 2;
        }
        // The result is the text bytes plus defaultLength plus one. So "abc" gives 3 + 3 + 1 = 7,
        // and two characters outside Latin-1 give 4 + 4 = 8.
        return stringLength + (this.defaultLength() + 1);
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedShort(this.flags);
        super.buffer.writeUnsignedByte((short) this.text.length());
        if(this.text.length() > 0)
        {
            writeString(this.text, false, true);
        }
    }

    protected void readData() throws IOException
    {
        this.flags = super.buffer.readUnsignedShort();
        short unicodeLength = super.buffer.readUnsignedByte();
        if(unicodeLength > 0)
        {
            this.text = readString(unicodeLength);
        }
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        if (text == null)
        {
            text = "";
        }
        // The cap is counted in characters, matching the one-byte count field; text of 300
        // characters keeps its first 255.
        if (text.length() > MAX_LENGTH)
        {
            this.text = text.substring(0, MAX_LENGTH);
        }
        else
        {
            this.text = text;
        }
        setLength(getDataSize());
    }

    public int getFlags()
    {
        return this.flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }
}
