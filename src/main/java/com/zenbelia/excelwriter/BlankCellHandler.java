/*
 * Writes a cell with no content by ignoring the given value and passing only the row to the
 * owner's writeBlank.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class BlankCellHandler
    implements CellValueWriter
{
    private final RecordWriter owner;

    BlankCellHandler(RecordWriter owner)
    {
        this.owner = owner;
    }

    public int write(CellRow row, Object value) 
	throws IOException, TraceableError
    {
        return owner.writeBlank(row);
    }
}
