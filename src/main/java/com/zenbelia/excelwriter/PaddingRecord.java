/*
 * A zero-length record: defaultLength returns 0, and readData and writeData do nothing, leaving
 * all stream handling to the base class.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class PaddingRecord extends BiffRecord
{
    public PaddingRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 0;
    }

    protected void writeData() throws IOException
    {
        //nop
    }

    protected void readData() throws IOException
    {
        //nop
    }
}
