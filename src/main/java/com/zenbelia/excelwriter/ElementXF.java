/*
 * Wraps one XF record of type 224 for indexed access, rejecting any other type on construction. It
 * reads and sets the font index and the parent XF index, where only cell XFs have a parent.
 */
package com.zenbelia.excelwriter;

class ElementXF
    extends ElementIndexedRecord implements IndexedNode, RowSource
{
    public ElementXF(RecordHeader header, int index)
    {
        super(header, index);
        // The type is checked after the super constructor, so a wrong header still throws before
        // the element is used.
        if (header.getRecordType() != 224)
            throw new ExcelWriterException("Incorrect RecordHeader type passed to ElementXF");
    }

    public ElementXF(BiffRecord record, int index)
    {
        super(record, index);
        if (record.getSid() != 224)
            throw new ExcelWriterException("Incorrect Record type passed to ElementXF");
    }

    public ElementXF(BiffRecord record)
    {
        super(record);
        if (record.getSid() != 224)
            throw new ExcelWriterException("Incorrect Record type passed to ElementXF");
    }

    private ElementXF() { }

    public CellXf getXfRecord()
    {
        return (CellXf)getRecord();
    }

    public int getFontIndex()
    {
        return getXfRecord().getFontIndex();
    }

    public void setFontIndex(int index)
    {
        getXfRecord().setFontIndex(index, false, true);
    }

    /**
     * Gets the Parent Xf's index if this is a Cell Xf. -1 if this is
     * a Style xf.
     */
    public int getXfIndex()
    {
        if (getXfRecord().isCellXf())
        {
            return getXfRecord().getParentXfIndex();
        }
        else
        {
            return -1;
        }
    }

    /**
     * A style XF ignores the call and keeps its record unchanged.
     */
    public void setXfIndex(int parentXfIndex)
    {
        if (getXfRecord().isCellXf())
        {
            getXfRecord().setParentXfIndex(parentXfIndex);
        }
    }
}
