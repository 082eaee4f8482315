package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Holds the FBI records used in looking for Font 
 * data. 
 */
class ElementFontBasis extends Element
{
    
    public void addChild(ElementFBI fbi)
    {
        super.addChild(fbi);
    }
    
    /**
     * Retrieve the FBI that matches the given index. Note that this
     * index is immediate -- the objects are in sequence.
     */
    public AxisScaleRecord2 getFontAt(int index)
    {
       // The index is a child position, not a font index; an out-of-range position fails in
       // getChild.
       return ((ElementFBI)this.getChild(index)).getFont();
    }
    
    /**
     * Retrieve the first FBI that matches the given font index.
     */
    public AxisScaleRecord2 findFont(int font_index) 
    {
        // A linear scan that returns the first match, so any later duplicate is never reached.
        Iterator it = childIterator();
        while (it.hasNext())
        {
            ElementFBI scan = (ElementFBI) it.next();
            if (scan.getIndex() == font_index)
                return scan.getFont();
        }
        
        // A missing font throws an exception instead of returning null.
        throw new ExcelWriterException("Missing FBI record for font " + font_index);        
    }
}
