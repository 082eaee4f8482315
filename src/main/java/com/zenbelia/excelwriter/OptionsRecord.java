/*
 * Holds a 2-byte record body that is a single 16-bit flags word, read and written whole by
 * readData and writeData. Six accessor pairs each test or set one of the low six bits through
 * BitUtils. The accessors are named by bit value, not by meaning.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class OptionsRecord extends BiffRecord
{
    /**
     * Each constant is one bit: 0x1 is bit 0 and 0x20 is bit 5. Bits 6 through 15 have no accessor
     * but survive a read and write, because flags is kept whole.
     */
    private static final int FLAG_BIT_1 = 0x1;
    private static final int FLAG_BIT_2 = 0x2;
    private static final int FLAG_BIT_4 = 0x4;
    private static final int FLAG_BIT_8 = 0x8;
    private static final int FLAG_BIT_16 = 0x10;
    private static final int FLAG_BIT_32 = 0x20;

    /**
     * Starts at 0, so a record that is never read writes all bits clear unless setters change
     * them.
     */
    private int flags = 0;

    public OptionsRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    protected int defaultLength()
    {
        return 2;
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedShort(this.flags);
    }

    protected void readData() throws IOException
    {
        this.flags = super.buffer.readUnsignedShort();
    }

    public boolean isFlag32()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_32);
    }

    public void setFlag32(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_32);
    }

    public boolean isFlag4()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_4);
    }

    public void setFlag4(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_4);
    }

    public boolean isFlag2()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_2);
    }

    public void setFlag2(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_2);
    }

    public boolean isFlag1()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_1);
    }

    public void setFlag1(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_1);
    }

    public boolean isFlag8()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_8);
    }

    public void setFlag8(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_8);
    }

    public boolean isFlag16()
    {
        return BitUtils.testFlag(this.flags, FLAG_BIT_16);
    }

    public void setFlag16(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FLAG_BIT_16);
    }
}
