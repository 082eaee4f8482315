/*
 * Lays out a block of rows and then writes it. updateOffsets must run before write: it places each
 * row's cell records after all the row records and stores per-row distances in the DbCell record.
 * write then emits the cells in that same order, followed by the DbCell record. The rows list must
 * be non-empty, because offsets start from the first row.
 */
package com.zenbelia.excelwriter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

class RowBlock
{
    private DbCellElement cellElement;
    private ArrayList rows;

    public RowBlock(DbCellElement cellElement, ArrayList rows)
    {
        this.rows = rows;
        this.cellElement = cellElement;
    }

    public void updateOffsets()
    {
        //        get overall size of row blocks
        int clen = computeRowsSize() + (int)((ElementRow)rows.get(0)).getOffset();
        int[] rowOffsets = new int[rows.size()];
        ElementRow prow = (ElementRow)rows.get(0);
        // The first distance is measured from the end of the first row record: 100+16+4=120, so
        // rowOffsets[0]=20.
        int rcl = (int)prow.getOffset() + prow.getRowRecord().getLength() + 4;
        try
        {
            for (int i = 0; i < rows.size(); i++)
            {
                // Each later distance runs from the previous row's first cell. If row 0's cells
                // take 30 bytes, rowOffsets[1]=170-140=30.
                rowOffsets[i] = (int)(clen - rcl);
                rcl = clen;
                Iterator values = ((ElementRow)rows.get(i)).cellIterator();
                while (values.hasNext())
                {
                    RecordHandlerElement record = (RecordHandlerElement)values.next();
                    record.setOffset((long)clen);
                    clen += record.getSize();
                }
            }
            cellElement.getDbCellRecord().setStreamOffsets(rowOffsets);
        } catch (Exception e)
        {
            throw new ExcelWriterException("Failed to write Cell", e);
        }
    }

    private int computeRowsSize()
    {
        int i = 0;
        for (Iterator j = rows.iterator(); j.hasNext(); )
        {
            ElementRow r = (ElementRow)j.next();
            i += r.getRowRecord().getLength();
            i += 4; //record header overhead
        }
        return i;
    }

    public void write(OutputStream os)
    {
        try
        {
            for (int i = 0; i < rows.size(); i++)
            {
                Iterator values = ((ElementRow)rows.get(i)).cellIterator();
                while (values.hasNext())
                {
                    ElementCellRecord record = (ElementCellRecord)values.next();
                    record.getRecord();
                    record.write(os);
                }
            }
            // The DbCell record comes after all cells, matching the layout assumed by
            // updateOffsets.
            cellElement.write(os);
        } catch (Exception e)
        {
            throw new ExcelWriterException("Failed to write Cell", e);
        }
    }

    public DbCellElement getCellElement()
    {
        return cellElement;
    }

    public ElementRow[] getRows()
    {
        int size = rows.size();

        ElementRow[] rowArray = new ElementRow[size];

        for (int i = 0; i < size; i++)
        {
            rowArray[i] = (ElementRow)rows.get(i);
        }

        return rowArray;
    }
}
