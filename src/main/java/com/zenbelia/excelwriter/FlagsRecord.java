package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a flag word followed by count, size and offset fields, with
 * extra fields when the record is long enough to hold them.
 */
class FlagsRecord extends BiffRecord


{
    private int flags;
    private byte flagBit0;
    private byte flagBit1;
    private byte flagBit2;
    private byte flagBit3;
    private byte flagBit4;
    private byte flagBit5;
    private byte flagBit6;
    private byte flagBit7;
    private byte flagBit8;
    private byte flagBit9;
    private byte flagBit10;
    private byte flagBit11;
    private byte flagBit12;
    private int count;
    private int size;
    private int offset;
    private int extraCount;
    private int extraSize;
    private int extraOffset;


    /**
     * Instantiates a new FlagsRecord instance for parsing.
     *
     * @param recordType The Biff record type
     * @param recordId   The Biff record id
     * @param size       The Biff record size
     */
    protected FlagsRecord(short recordType, int recordId, long size)
    {
        super(recordType, recordId, size);
    }


    /**
     * Returns the size of data in bytes that this record will write.
     *
     * @return The size of the data for this record
     */
    protected int defaultLength()
    {
        // Always 18 bytes: 10 for the base fields plus 8 for the extra fields, which are written
        // only when the record length holds them.
        return 18;
    }


    /**
     * FlagsRecord writeData method
     *
     * @throws IOException
     */
    protected void writeData()
            throws IOException
    {
        // write FLAGS
        packFlags();
        super.buffer.writeUnsignedShort(flags);


        // write COUNT
        super.buffer.writeUnsignedShort(count);


        // write SIZE
        super.buffer.writeUnsignedShort(size);


        // write OFFSET
        super.buffer.writeInt(offset);


        // A 10-byte record gets only the base fields.
        if (getLength() >= defaultLength())
        {
            // write EXTRA_COUNT
            super.buffer.writeUnsignedShort(extraCount);


            // write EXTRA_SIZE
            super.buffer.writeUnsignedShort(extraSize);


            // write EXTRA_OFFSET
            super.buffer.writeInt(extraOffset);


        }
    }


    /**
     * FlagsRecord readData method
     *
     * @throws IOException
     */
    protected void readData()
            throws IOException
    {
        // read FLAGS
        flags = super.buffer.readUnsignedShort();
        // Splits the flag word into bit fields so the getters match the value just read.
        unpackFlags();


        // read COUNT
        count = super.buffer.readUnsignedShort();


        // read SIZE
        size = super.buffer.readUnsignedShort();


        // read OFFSET
        offset = super.buffer.readInt();


        if (getLength() >= defaultLength())
        {
            // read EXTRA_COUNT
            extraCount = super.buffer.readUnsignedShort();


            // read EXTRA_SIZE
            extraSize = super.buffer.readUnsignedShort();


            // read EXTRA_OFFSET
            extraOffset = super.buffer.readInt();


        }
    }


    /**
     * @return int
     */
    public int getCount()
    {
        return this.count;
    }


    /**
     * @param value int
     */
    public void setCount(int value)
    {
        this.count = value;
    }


    /**
     * @return int
     */
    public int getSize()
    {
        return this.size;
    }


    /**
     * @param value int
     */
    public void setSize(int value)
    {
        this.size = value;
    }


    /**
     * @return int
     */
    public int getOffset()
    {
        return this.offset;
    }


    /**
     * @param value int
     */
    public void setOffset(int value)
    {
        this.offset = value;
    }


    /**
     * @return int
     */
    public int getExtraCount()
    {
        return this.extraCount;
    }


    /**
     * @param value int
     */
    public void setExtraCount(int value)
    {
        this.extraCount = value;
    }


    /**
     * @return int
     */
    public int getExtraSize()
    {
        return this.extraSize;
    }


    /**
     * @param value int
     */
    public void setExtraSize(int value)
    {
        this.extraSize = value;
    }


    /**
     * @return int
     */
    public int getFlags()
    {
        return this.flags;
    }


    /**
     * @param value int
     */
    public void setFlags(int value)
    {
        // The packed value is rebuilt from the bit fields when writing, so this value does not
        // reach the output.
        this.flags = value;
    }


    /**
     * @return short
     */
    public short getFlagBit0()
    {
        // Masked with 0xFF so the byte is read back without sign extension.
        return (short) ((short) flagBit0 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit0(short value)
    {
        this.flagBit0 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit1()
    {
        return (short) ((short) flagBit1 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit1(short value)
    {
        this.flagBit1 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit2()
    {
        return (short) ((short) flagBit2 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit2(short value)
    {
        this.flagBit2 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit3()
    {
        return (short) ((short) flagBit3 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit3(short value)
    {
        this.flagBit3 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit4()
    {
        return (short) ((short) flagBit4 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit4(short value)
    {
        this.flagBit4 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit5()
    {
        return (short) ((short) flagBit5 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit5(short value)
    {
        this.flagBit5 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit6()
    {
        return (short) ((short) flagBit6 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit6(short value)
    {
        this.flagBit6 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit7()
    {
        return (short) ((short) flagBit7 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit7(short value)
    {
        this.flagBit7 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit8()
    {
        return (short) ((short) flagBit8 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit8(short value)
    {
        this.flagBit8 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit9()
    {
        return (short) ((short) flagBit9 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit9(short value)
    {
        this.flagBit9 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit10()
    {
        return (short) ((short) flagBit10 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit10(short value)
    {
        this.flagBit10 = (byte) value;
    }


    /**
     * @return short
     */
    public short getFlagBit11()
    {
        return (short) ((short) flagBit11 & 0x00FF);
    }


    /**
     * @param value short
     */
    public void setFlagBit11(short value)
    {
        this.flagBit11 = (byte) value;
    }

    private void packFlags()
    {
        // Bits 0 to 11 are each shifted to their own place; field 12 holds four bits at 12 to 15,
        // e.g. 0x3 gives 0x3000. Values above 1 in a single-bit field spill into higher bits.
        this.flags = ((short) flagBit0)
                | (((short) flagBit1) << 1)
                | (((short) flagBit2) << 2)
                | (((short) flagBit3) << 3)
                | (((short) flagBit4) << 4)
                | (((short) flagBit5) << 5)
                | (((short) flagBit6) << 6)
                | (((short) flagBit7) << 7)
                | (((short) flagBit8) << 8)
                | (((short) flagBit9) << 9)
                | (((short) flagBit10) << 10)
                | (((short) flagBit11) << 11)
                | ((((short) flagBit12) & 0xF) << 12);
    }

    private void unpackFlags()
    {
        this.flagBit0 = (byte) ((this.flags >> 0) & 1);
        this.flagBit1 = (byte) ((this.flags >> 1) & 1);
        this.flagBit2 = (byte) ((this.flags >> 2) & 1);
        this.flagBit3 = (byte) ((this.flags >> 3) & 1);
        this.flagBit4 = (byte) ((this.flags >> 4) & 1);
        this.flagBit5 = (byte) ((this.flags >> 5) & 1);
        this.flagBit6 = (byte) ((this.flags >> 6) & 1);
        this.flagBit7 = (byte) ((this.flags >> 7) & 1);
        this.flagBit8 = (byte) ((this.flags >> 8) & 1);
        this.flagBit9 = (byte) ((this.flags >> 9) & 1);
        this.flagBit10 = (byte) ((this.flags >> 10) & 1);
        this.flagBit11 = (byte) ((this.flags >> 11) & 1);
        // The top four bits are kept together, matching the 0xF mask in packFlags.
        this.flagBit12 = (byte) ((this.flags >> 12) & 0xF);
    }
}
