package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Holds a 4-byte first-row offset followed by 2-byte stream offsets.
 */
class DbCellRecord extends BiffRecord
{
    private int firstRowOffset;
    private int[] streamOffsets;
    private int count;

    /**
     * Constructs a DbCellRecord object.
     *
     * @param aType the type of the record.
     * @param aLength the length of the buffer.
     * @param aStart the starting position of the record buffer.
     */
    protected DbCellRecord(short aType, int aLength, long aStart)
    {
        super(aType, aLength, aStart);
    }

    protected int defaultLength()
    {
        return 4;
    }

    protected void writeData()
    throws IOException
    {
        buffer.writeInt(firstRowOffset);
        // The entry count comes from the data size, not from streamOffsets or the count field.
        // setStreamOffsets must run before writing. A size of 10 gives 3 entries.
        int count = (this.getLength() - 4) / 2;
        for (int i=0; i < count; i++)
        {
            buffer.writeUnsignedShort(streamOffsets[i]);
        }
    }

    protected void readData()
    throws IOException
    {
        firstRowOffset = buffer.readInt();
        int count = (this.getLength() - 4) / 2;
        streamOffsets = new int[count];
        for (int i=0; i < count; i++)
        {
            streamOffsets[i] = buffer.readUnsignedShort();
        }
    }

    /**
     * Returns the offset to the first row in the block.
     *
     * @return the offset to first row in the block.
     */
    public int getFirstRowOffset()
    {
        return firstRowOffset;
    }

    /**
     * Sets the offset to the first row in the block.
     *
     * @param aFirstRowOffset the first row offset.
     */
    public void setFirstRowOffset(int aFirstRowOffset)
    {
        firstRowOffset = aFirstRowOffset;
    }

    /**
     * Returns the array of stream offsets.
     *
     * @return the array of stream offsets.
     */
    public int[] getStreamOffsets()
    {
        return streamOffsets;
    }

    /**
     * Sets the array of stream offsets.
     *
     * @param aStreamOffsets the array of stream offsets.
     */
    public void setStreamOffsets(int[] aStreamOffsets)
    throws IOException
    {
        // The caller's array is kept, not copied, so later changes to it are written out.
        streamOffsets = aStreamOffsets;
        this.setLength(defaultLength() + streamOffsets.length * 2);
    }

    public String toString()
    {
        StringBuffer value = new StringBuffer("First Row Offset: ");
        value.append(firstRowOffset);
        for (int i=0; i < streamOffsets.length; i++)
        {
            value.append(", Stream["+i+"] Offset: ");
            value.append(streamOffsets[i]);
        }

        return value.toString();
    }

    /**
     * Increments the count of entries.  This is used as the record is reconstructed
     * and allows the number of records to be variable until all data is added.
     *
     * @param aAdditionalEntries - the addition entries.
     */
    public void addEntries(int aAdditionalEntries)
    {
        // Only computeSize reads count. The data size is not changed here.
        count += aAdditionalEntries;
    }

    /**
     * Computes the new DataSize value.  The count of entries is factored in as well
     * as the overall record size.
     *
     * @return the size including all entries.
     */
    public int computeSize()
    {
        // For example, 5 entries give 4 + 5 × 2 = 14.
        return (defaultLength() + count * 2);
    }

}
