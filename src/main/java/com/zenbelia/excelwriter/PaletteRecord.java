package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Palette record: a 16-bit count followed by one 32-bit colour per entry; getDataSize starts at 2
 * and addColor adds 4 bytes for each colour.
 */
class PaletteRecord extends BiffRecord {
	private Vector colors=new Vector();
	
	/**
	 * The masks name the 0xRRGGBB layout: 0xFF0000, 0xFF00 and 0xFF. The record stores the bytes
	 * red, green, blue, so a dword read from it holds red under BLUE_MASK and blue under RED_MASK.
	 */
	public static final long RED_MASK = 0xFF * 0x10000;
	public static final long GREEN_MASK = 0xFF * 0x100;
	public static final long BLUE_MASK = 0xFF;
	
	public PaletteRecord(short _type, int _size, long _pos) {
		super(_type, _size, _pos);
	}

	protected int defaultLength() {
		return 2;
	}

	protected void writeData() throws IOException {
		buffer.writeUnsignedShort(colors.size());
		for(int x=0;x<colors.size();++x){
            long val=0;

            PaletteColor color=(PaletteColor)colors.get(x);
            
            // each channel: set its bits, then mask them down to the color's value; the file
            // holds the bytes red, green, blue, so red is the low byte of the dword.
            val |= RED_MASK;
            // Red 0x12, green 0x34 and blue 0x56 give val 0x563412, and the top byte stays 0.
            val &= (((color.getBlue() & 0xFF) << 16) | 0xFFFFFFFFFF00FFFFL);
            val |= GREEN_MASK;
            val &= (((color.getGreen() & 0xFF) << 8) | 0xFFFFFFFFFFFF00FFL);
            val |= BLUE_MASK;
            val &= ((color.getRed() & 0xFF) | 0xFFFFFFFFFFFFFF00L);
            
            buffer.writeUnsignedInt(val);
		}
	}

	protected void readData() throws IOException {
		int num=buffer.readUnsignedShort();
		colors=new Vector(num);
		for(int x=0;x<num;++x){
			long val=buffer.readUnsignedInt();
			// The low byte is red and the third byte blue.
			colors.add(new PaletteColor(x,
                                        (short)(val & BLUE_MASK),
                                        (short)((val & GREEN_MASK) >>> 8),
                                        (short)((val & RED_MASK) >>> 16)));
		}
	}
	
	public PaletteColor getColor(int _index) {
		if(_index>colors.size()){
			throw new ExcelWriterException("Invalid color index: "+_index+". Valid indices are 0-"+colors.size());
		}
		return (PaletteColor)colors.get(_index);
	}
	
	public void setColor(int _index, PaletteColor _color) {
		colors.set(_index, _color);
	}

	public void addColor(PaletteColor _color) {
		if(_color==null){
			throw new ExcelWriterException("Cannot add a null color");
		}
		// Grows the record size so that it matches the written colour count.
		setLength(getLength()+4);//there are 4 bytes in a dword
		colors.add(_color);
	}
	
	public int getColorCount() {
		return colors.size();
	}
}
