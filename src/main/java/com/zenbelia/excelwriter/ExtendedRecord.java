/*
 * Reads and writes a BIFF record made of a fixed 14-byte header, a variable data block and
 * trailing bytes. The header holds two 16-bit indexes, two one-byte columns, 16-bit flags, a
 * 32-bit gap and the 16-bit data length. readData parses these into fields and writeData writes
 * them back in the same order. Bits 0x1 and 0x2 of flags are mirrored into booleans that the
 * setters change and packFlags folds back in. setFormulaBytes and setTailBytes keep the record
 * length in step with the arrays.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ExtendedRecord extends BiffRecord implements FormulaData
{
    private int firstIndex;
    private int lastIndex;
    private short firstColumn;
    private short lastColumn;
    private int flags;
    private int gap;
    private int dataLength;
    /**
     * Both arrays start empty, so writeData can run on a record that was never read.
     */
    private byte data[] = new byte[0];
    private byte extraData[] = new byte[0];
    private boolean flagLocked;
    private boolean flagHidden;
    private boolean flagStacked;

    protected ExtendedRecord(short sid, int length, long streamPos)
    {
        super(sid, length, streamPos);
    }

    protected void writeData() throws IOException
    {
        // The flag bits are combined before writing so that setter changes reach the output.
        // packFlags replaces bits 1 and 2 with the setter values and keeps the other bits.
        packFlags();
        buffer.writeUnsignedShort(firstIndex);
        buffer.writeUnsignedShort(lastIndex);
        buffer.writeUnsignedByte(firstColumn);
        buffer.writeUnsignedByte(lastColumn);
        buffer.writeUnsignedShort(flags);
        buffer.writeInt(gap);
        // The written length is taken from the array, so it matches the bytes even if
        // setDataLength stored another value.
        dataLength = data.length;
        buffer.writeUnsignedShort(dataLength);
        buffer.writeBytesRange(data, 0, dataLength);
        if (extraData.length > 0)
        {
            buffer.writeBytes(extraData);
        }
    }

    protected void readData() throws IOException
    {
        firstIndex = buffer.readUnsignedShort();
        lastIndex = buffer.readUnsignedShort();
        firstColumn = buffer.readUnsignedByte();
        lastColumn = buffer.readUnsignedByte();
        flags = buffer.readUnsignedShort();
        // Runs right after the raw flags are read, so the boolean fields reflect the record before
        // any setter runs.
        updateFlags();
        gap = buffer.readInt();
        dataLength = buffer.readUnsignedShort();
        data = new byte[dataLength];
        buffer.readBytes(data, 0, dataLength);
        // Trailing bytes are whatever the record length leaves after the 14-byte header and the
        // data. For example, length 30 with dataLength 11 gives 5 tail bytes. A declared length
        // below 14 + dataLength throws NegativeArraySizeException.
        extraData = new byte[getLength() - 14 - dataLength];
        buffer.readBytes(extraData, 0, extraData.length);
    }

    protected int defaultLength()
    {
        // 2 + 2 + 1 + 1 + 2 + 4 + 2 bytes: two indexes, two columns, flags, gap and data length.
        return 14;
    }

    public int getFirstIndex()
    {
        return firstIndex;
    }

    public void setFirstIndex(int i)
    {
        firstIndex = i;
    }

    public int getLastIndex()
    {
        return lastIndex;
    }

    public void setLastIndex(int i)
    {
        lastIndex = i;
    }

    public int getFirstColumn()
    {
        return firstColumn;
    }

    public void setFirstColumn(short s)
    {
        firstColumn = s;
    }

    public int getLastColumn()
    {
        return lastColumn;
    }

    public void setLastColumn(short s)
    {
        lastColumn = s;
    }

    public void updateFlags()
    {
        // Only bits 0x1 and 0x2 are decoded; flagStacked is never set from the read flags.
        flagLocked = (flags & 1) != 0;
        flagHidden = (flags & 2) != 0;
    }

    public void packFlags()
    {
        flags = (flags & ~3) | (flagLocked ? 1 : 0) | (flagHidden ? 2 : 0) | (flagStacked ? 8 : 0);
    }

    public short getFlags()
    {
        return (short) flags;
    }

    public boolean isAlwaysCalc()
    {
        // Reports bit 0x1, kept in flagLocked; isCalcOnLoad reports bit 0x2, kept in flagHidden.
        return flagLocked;
    }

    public boolean isCalcOnLoad()
    {
        return flagHidden;
    }

    public boolean isFlagStacked()
    {
        return flagStacked;
    }

    public void setAlwaysCalc(boolean flag)
    {
        flagLocked = flag;
    }

    public void setCalcOnLoad(boolean flag)
    {
        flagHidden = flag;
    }

    public int getGap()
    {
        return gap;
    }

    public void setGap(int i)
    {
        gap = i;
    }

    public int getDataLength()
    {
        return dataLength;
    }

    public void setDataLength(int i)
    {
        dataLength = i;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte bytes[])
    {
        // Keeps dataLength in step with the array but leaves the record length alone;
        // setFormulaBytes also calls updateSize.
        dataLength = bytes.length;
        data = bytes;
    }

    public byte[] getFormulaBytes()
    {
        return data;
    }

    public byte[] getTailBytes()
    {
        return extraData;
    }

    public void setFormulaBytes(byte bytes[])
    {
        setData(bytes);
        updateSize();
    }

    public void setTailBytes(byte bytes[])
    {
        extraData = bytes;
        updateSize();
    }

    private void updateSize()
    {
        // For example, 5 formula bytes and no tail give a length of 14 + 5 + 0 = 19.
        setLength(defaultLength() + dataLength + extraData.length);
    }
}
