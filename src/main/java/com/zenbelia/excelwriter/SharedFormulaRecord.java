package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * SHRFMLA record: a formula shared by the cells of a range. The range (first and last row, first
 * and last column), a reserved byte, the use count and the formula tokens, then array constant
 * data to the end of the record.
 */
class SharedFormulaRecord extends BiffRecord
{
    private int rowFirst;
    private int rowLast;
    private short colFirst;
    private short colLast;
    /**
     * Not interpreted. It is kept as read and written back unchanged.
     */
    private byte reserved;
    private short useCount;
    private byte[] formula = new byte[0];
    private byte[] tail = new byte[0];

    public SharedFormulaRecord(short sid, int length, long streamPosition)
    {
        super(sid, length, streamPosition);
    }

    /**
     * The fixed part ahead of the formula tokens: 2 + 2 + 1 + 1 + 1 + 1 + 2 = 10 bytes, matching
     * the fields writeData writes before the formula.
     */
    protected int defaultLength()
    {
        return 10;
    }

    /**
     * The write order must mirror readData field for field, or a record read and written again
     * would shift.
     */
    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(rowFirst);
        buffer.writeUnsignedShort(rowLast);
        buffer.writeUnsignedByte(colFirst);
        buffer.writeUnsignedByte(colLast);
        buffer.writeByte(reserved);
        buffer.writeUnsignedByte(useCount);
        // The length comes from the array, so it always matches the bytes written next.
        buffer.writeUnsignedShort(formula.length);
        buffer.writeBytes(formula);
        buffer.writeBytes(tail);
    }

    protected void readData() throws IOException
    {
        rowFirst = buffer.readUnsignedShort();
        rowLast = buffer.readUnsignedShort();
        colFirst = buffer.readUnsignedByte();
        colLast = buffer.readUnsignedByte();
        reserved = buffer.readByte();
        useCount = buffer.readUnsignedByte();
        formula = new byte[buffer.readUnsignedShort()];
        buffer.readBytes(formula, 0, formula.length);
        // Whatever follows the formula up to the record length becomes the tail. For example,
        // length 30 with a 12-byte formula leaves 30 - 10 - 12 = 8 bytes. A length below 10 plus
        // the formula size gives a negative size and a NegativeArraySizeException.
        tail = new byte[getLength() - defaultLength() - formula.length];
        buffer.readBytes(tail, 0, tail.length);
    }

    public int getRowFirst()
    {
        return rowFirst;
    }

    public void setRowLast(int rowLast)
    {
        this.rowLast = rowLast;
    }

    public int getColFirst()
    {
        return colFirst;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it change what writeData writes.
     */
    public byte[] getFormulaBytes()
    {
        return formula;
    }
}
