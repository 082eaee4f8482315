/*
 * Holds a four-byte record made of a flags word followed by a value word, both unsigned shorts,
 * read and written in that order. The low four bits of the flags word are exposed as four boolean
 * options, each tested or changed through BitUtils. The flags and value fields hold the record's
 * state between readData and writeData.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class FlagsIndexRecord
extends BiffRecord
{
    // Bits
    private static final int FLAG_BIT0            = 0x1;
    private static final int FLAG_BIT1            = 0x2;
    private static final int FLAG_BIT2            = 0x4;
    private static final int FLAG_BIT3            = 0x8;

    // Masks
    private static final int UPPER_NIBBLE_MASK    = 0xF0;
    
    // Upper Byte Mask
    private static final int HIGH_BYTE_MASK       = 0xFF00;

    // -----------------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------------
    
    private int flags = 0;
    private int value = 0;

    public FlagsIndexRecord(short type, int size, long pos)
    {
        super(type, size, pos);
    }

    /**
     * Two unsigned shorts: flags first, then value.
     */
    protected int defaultLength() { return 4; }

    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(flags);
        buffer.writeUnsignedShort(value);
    }

    /**
     * The read order must match writeData, with flags before value.
     */
    protected void readData() throws IOException
    {
        flags = buffer.readUnsignedShort();
        value = buffer.readUnsignedShort();
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    // Flag Testing Methods

    public boolean isOptionOne()
    {
        return BitUtils.testFlag(flags, FLAG_BIT0);
    }

    public void setOptionOne(boolean flag)
    {
        // Changes bit 0 only. Every other bit read from the record, including the upper ones, is
        // kept and written back unchanged.
        flags = BitUtils.setFlag(flag, flags, FLAG_BIT0);
    }

    public boolean isOptionTwo()
    {
        return BitUtils.testFlag(flags, FLAG_BIT1);
    }

    public void setOptionTwo(boolean flag)
    {
        flags = BitUtils.setFlag(flag, flags, FLAG_BIT1);
    }

    public boolean isOptionThree()
    {
        return BitUtils.testFlag(flags, FLAG_BIT2);
    }

    public void setOptionThree(boolean flag)
    {
        flags = BitUtils.setFlag(flag, flags, FLAG_BIT2);
    }

    public boolean isOptionFour()
    {
        return BitUtils.testFlag(flags, FLAG_BIT3);
    }

    public void setOptionFour(boolean flag)
    {
        flags = BitUtils.setFlag(flag, flags, FLAG_BIT3);
    }
}
