package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record whose body is a single unsigned 16-bit index.
 */
class IndexValueRecord extends BiffRecord
{
    private int index = 0;

    public IndexValueRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int getRecordSize()
    {
        // Only the index field, 2 bytes.
        return 2;
    }

    protected void writeData() throws IOException
    {
        // No range check; values outside 0 to 65535 rely on writeUInt16.
        stream.writeUInt16(this.index);
    }

    protected void readData() throws IOException
    {
        this.index = stream.readUInt16();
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
