package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Has a fixed 16-byte part of four ints, then one 4-byte DBCell offset per entry. The data size
 * must stay 16 + 4 × offsets.
 */
class IndexRecord extends BiffRecord
{
    private int reserved1;
    private int firstRow;
    private int lastRow;
    private int reserved2;
    private Vector dbCellOffsets = new Vector();

    public String describe()
    {
        StringBuffer desc = new StringBuffer(this.toString());
        desc.append(" First Row: ");
        desc.append(firstRow);
        desc.append(", Last Row: ");
        desc.append(lastRow);
        for (int i=0; i < dbCellOffsets.size(); i++)
        {
            desc.append(", DBCell["+i+"]: ");
            desc.append(dbCellOffsets.elementAt(i));
        }

        return desc.toString();
    }

    public String toString()
    {
        return "Index";
    }

    /**
     * Constructs an IndexRecord object.
     *
     * @param aType the type of the record.
     * @param aLength the length of the buffer.
     * @param aStart the starting position of the record buffer.
     */
    protected IndexRecord(short aType, int aLength, long aStart)
    {
        super(aType, aLength, aStart);
    }

    protected int defaultLength()
    {
        return 16;
    }

    protected void writeData()
    throws IOException
    {
        // Reserved fields are always written as zero. Values read into reserved1 and reserved2 are
        // not written back.
        super.buffer.writeInt(0);
        super.buffer.writeInt(firstRow);
        super.buffer.writeInt(lastRow);
        super.buffer.writeInt(0);
        for (int i=0; i < dbCellOffsets.size(); i++)
        {
            super.buffer.writeInt(((Integer)dbCellOffsets.elementAt(i)).intValue());
        }
    }

    protected void readData()
    throws IOException
    {
        reserved1 = super.buffer.readInt();
        firstRow = super.buffer.readInt();
        lastRow = super.buffer.readInt();
        reserved2 = super.buffer.readInt();
        // The number of offsets follows from the data size, e.g. 28 bytes gives (28 − 16) / 4 = 3.
        int count = (this.getDataSize() - 16) / 4;
        Integer dd = null;
        dbCellOffsets = new Vector();
        for (int i=0; i < count; i++)
        {
            dd = new Integer(super.buffer.readInt());
            dbCellOffsets.addElement(dd);
        }
    }

    /**
     * Returns the index of the first row in .xls file.
     *
     * @return the index of the first row in .xls file.
     */
    public int getFirstRow()
    {
        return firstRow;
    }

    /**
     * Returns the index of the last row + 1 in .xls file.
     *
     * @return the index of the last row + 1 in .xls file.
     */
    public int getLastRow()
    {
        return lastRow;
    }

    /**
     * Sets the first row index in .xls file.
     *
     * @param aIndex the first row index in .xls file.
     */
    public void setFirstRow(int aIndex)
    {
        firstRow = aIndex;
    }

    /**
     * Sets the last row + 1 index in .xls file.
     *
     * @param aIndex the last row + 1 index in .xls file.
     */
    public void setLastRow(int aIndex)
    {
        lastRow = aIndex;
    }

    /**
     * Returns the array containing the offsets to the DbCell records for each
     * block in the sheet.
     *
     * @return the array of offsets.
     */
    public int[] getDbCellOffsets()
    {
        // Returns a fresh array, so changing it leaves the record unchanged.
        int[] value = new int[ dbCellOffsets.size() ];
        for (int i=0; i < value.length; i++)
        {
            value[i] = ((Integer)dbCellOffsets.elementAt(i)).intValue();
        }

        return value;
    }

    /**
     * Sets the array containing the offsets to the DbCell records for each
     * block in the sheet.
     *
     * @param aOffsets - the array of offsets.
     */
    public void setDbCellOffsets(int[] aOffsets)
    {
        // Replaces the list rather than appending to it.
        dbCellOffsets.removeAllElements();
        for (int i=0; i < aOffsets.length; i++)
        {
            dbCellOffsets.addElement(new Integer(aOffsets[i]));
        }
        // Keeps the data size in step with the list, e.g. two offsets give 24.
        this.setDataSize(defaultLength() + dbCellOffsets.size() * 4);
    }

    protected void setDataSize(int aSize)
    {
        super.setLength(aSize);
    }

    public int getDataSize()
    {
        return super.getLength();
    }

    public void addDbCellOffset(int aOffset) {
		dbCellOffsets.add(new Integer(aOffset));
        this.setDataSize(defaultLength() + dbCellOffsets.size() * 4);
    }
}
