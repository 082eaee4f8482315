/*
 * A record with no body: its length is 0, and readData and writeData do nothing, so only what the
 * base class handles is read or written.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class EmptyRecord2 extends BiffRecord
{
    public EmptyRecord2(short recordCode, int recordSize, long streamOffset)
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
