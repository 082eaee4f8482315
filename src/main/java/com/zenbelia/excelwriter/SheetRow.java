/*
 * Holds one sheet row's state: its index, its RowRecord, a boolean flag, and the records added to
 * it, which getRecords enumerates in the order addRecord received them.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

class SheetRow
{
    private int index;
    private Vector records;
    private RowRecord stream;
    /**
     * Starts false, and only setFlag changes it.
     */
    private boolean flag = false;

    /**
     * Constructs a SheetRow object.
     */
    SheetRow()
    {
        // -1 marks a row whose index has not been set yet; setIndex replaces it.
        index = -1;
        records = new Vector();
    }

    public void setStream(RowRecord aStream)
    {
        stream = aStream;
    }

    public void setIndex(int aIndex)
    {
        index = aIndex;
    }

    public void setFlag(boolean aFlag)
    {
        flag = aFlag;
    }

    public boolean isFlag()
    {
        return flag;
    }

    public int getIndex()
    {
        return index;
    }

    public RowRecord getStream()
    {
        return stream;
    }

    public void addRecord(BiffRecord aRecord)
    {
        records.addElement(aRecord);
    }

    public int getRecordCount()
    {
        return records.size();
    }

    public Enumeration getRecords()
    {
        return records.elements();
    }
}
