package com.zenbelia.excelwriter;

/**
 * Interface for records that represent a cell location. This is implemented by the
 * records that represent values in a row/column of the worksheet.
 */
interface CellLocation
{
    /**
     * Row and column positions of a cell-like record.
     */
    public int getRow();
    public void setRow(int row);
    public int getColumn();
    public void setColumn(int column);

    /**
     * Returns this cell location as a BIFF record.
     */
    public BiffRecord asRecord();
}
