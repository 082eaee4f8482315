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
	 * Red is bits 16-23, green bits 8-15 and blue bits 0-7: 0xFF0000, 0xFF00 and 0xFF.
	 */
	public static final long RED_MASK = 0xFF * 0x10000;
	public static final long GREEN_MASK = 0xFF * 0x100;
	public static final long BLUE_MASK = 0xFF;
	
	public PaletteRecord(short _type, int _size, long _pos) {
		super(_type, _size, _pos);
	}

	protected int getDataSize() {
		return 2;
	}

	protected void writeData() throws IOException {
		stream.writeUInt16(colors.size());
		for(int x=0;x<colors.size();++x){
            long val=0;

            PaletteColor color=(PaletteColor)colors.get(x);
            
            // each channel: set its bits, then mask them down to the color's value
            val |= RED_MASK;
            // Red 0x12, green 0x34 and blue 0x56 give val 0x123456, and the top byte stays 0.
            val &= (((color.getRed() & 0xFF) << 16) | 0xFFFFFFFFFF00FFFFL);
            val |= GREEN_MASK;
            val &= (((color.getGreen() & 0xFF) << 8) | 0xFFFFFFFFFFFF00FFL);
            val |= BLUE_MASK;
            val &= ((color.getBlue() & 0xFF) | 0xFFFFFFFFFFFFFF00L);
            
            stream.writeUInt32(val);
		}
	}

	protected void readData() throws IOException {
		int num=stream.readUInt16();
		colors=new Vector(num);
		for(int x=0;x<num;++x){
			long val=stream.readUInt32();
			// The constructor takes arguments in the order index, blue, green, red, which reverses
			// the stored byte order.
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
	
	public void addColor(PaletteColor _color) {
		if(_color==null){
			throw new ExcelWriterException("Cannot add a null color");
		}
		// Grows the record size so that it matches the written colour count.
		setSize(getSize()+4);//there are 4 bytes in a dword
		colors.add(_color);
	}
	
	public int getColorCount() {
		return colors.size();
	}
}
