/*
 * Holds a run of cells on one row that share a single record: a row, a first column, a last column
 * and one XfRange per cell, each pairing a style index with a raw RK word. readData and writeData
 * move these fields to and from the buffer in this order: row, first column, the six-byte entries,
 * and then the last column. setColumnEntries keeps the record length in step with the number of
 * entries. toRkRecords splits the run into one CellValueRecord per column, copying each entry's
 * style index and RK word and giving the records consecutive columns.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class MulBlankRecord
    extends BiffRecord
    implements StyleIndexHolder, CellLocation
{
    private XfRange[] mColArray;
    private int col;
    private int row;
    private int lastCol;

    MulBlankRecord(short type, int lastColNumber, long streamPos)
    {
        super(type, lastColNumber, streamPos);
    }

    protected int defaultLength()
    {
        // Six fixed bytes in total, but writeData places the last column after the entries rather
        // than beside the row and first column.
        int size = 0;

        size += 2; // field representing the row
        size += 2; // field representing the first col
        size += 2; // field representing the last col

        return size;
    }

    public BiffRecord asRecord()
    {
        return this;
    }

    public int getColumn()
    {
        return col;
    }

    public void setColumn(int first)
    {
        this.col = first;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public int getLastColumn()
    {
        return lastCol;
    }

    public void setLastColumn(int last)
    {
        this.lastCol = last;
    }

    public void assignFirstColumn(int first)
    {
        setColumn(first);
    }

    public XfRange createColumnEntry(int ixfe, int blank)
    {
        XfRange ret = new XfRange(ixfe, blank);
        return ret;
    }

    XfRange[] getColumnEntries()
    {
        return mColArray;
    }

    public void setColumnEntries(XfRange[] colArray)
    {
        this.mColArray = colArray;
        // Each entry takes six bytes, so three entries give 6 + 3 * 6 = 24. The array is stored as
        // given, and writeData later walks it, so it must not be null.
        int size = defaultLength() + colArray.length * 6;
        setLength(size);
    }

    /**
     * Indexes come back in entry order, so position i belongs to column getColumn() + i.
     */
    public int[] getStyleIndexes()
    {
        XfRange[] columns = getColumnEntries();
        int[] indexes = new int[columns.length];
        for (int i = 0; i < indexes.length; i++)
        {
            indexes[i] = columns[i].getXfIndex();
        }
        return indexes;
    }

    public void setStyleIndexes(int[] indexes)
    {
        // The indexes array must be at least as long as the entry array, or the loop runs past its
        // end.
        XfRange[] columns = getColumnEntries();
        for (int i = 0; i < columns.length; i++)
        {
            columns[i].setXfIndex(indexes[i]);
        }
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedShort(row);           // (0-2)
        super.buffer.writeUnsignedShort(col);           // (2-4)

        for (int i = 0; i < this.mColArray.length; i++)
        {
            super.buffer.writeUnsignedShort(this.mColArray[i].xfIndex);	// store the ixfe
            super.buffer.writeInt(this.mColArray[i].rkValue); // store the raw rk
        }

        super.buffer.writeUnsignedShort(lastCol);
    }

    protected void readData() throws IOException
    {
        // The row is masked to an unsigned value from 0 to 65535.
        row = super.buffer.readShort() & 0xFFFF; // (0-2)
        col = super.buffer.readShort();         // (2-4)

        int rs = this.getLength();	// record size
        // A 24-byte record gives (24 - 6) / 6 = 3 entries. The 6 removed first covers the row, the
        // first column and the last column.
        int colcount = (rs - 6) / 6; // each column entry holds a 2-byte ixfe and a 4-byte rk

        int ixfe;
        int rawRk;

        this.mColArray = new XfRange[colcount];
        for (int i = 0; i < colcount; i++)
        {
            ixfe = super.buffer.readShort();	// get the int for the ixfe and preserve it
            rawRk = super.buffer.readInt();  // get the int for the raw rk and preserve it

            this.mColArray[i] = new XfRange(ixfe, rawRk );
        }

        // The last column follows the entries, so it can only be read after the loop has consumed
        // all of them.
        lastCol = super.buffer.readShort();

    }

    public CellValueRecord[] toRkRecords()
    {
        // With first column 2 and last column 4, len is 3 and the records get columns 2, 3 and 4
        // in turn, taking entries 0 to 2. The entry array must hold at least len entries.
        int i, len = lastCol - getColumn()+1;
        int col = getColumn();
        CellValueRecord[] records = new CellValueRecord[len];
        for (i=0; i<len; i++)
        {
            // 638 is the record type of a CellValueRecord
            records[i] = (CellValueRecord)BiffRecord.create((short)638);
            records[i].setIxfe(this.mColArray[i].xfIndex);
            records[i].setRawRk(this.mColArray[i].rkValue);
            records[i].setColumn(col);
            col++;
            records[i].setRow(this.getRow());
        }

        return records;
    }
}
