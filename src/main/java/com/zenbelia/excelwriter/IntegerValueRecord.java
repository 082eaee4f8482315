/*
 * Holds one unsigned 16-bit value as a 2-byte record body. readData decodes it and writeData
 * encodes it through the base class buffer; a read value lies in 0 through 65535.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class IntegerValueRecord extends BiffRecord
{
    private int value = 0;

    public IntegerValueRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 2;
    }

    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(this.value);
    }

    protected void readData() throws IOException
    {
        this.value = buffer.readUnsignedShort();
    }

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
