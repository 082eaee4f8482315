/*
 * Presents a CellFont through the Font interface. Every getter and setter forwards to the one
 * wrapped font, so a change made here lands on the same CellFont that getNativeFont returns, and
 * anyone else holding that font sees it; LegendLayout keeps one of these as its legend font.
 */
package com.zenbelia.excelwriter;

class FontWrapper implements Font {
    protected CellFont fontStyle;

    public FontWrapper( CellFont theFont ) {
        fontStyle = theFont;
    }

    public CellFont getNativeFont() {
        return fontStyle;
    }

    public boolean getBold() {
        return fontStyle.isBold();
    }
    
    public void setBold( boolean newValue ) {
        fontStyle.setBold( newValue );
    }

    public boolean getItalic() {
        return fontStyle.isItalic();
    }
    
    public void setItalic( boolean newValue ) {
        fontStyle.setItalic( newValue );
    }
    
    public boolean getStrikethrough() {
        return fontStyle.isStrikethrough();
    }
    
    public void setStrikethrough( boolean newValue ) {
        fontStyle.setStrikethrough( newValue );
    }
    
    public VerticalPosition getScriptStyle() {
        return fontStyle.getScriptStyle();
    }
        
    public void setScriptStyle( VerticalPosition newStyle ) {
        fontStyle.setScriptStyle( newStyle );
    }
        
    /**
     * The stored colour is converted with toColor on each read, so the result follows the font's
     * current colour.
     */
    public Color getColor() {
        return fontStyle.getColor().toColor();
    }
    
    public void setColor( Color newColor ) {
        // The colour must be a ColorImpl or the cast fails.
        fontStyle.setColor( ((ColorImpl)newColor).getColor() );
    }
        
    public UnderlineStyle getUnderline() {
        return fontStyle.getUnderlineStyle();
    }
    
    public void setUnderline( UnderlineStyle newStyle ) {
        fontStyle.setUnderlineStyle( newStyle );
    }

    /**
     * The name is read through getName3 but written through setName on the wrapped font.
     */
    public String getName() {
        return fontStyle.getName3();
    }

    public void setName( String newName ) {
        fontStyle.setName( newName );
    }

    /**
     * The size goes to and from the CellFont unchanged, in points as the setter's parameter
     * states.
     */
    public double getSize() {
        return fontStyle.getFontSize();
    }
 
    public void setSize( double newSizeInPts ) {
        fontStyle.setFontSize( newSizeInPts );
    }
}
