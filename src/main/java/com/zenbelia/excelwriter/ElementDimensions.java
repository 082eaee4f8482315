package com.zenbelia.excelwriter;


/**
 * Element to hold the Dimensions summary of the used range of the
 * current Sheet. Contains special constructors that will marshall
 * the dimensions into the CellRangeRecord.
 */

class ElementDimensions extends RecordHandlerElement
{
    /**
     * Create an element from a streamed record origin. 
     */
    public ElementDimensions(antlr.Token ant)
    {
        // The record value is taken from the parsed node, and the node is kept as the source.
        super(((RecordHeaderWrapper)ant).getValue());
        elementRecords = (RecordHeaderWrapper)ant;
    }

    /**
     * Constructor for the BiffRecord. 
     */
    public ElementDimensions(BiffRecord rr)
    {
        super(rr);
    }
    
    /**
     * convenience method to retrieve the CellRangeRecord
     */
    public CellRangeRecord getDimensions()
    {
        return(CellRangeRecord) getRecord();
    }

    /**
     * Convenience method to set the first column and the last column
     * (stored plus one). Values of -1 are treated as 0.
     */
    public void setColumns(int first_col,int last_col)
    {
        // A value of -1 becomes 0 before it is stored.
        if (first_col == -1) first_col = 0;
        if (last_col == -1) last_col = 0;
        // The last column is stored plus one; for example last_col 3 stores 4.
        getDimensions().setLastColumn(last_col+1);
        getDimensions().setFirstColumn(first_col);
    }
    
    /**
     * Convenience method to set the first row and the last row
     * (stored plus one). Values of -1 are treated as 0.
     */
    public void setRows(int first_row,int last_row)
    {
        if (first_row == -1) first_row = 0;
        if (last_row == -1) last_row = 0;
        // The last row is stored plus one; for example (5, 2) stores 5 and 3.
        getDimensions().setLastRow(last_row+1);
        getDimensions().setFirstRow(first_row);
    }

    /**
     * Create an empty default element. Values will all be
     * set to zero.
     */
    public static ElementDimensions createDefault()
    {
        // 0x200 selects the dimensions record that the casts in this class expect.
        return new ElementDimensions(BiffRecord.create((short)0x200));
    }
}
