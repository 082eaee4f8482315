/*
 * Wraps a record as an indexed node whose index is the record's cross value.
 */
package com.zenbelia.excelwriter;


/**
 * Element wrapping an FBI record, indexed by its font.
 */
class ElementFBI extends RecordHandlerElement implements IndexedNode
{
    public ElementFBI(RecordHeader rh)
    {
        super(rh);
    }
    
    public ElementFBI()
    {
    }
    
    public ElementFBI(BiffRecord rr)
    {
        super(rr);
    }
    
    public ElementFBI(antlr.Token ant)
    {
        super(ant);
    }
    
    public AxisScaleRecord2 getFont()
    {
        return (AxisScaleRecord2)getRecord();
    }
    
    /**
     * The index lives inside the record, so setIndex changes the record's data rather than a
     * separate field.
     */
    public int getIndex()
    {
        return getFont().getCrossValue();
    }
    
    public void setIndex(int index)
    {
        getFont().setCrossValue(index);
    }
}
