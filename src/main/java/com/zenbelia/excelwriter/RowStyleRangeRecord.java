/*
 * Represents a record that gives style indexes for a run of columns in one row. Its layout is row,
 * first column, one style index per column, then last column, all unsigned shorts. The row and
 * first column are exposed as a cell location, and createCells expands the record into one record
 * of type 513 per column, each carrying its own style index.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class RowStyleRangeRecord extends BiffRecord implements StyleIndexHolder, CellLocation
{
    private int[] styleIndexes;
    private int lastColumn;
    private int firstColumn;
    private int row;

    RowStyleRangeRecord(short type, int length, long offset)
    {
        super(type, length, offset);
    }

    public BiffRecord asRecord()
    {
        return this;
    }

    public int getColumn()
    {
        return firstColumn;
    }

    public void setColumn(int column)
    {
        this.firstColumn = column;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    /**
     * The 6 bytes cover row, first column and last column. The style indexes add 2 bytes each.
     */
    protected int defaultLength()
    {
        // Row, FirstColumn, LastColumn, [Style Index...]
        return 6;
    }

    public int getLastColumn()
    {
        return lastColumn;
    }

    public void setLastColumn(int lastColumn)
    {
        this.lastColumn = lastColumn;
    }

    public int[] getStyleIndexes()
    {
        return this.styleIndexes;
    }

    public void setStyleIndexes(int[] styleIndexes)
    {
        this.styleIndexes = styleIndexes;
        // Keeps the record length in step with the array: three indexes give 6 + 3 × 2 = 12 bytes.
        setLength(defaultLength() + (styleIndexes.length * 2));
    }

    protected void writeData() throws IOException
    {
        // The indexes are written between the first and last column, matching the order readData
        // expects.
        buffer.writeUnsignedShort(row);
        buffer.writeUnsignedShort(firstColumn);
        for (int i = 0; i < styleIndexes.length; i++)
        {
            buffer.writeUnsignedShort(styleIndexes[i]);
        }
        buffer.writeUnsignedShort(lastColumn);
    }

    protected void readData() throws IOException
    {
        row = buffer.readUnsignedShort();
        firstColumn = buffer.readUnsignedShort();

        // The index count comes from the length: a 12-byte record holds (12 − 6) / 2 = 3 indexes.
        int sectionCount = (getLength() - 6) / 2;
        styleIndexes = new int[sectionCount];
        for (int i = 0; i < sectionCount; i++)
        {
            styleIndexes[i] = buffer.readUnsignedShort();
        }
        lastColumn = buffer.readUnsignedShort();
    }

    public SixByteRecord[] createCells()
    {
        // One cell per column from first to last inclusive. Columns 2 to 4 give 3 cells, and cell
        // i takes styleIndexes[i], so the array must hold at least that many entries.
        int cellCount = lastColumn - this.getColumn() + 1;
        int currentColumn = this.getColumn();
        SixByteRecord[] cells = new SixByteRecord[cellCount];
        for (int i = 0; i < cellCount; i++, currentColumn++)
        {
            cells[i] = (SixByteRecord)BiffRecord.create((short) 513);
            cells[i].setIxfe(styleIndexes[i]);
            cells[i].setColumn(currentColumn);
            cells[i].setRow(getRow());
        }

        return cells;
    }

    public void writeXml(XmlBuilder xml)
    {
        xml.addAttribute("row", getRow());
        xml.addAttribute("column", getColumn());
        xml.addAttribute("colLast", getLastColumn());

        int[] styleIndexes = getStyleIndexes();

        for (int i = 0; i < styleIndexes.length; i++)
        {
            // Attribute names use the absolute column, so index 0 of a run starting at column 2 is
            // written as "style2".
            xml.addAttribute("style" + (i + getColumn()), styleIndexes[i]);
        }

        xml.addText(hexDump());
    }
}
