package com.zenbelia.excelwriter;

class DbCellElement extends RecordHandlerElement
{       
    public DbCellElement(DbCellRecord record)
    {
        super(record);
    }

    public DbCellRecord getDbCellRecord()
    {
        return (DbCellRecord)getRecord();
    }

    public void setStreamPosition(long position)
    {
        // The base position is set first, then the record's stored position is updated to the same
        // value.
        super.setOffset(position);
        getDbCellRecord().setStreamPosition(position);
    }

    public void setRowIndex(long index)
    {
        // Narrows the long value to int before adding that many entries to the record.
        getDbCellRecord().addEntries((int)index);
    }

    public void setColumnIndex(int index)
    {
        getDbCellRecord().setFirstRowOffset(index);
    }
}
