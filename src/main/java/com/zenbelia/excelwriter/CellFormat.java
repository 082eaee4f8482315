/*
 * Holds the fields of one font record and moves them to and from the buffer inherited from
 * BiffRecord. writeData and readData handle the fixed fields in the same order, and the font name
 * comes last. Setters keep numeric values inside the range of their binary field. The style flags
 * share one options word, set and tested through BitUtils.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class CellFormat extends BiffRecord 
{
    /**
     * Kept as an int so the full unsigned 16-bit range read by readUnsignedShort fits without
     * turning negative.
     */
    private int    height;
    /**
     * Raw flag word, read and written as a signed short, so a value with the top bit set
     * round-trips unchanged.
     */
    private short  options;
    private static short HIDDEN_FLAG         = 1;
    private static short ITALIC_FLAG         = 2;
    private static short UNUSED_FLAG         = 4;
    private static short STRIKEOUT_FLAG      = 8;
    private static short OUTLINE_FLAG        = 16;
    private static short SHADOW_FLAG         = 32;
    /**
     * Two-bit field covering bits 6 and 7, so 64 + 128 = 192.
     */
    private static short CONDENSE_EXTEND_MASK= 64 + 128;
    /**
     * Covers bits 8 to 15: 256 + ... + 16384 = 32512, and adding Short.MIN_VALUE (-32768) gives
     * -256, which as a short is 0xFF00.
     */
    private static short RESERVED_MASK       = (short)(256 + 512 + 1024 + 2048 + 4096 + 8192 + 16384 + (int)Short.MIN_VALUE);
    
    private int    colorIndex;
    private int    boldWeight;
    private int    verticalPosition;
    private short  underlineStyle;
    private byte   fontFamily;
    private short  charset;
    private short  codePage;
    
    /**
     * String: Name of the font
     */
    private String fontName = "";


    public CellFormat(short id, int size, long filePosition) 
    {
        super(id, size, filePosition);
    }
    
    protected int defaultLength() 
    {
        return (short)16;
    }
    
    protected void writeData() throws IOException 
    {
        super.buffer.writeUnsignedShort(height);
        super.buffer.writeShort(options);
        super.buffer.writeUnsignedShort(colorIndex);
        super.buffer.writeUnsignedShort(boldWeight);    
        super.buffer.writeUnsignedShort(verticalPosition);
        super.buffer.writeUnsignedByte(underlineStyle);
        super.buffer.writeByte(fontFamily);
        super.buffer.writeUnsignedByte(charset);
        super.buffer.writeUnsignedByte(codePage);
        // The name goes last, after the fixed fields, because readData reads it only after all of
        // them.
        writeString(fontName, true, false);
    }
    
    protected void readData() throws IOException 
    {
        height           = super.buffer.readUnsignedShort();
        options          = super.buffer.readShort();
        colorIndex       = super.buffer.readUnsignedShort();
        boldWeight       = super.buffer.readUnsignedShort();
        verticalPosition = super.buffer.readUnsignedShort();
        underlineStyle   = super.buffer.readUnsignedByte();
        fontFamily       = super.buffer.readByte();
        charset          = super.buffer.readUnsignedByte();
        codePage         = super.buffer.readUnsignedByte();
        // the name length precedes the font name
        setFontName(readString((int)super.buffer.readUnsignedByte()));
    }
    
    public int getHeight() 
    {
        return height;
    }
    
    /**
     * Clamps to 0..65535 so the unsigned 16-bit write in writeData can hold the value: 70000
     * becomes 65535, and -5 becomes 0.
     */
    public void setHeight(int height) 
    {
        if (height > 0xFFFF)
            height = (int)0xFFFF;
        if (height < 0)
            height = 0;
        this.height = height;
    }
    
    public void setItalic(boolean italic) 
    {
        // BitUtils.setFlag returns the updated word, which is stored back. The other flag setters
        // and testers work the same way on the same options word.
        options = BitUtils.setFlag(italic, options, ITALIC_FLAG);
    }
    
    public boolean isItalic() 
    {
        return BitUtils.testFlag(options, ITALIC_FLAG);
    }
    
    public void setStrikeout(boolean strike) 
    {
        options = BitUtils.setFlag(strike, options, STRIKEOUT_FLAG);
    }
    
    public boolean isStrikeout() 
    {
        return BitUtils.testFlag(options, STRIKEOUT_FLAG);
    }
    
    public void setOutline(boolean outline) 
    {
        options = BitUtils.setFlag(outline, options, OUTLINE_FLAG);
    }
    
    public boolean isOutline() 
    {
        return BitUtils.testFlag(options, OUTLINE_FLAG);
    }
     
    public void setShadow(boolean shadow) 
    {
        options = BitUtils.setFlag(shadow, options, SHADOW_FLAG);
    }
    
    public boolean isShadow() 
    {
        return BitUtils.testFlag(options, SHADOW_FLAG);
    }
    
    public int getColorIndex() 
    {
        return colorIndex;
    }
    
    /**
     * Same 0..65535 clamp as setHeight, for the same unsigned 16-bit write.
     */
    public void setColorIndex(int colorIndex) 
    {
        if (colorIndex > 0xFFFF)
            colorIndex = (int)0xFFFF;
        if (colorIndex < 0)
            colorIndex = 0;    
        this.colorIndex = colorIndex;
    }
    
    public int getBoldWeight() 
    {
        return boldWeight;
    }
    
    /**
     * Clamps to 100..1000: 50 is stored as 100, and 1200 as 1000.
     */
    public void setBoldWeight(int boldWeight) 
    {
        if (boldWeight < 100)
            this.boldWeight = 100;
        else if (boldWeight > 1000)
            this.boldWeight = 1000;
        else
            this.boldWeight = boldWeight;
    }
    
    /**
     * Writes boldWeight directly and overwrites any custom weight, so setBold(false) after
     * setBoldWeight(900) leaves 400.
     */
    public void setBold(boolean bold) 
    {
        if (bold)
            boldWeight = 700;// 0x2bc
        else
            boldWeight = 400;// 0x190
    }
    
    public boolean isBold() 
    {
        // A threshold rather than equality, so a weight of 800 or 1000 from setBoldWeight also
        // reads as bold.
        return boldWeight >= 700;// 0x2bc
    }
    
    public void setVerticalPosition(Font.VerticalPosition verticalPosition) 
    {
        this.verticalPosition = verticalPosition.getValue();
    }
    
    public Font.VerticalPosition getVerticalPosition() 
    {
        return Font.VerticalPosition.findByValue(verticalPosition);
    }
    
    public void setUnderlineStyle(Font.UnderlineStyle underlineStyle) 
    {
        // Stored as a short but written as one unsigned byte, so only the low 8 bits of the enum
        // value reach the output.
        this.underlineStyle = (short)underlineStyle.getValue();
    }
    
    public Font.UnderlineStyle getUnderlineStyle() 
    {
        return (Font.UnderlineStyle)Font.UnderlineStyle.findByValue(underlineStyle);
    }
    
    public short getCharset() 
    {
        return charset;
    }
    
    public void setCharset(short charset) 
    {
        this.charset = charset;
    }
    
    public short getCodePage() 
    {
        return codePage;
    }
    
    public void setCodePage(short codePage) 
    {
        this.codePage = codePage;
    }

    
    public String getFontName() 
    {
        return fontName;
    }
    
    /**
     * readData goes through this setter rather than assigning the field, because addStringSize
     * must also see every new name.
     */
    public void setFontName(String fontName) 
    {
        this.fontName = fontName;
        addStringSize(this.fontName, false);
    }
    
    public void dump(XmlBuilder parent) 
    {
        super.dump(parent);
    }

}
