/*
 * Holds a 4-byte chart record: a 16-bit index followed by a 16-bit flags word. Bits 0 and 1 of
 * that word back the hidden and locked accessors. readData and writeData handle the two fields in
 * the same order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartFormatRecord extends BiffRecord
{
    private static final int FLAG_HIDDEN = 0x0001;
    private static final int FLAG_LOCKED = 0x0002;

    /**
     * The field is 16 bits wide on disk, though the setter takes any int.
     */
    private int index = 0;
    private int flags = 0;

    public ChartFormatRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 4;
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedShort(this.index);
        super.buffer.writeUnsignedShort(this.flags);
    }

    protected void readData() throws IOException
    {
        this.index = super.buffer.readUnsignedShort();
        this.flags = super.buffer.readUnsignedShort();
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public boolean isHidden()
    {
        return BitUtils.testFlag(this.flags, FLAG_HIDDEN);
    }

    public void setHidden(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_HIDDEN);
    }

    public boolean isLocked()
    {
        return BitUtils.testFlag(this.flags, FLAG_LOCKED);
    }

    public void setLocked(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_LOCKED);
    }
}
