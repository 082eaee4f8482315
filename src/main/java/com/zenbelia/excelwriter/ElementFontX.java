package com.zenbelia.excelwriter;


import java.io.IOException;
import java.io.OutputStream;

/**
 * Encapsulates the FontX record, or an empty placeholder
 * that writes nothing. 
 */
class ElementFontX extends RecordHandlerElement implements IndexedNode
{
    /**
     * True if this record should return itself as an empty
     * (but not null) record. 
     */
    private boolean placeholder = false;
    
    /**
     * A placeholder has no record: it reports index 0, size 0 and empty, writes nothing, and
     * ignores setIndex.
     */
    public ElementFontX(boolean usePlaceholder)
    {
        super();
        placeholder = usePlaceholder;
    }
    
    public ElementFontX(RecordHeader rh)
    {
        super(rh);
    }
    
    public ElementFontX()
    {
    }
    
    public ElementFontX(BiffRecord rr)
    {
        super(rr);
    }
    
    public ElementFontX(antlr.Token ant)
    {
        super(ant);
    }

    public int getIndex()
    {
        if (!placeholder)
            return ((SeriesIndexRecord)getRecord()).getSeriesIndex();
        else
            return 0;
    }
    
    public void setIndex(int index)
    {
        if (!placeholder)
            ((SeriesIndexRecord)getRecord()).setSeriesIndex(index);
    }
    
    /**
     * The underlying record type is always FontX (0x1026).
     */
    public short getRecordType()
    {
        // The type is fixed so a placeholder still reports FontX.
        return 0x1026;
    }

    /**
     * Is this object a placeholder?
     */
    public boolean isPlaceholder()
    {
        return placeholder;
    }
    
    public int getSize()
    {
        if (placeholder)
            return 0;
        else
            return super.getSize();
    }
    
    public void prepare()
    {
        if (!placeholder)
            super.loadRecord();
    }
    
    public boolean isEmpty()
    {
        if (placeholder)
            return true;
        else
            return super.isEmpty();
    }
    
    public void write(OutputStream out) throws IOException
    {
        if (!placeholder)
            super.write(out);
    }
    
    public String toString()
    {
        if (placeholder)
            return "FontX Placeholder";
        else
            return super.toString();
    }
}
