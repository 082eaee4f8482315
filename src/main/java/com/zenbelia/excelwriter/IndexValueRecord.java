/*
 * Holds one unsigned 16-bit index as a 2-byte record body. readData and writeData move that single
 * value between the field and the base class buffer.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class IndexValueRecord extends BiffRecord
{
    private int index = 0;

    public IndexValueRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 2;
    }

    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(this.index);
    }

    protected void readData() throws IOException
    {
        this.index = buffer.readUnsignedShort();
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
