/*
 * Gives cell records one fixed layout inside their data buffer: the row at byte offset 0, the
 * column at 2 and the style index (ixfe) at 4, each an unsigned short. The constructor sizes the
 * buffer to the record length, and every accessor reads or writes the buffer directly, so
 * writeData and readData have nothing to do. Each accessor moves the buffer position before its
 * read or write, so the getters and setters may be called in any order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * These records represent "cells" in the worksheet. A cell is the intersection of a row and column, and can
 * optionally contain either a primitive value, or an expression.
 */
abstract class AbstractCellRecord extends BiffRecord implements CellLocation
{
    protected void prepare() {};

    public void prepareWrite() throws IOException {}

    public void afterRead() throws IOException {}

    protected void clearBuffer() {}

    public AbstractCellRecord(short type_, int size_, long pos_)
    {
        super(type_, size_, pos_);
        // store internal values in buffer
        buffer = new DataBuffer(length);
        buffer.skip(length);
        buffer.setPosition(0);
    } 

    protected void writeData() throws IOException { /* do nothing */ }
    protected void readData() throws IOException { /* do nothing */ }

    /*
     * Common to all cell records
     */

    public int getRow()
    {
        buffer.setPosition(0);
        return buffer.readUnsignedShort();
    }

    public void setRow(int value)
    {
        buffer.setPosition(0);
        buffer.writeUnsignedShort(value);
    }

    public int getColumn()
    {
        buffer.setPosition(2);
        return buffer.readUnsignedShort(); 
    }

    public void setColumn(int value)
    {
        buffer.setPosition(2);
        buffer.writeUnsignedShort(value);
 
   }

    public int getIxfe()
    {
        buffer.setPosition(4);
        return buffer.readUnsignedShort();
    }

    public void setIxfe(int value)
    {
        buffer.setPosition(4);
        buffer.writeUnsignedShort(value);
    }

    /**
     * Builds "method: Cell reference is 'B3': message", so every error names the cell it came
     * from.
     */
    protected String formatError(String methodName, String message)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(methodName);
        buf.append(": ");
        buf.append("Cell reference is '");
        buf.append(getCellReference());
        buf.append("': ");
        buf.append(message);
        return buf.toString();
    }

    public String getCellReference()
    {
        int col = getColumn();
        int row = getRow();
        StringBuffer cellRef = new StringBuffer();
        // Column 0 to 25 gives one letter. Above that, the first letter is col/26 + 64 and the
        // second is col%26 + 65. For example, column 27 at row 4 gives 'A' then 'B', so the result
        // is "AB5". Column 26 gives "AA". The row is stored 0-based, hence row + 1.
        if ((col / 26) > 0)
            cellRef.append("").append((char)((col / 26) + 64)).append((char)((col % 26) + 65)).append(row + 1);
        else
            cellRef.append("").append((char)((col % 26) + 65)).append(row + 1);

        return cellRef.toString();
    }

    public BiffRecord asRecord()
    {
        return this;
    }

    /**
     * The row, column and style index from the buffer are added as attributes before the base
     * record writes its own output.
     */
    public void dump(XmlBuilder xml)
    {
        xml.addAttribute("row", getRow());
        xml.addAttribute("column", getColumn());
        xml.addAttribute("ixfe", getIxfe());

        super.dump(xml);
    }
}
