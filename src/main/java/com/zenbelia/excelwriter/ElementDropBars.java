package com.zenbelia.excelwriter;

/**
 * Implements an ElementDropBars object, which contains a
 * list of ElementDropBar's.
 */
class ElementDropBars extends Element
{
    /**
     * Adds a drop bar to this element
     */
    public void addChild(ElementDropBar bar)
    {
        super.addChild(bar);
    }
    
    /**
     * Adds a standard dropbar element to the list.
     */
    public ElementDropBar addDropBar(boolean black)
    {
        // The new bar is built and added in one step, and it is returned so the caller can change
        // it.
        ElementDropBar newBar = ElementDropBar.createDefault(black);
        addChild(newBar);
        return newBar;
    }
    
    /**
     * Returns true if this dropbars object has bars,
     * false if not. 
     */
    public boolean hasBars()
    {
        // A list with no bars counts as having none.
        return getChildCount() != 0;
    }
    
    /**
     * Removes the existing bars. 
     */
    public void clearBars()
    {
        removeAllChildren();
    }
}
