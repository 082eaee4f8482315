package com.zenbelia.excelwriter;

class DbCellElement extends RecordHandlerElement
{       
    public DbCellElement(DbCellRecord record)
    {
        super(record);
    }

    public DbCellRecord getRecord()
    {
        return (DbCellRecord)getRecord();
    }

    public void setStreamPosition(long position)
    {
        // The base position is set first, then the record's stored position is updated to the same
        // value.
        super.setStreamPosition(position);
        getRecord().updatePosition(position);
    }

    public void setRowIndex(long index)
    {
        // Narrows the long value to int before storing it in the record.
        getRecord().updateRowIndex((int)index);
    }

    public void setColumnIndex(int index)
    {
        getRecord().updateColumnIndex(index);
    }
}
