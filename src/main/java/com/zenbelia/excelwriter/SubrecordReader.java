/*
 * Walks a byte array of subrecords, each a 4-byte header followed by a body whose length the
 * header gives, and marks itself finished at the first type-0 record.
 */
package com.zenbelia.excelwriter;

/**
 * pulls subrecords out of raw data one at a time
 */
class SubrecordReader
{
    private byte[] data = null;
    private int offset = -1;
    private boolean finished = false;

    public SubrecordReader(byte[] newData)
    {
        data = newData;
        offset = 0;
    }

    public ObjSubrecord nextSubrecord()
        throws ExcelWriterException
    {
        if (offset + 4 > data.length)
        {
            // When fewer than 4 bytes remain, a type-0 end record is made up once; a later such
            // call throws.
            if (finished)
            {
                throw new ExcelWriterException("No more subrecords are available");
            }
            else
            {
                // data ran out without an end record: supply one
                ObjSubrecord sub = ObjSubrecord.createSubrecord(new ObjHeader(0,0));
                finished = true;
                return sub;
            }
        }
        ObjHeader hd = new ObjHeader(data, offset);
        if (hd.getType() == 0)
        {
            finished = true;
        }
        ObjSubrecord sub = ObjSubrecord.createSubrecord(hd);
        sub.readBody(data, offset + 4);
        // Example: a header of size 6 at offset 0 moves the offset to 10, the start of the next
        // header.
        offset += hd.getSize() + 4;
        return sub;
    }

    public boolean hasMoreSubrecords()
    {
        return !finished;
    }
}
