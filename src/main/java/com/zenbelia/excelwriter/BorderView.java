package com.zenbelia.excelwriter;

/**
* Class provides an edit view for a border.
*/
class BorderView implements Border 
{
    /**
     * Every getter and setter forwards to this applier, so changes made through the view land on
     * it directly.
     */
    protected BorderApplier delegate;

   /**
    * Constructs a new class BorderView
    */
    public BorderView(BorderApplier b) { delegate = b; }
    
    /**
     * Extracts the delegate
     */
    public BorderApplier getDelegate() {
        return delegate;
    }

    /**
     * Returns the color of the border
     */
    public Color getColor() { return delegate.getColor().toColor(); }


    /**
     * sets the color of the border
     */
    public void setColor(Color c) {
        // Only ColorImpl instances are accepted; any other Color implementation throws
        // ClassCastException here.
        delegate.setColor(((ColorImpl)c).getColor());
    }


    /**
     * Returns the style of the border.
     */
    public LineStyle getStyle() {
        return delegate.getLineStyle();
    }


    /**
     * Sets the style of the border.
     */
    public void setStyle(LineStyle s) {
        delegate.setLineStyle(s);
    }

    
    /**
     * Returns the part of the border we want to look at.
     */
    public BorderPart getBorderPart(Part part) {
        // Builds a new part border from the delegate on each call.
        return delegate.newPartBorder(part).getBorderPart();
    }
}
