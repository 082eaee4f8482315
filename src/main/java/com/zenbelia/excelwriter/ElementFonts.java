package com.zenbelia.excelwriter;


import java.util.ArrayList;

/**
 * Aggregator for Fonts in a stream. 
 */
class ElementFonts extends IndexedElement
{

    public ElementFonts(RecordHeader rh)
    {
        super(rh);
    }
    
    public ElementFonts(antlr.Token ant)
    {
        super(((RecordHeaderWrapper)ant).getValue());
        elementRecords = (RecordHeaderWrapper)ant;
    }

    /**
     * Adds a font record to this Fonts stream.
     * The flag is set to true.
     */
    public int addRecord(RecordHeader rh)
    {
        return addFontWithFlag(rh, true);
    }

    /**
     * Adds a font record to this Fonts stream, and sets the flag
     * according to the flag argument.
     */
    public int addFontWithFlag(RecordHeader rh, boolean fontFlag)
    {
        int index = super.addRecord(rh);
        ElementIndexedRecord mine = (ElementIndexedRecord)getChild(index);
        mine.setMustBeRetained(fontFlag);
        return  index;
    }


    /**
     * Index 4 is skipped. If we have a font
     * count of greater than 3, then we must add 1 to it.
     */
    protected int getCapacity()
    {
        int fontsSize = getChildren().size();
        return adjustCount(fontsSize);
    }

    /**
     * Counts above 3 are raised by one to leave room for the unused slot 4; for example 5 fonts
     * give a capacity of 6.
     */
    protected int adjustCount(int count)
    {
        return count > 3? count+1 : count;
    }

    /**
     * Index 4 is not used, so indices above 4 are shifted down by one.
     * @param logicalIndex
     * @return actual Index in the Font map
     */
    protected int getPosition(int logicalIndex)
    {
      return toFontIndex(logicalIndex, true);
    }

    /**
     * The font at a font index; as index 4 is not used, index 5 is the fifth font in the list.
     */
    public ElementIndexedRecord getFontRecord(int fontIndex)
    {
        return getRecordAt(getPosition(fontIndex));
    }

    /**
     * Copies the font at a font index; the copy reports its own font index, which skips 4.
     */
    public ElementIndexedRecord copyRecord(int fontIndex)
    {
        ElementIndexedRecord copy = super.copyRecord(getPosition(fontIndex));
        copy.setNewIndex(adjustCount(copy.getOriginalIndex()));
        return copy;
    }

    protected int toFontIndex(int index, boolean test)
    {
        int resp = index;
        // Indices above 4 move down by one, so 5 maps to 4 while 4 and below stay the same.
        if( resp > 4 ) resp--;
        // The bound allows a value equal to the list size.
        if( test && (resp < 0 || resp > getChildren().size()) )
            throw new RuntimeException("Font index out of bounds: " + index + "-->" + resp);
        return resp;
    }

    /**
     * Kept fonts are packed and given new indices that skip slot 4. Later fonts equal to a kept
     * one share its index, and the mapping from old to new index is returned.
     */
    int[] removeUnused(boolean[] used)
    {
        // part of indexed element
        int[] was = super.reindex(used);
        
        // need to reindex the fonts        
        ArrayList next = new ArrayList();
		for(int ii = 0; ii < getChildren().size(); ii++)
		{
			ElementIndexedRecord current = (ElementIndexedRecord) getChildren().get(ii);
			if (!current.isShouldBeRemoved())
			{
			    next.add( current);
			    current.setNewIndex(
			        adjustCount(next.size() - 1));
			    for (int j = ii + 1; j < getChildren().size(); j++)
			    {
			        ElementIndexedRecord other = (ElementIndexedRecord) getChildren().get(j); 
	             	// A font already marked as a duplicate is not reassigned, so it keeps the
	             	// index of the first font it matched.
	             	if( !other.isShouldBeRemoved() && current.equals(other))
	             	{
                        other.setNewIndex(current.getNewIndex());
	             	    other.setShouldBeRemoved(true);	             	    
	             	}	             	
			    }			    
			}
		}
		
		// now we have to adjust the references to the new indices
        for (int ii = 0; ii < was.length; ii++)
        {
            // An entry of -1 has no mapping and stays -1.
            if (was[ii] != -1)
                was[ii] = ((ElementIndexedRecord)getChildren().get(was[ii])).getNewIndex();
        }
		
        // remove them, and add the new ones
        replaceChildren( next);
		
		return was;
    }
}
