/*
 * Edits one font record taken from an indexed record and tracks which attributes were set. Each
 * setter writes the cached record and marks that attribute's bit in modifiedFlags. When the font
 * was built with a cell format whose xf is a style xf, the setter also writes the font record of
 * every child xf, found through the fonts table. copyAttributesFrom reads another font's flags and
 * replays only the attributes that font marked. FontFlag supplies the bit values and keeps a
 * static lookup table of them.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;
import java.util.Iterator;

class CellFont implements Cloneable {
	/**
	 * The font record is fetched from this indexed record once, and its index is taken from it
	 * too.
	 */
	private ElementIndexedRecord record = null;
	private FormatContext workbook = null;
	private CellFormat fontRecord = null;
	/**
	 * The xf and fonts fields stay null when the two-argument constructor is used, and then no
	 * change is passed on to child xfs.
	 */
	private CellFormat2 xf = null;
	private ElementFonts fonts = null;
	private long modifiedFlags;
	private FontWrapper fontAdapter;
	
	/**
	 * Any failure from getRecord or from the cast to CellFormat becomes a RuntimeException, and
	 * the original exception is not kept as its cause.
	 */
	public CellFont(ElementIndexedRecord record, FormatContext workbook) {
		this.record = record;
		this.workbook = workbook;
		try {
			fontRecord = (CellFormat)record.getRecord();
		} catch (Exception e) {
			throw new RuntimeException("Unable to get font record");
		}
	}
	
	public CellFont(ElementIndexedRecord record, FormatContext workbook, ElementFonts fonts, CellFormat2 xf) {
		this(record, workbook);
		this.xf = xf;
		this.fonts = fonts;
	}
	
	/**
	 * A shallow copy shares the same record, font record, flags value and cached wrapper with the
	 * source, so edits made through one copy show in the other.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();//just a shallow copy.
	}
	
	/**
	 * Index of the font record in the font table.
	 */
	public int getIndex() {
		return record.getIndex();
	}
	
	/**
	 * The wrapper is built on the first call and cached, so every later call returns the same
	 * instance.
	 */
	public Font getFont() {
		if (fontAdapter==null) {
			fontAdapter=new FontWrapper(this);
		}
		return fontAdapter;
	}
	
	/** Sets whether this font is bold */
	public void setBold(boolean _value) {
		fontRecord.setBold(_value);
		// The flag is marked even when the value written equals the current one, so
		// copyAttributesFrom will later copy it.
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.BOLD.getOrdinal());
		// Only a style xf passes the change on. The new value is written into the font record of
		// each child xf, looked up by that child's font index.
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setBold(_value);
				}
			}
		}
	}
	
	/** Returns whether this font is bold */
	public boolean isBold() {
		return fontRecord.isBold();
	}
	
	/** Sets whether this font is italic */
	public void setItalic(boolean _value) {
		fontRecord.setItalic(_value);
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.ITALIC.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setItalic(_value);
				}
			}
		}
	}
	
	/** Returns whether this font is italic */
	public boolean isItalic() {
		return fontRecord.isItalic();
	}
	
		
	/** Sets whether this font is strikethough */
	public void setStrikethrough(boolean _value) {
		fontRecord.setStrikeout(_value);
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.STRIKETHROUGH.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setStrikeout(_value);
				}
			}
		}
	}
	
	/** Returns whether this font is strikethough*/
	public boolean isStrikethrough() {
		return fontRecord.isStrikeout();
	}
 
	/** Sets the font name */
	public void setName(String _value) {
		fontRecord.setFontName(_value);
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.NAME.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setFontName(_value);
				}
			}
		}
	}
	
	/** Return the font size in points */
	public double getFontSize() {
		// Height is held in twentieths of a point, so a stored 240 reads as 12.0.
		return fontRecord.getHeight()/20.0;
	}

	/**
	 * Set the font size in points 
	 * @param points Font size in points
	 */
	public void setFontSize(double points) {
		// Multiplying by 20 and casting truncates: 10.33 points becomes 206.6, which is stored as
		// 206 and reads back as 10.3.
		fontRecord.setHeight((int)(points*20.0));
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.SIZE.getOrdinal());
		if (xf != null && xf.getXf().isStyleXf()) {
			Iterator iter = xf.getXf().childIterator();
			while (iter.hasNext()) {
				CellXf child = (CellXf)iter.next();
				CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
				font.setHeight((int)(points*20.0));
			}
		}
	}
	
	/** Return the font name */
	public String getName3() {
		// Returns the name stored in the cached record, and copyAttributesFrom uses it to copy the
		// name.
		return fontRecord.getFontName();
	}
	
	/** Returns the underline style of this font */
	public Font.UnderlineStyle getUnderlineStyle() {
		return  fontRecord.getUnderlineStyle();
	}

	public void setUnderlineStyle(Font.UnderlineStyle _value) {
		fontRecord.setUnderlineStyle(_value);
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.UNDERLINE.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setUnderlineStyle(_value);
				}
			}
		}
	}
	
	/** Returns the script style (vertical position) of this font */
	public Font.VerticalPosition getScriptStyle() {
			return  fontRecord.getVerticalPosition();
	}

	public void setScriptStyle(Font.VerticalPosition _value) {
		fontRecord.setVerticalPosition(_value);
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.SCRIPT_STYLE.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setVerticalPosition(_value);
				}
			}
		}
	}
	/** Sets the font charset */
	public void setCharset(int charset) {
		// Only the low byte is kept: 300 becomes 44, and 200 stays 200.
		fontRecord.setCharset((short)(charset & 0xFF));
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.CHARSET.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setCharset((short)(charset & 0xFF));
				}
			}
		}
	}
	
	/** Return the font charset */
	public int getCharset() {
		return fontRecord.getCharset();
	}
	
	/** Get charset from source record */
	public int getRecordCharset() {
		// Fetches the record again through the indexed record instead of using the cached font
		// record.
		return ((CellFormat) record.getRecord()).getCharset();
	}

	/** Sets the font colour */
	public void setColor(Color2 _value) {
		// Only the color's index is stored, and getColor turns that index back into an object
		// through the workbook.
		fontRecord.setColorIndex(_value.getIndex());
		modifiedFlags = BitUtils.setFlag(true, modifiedFlags, FontFlag.COLOR.getOrdinal());
		if (xf != null) {
			CellXf xf = this.xf.getXf();
			if (xf.isStyleXf()) {
				Iterator iter = xf.childIterator();
				while (iter.hasNext()) {
					CellXf child = (CellXf)iter.next();
					CellFormat font = (CellFormat)fonts.getFontRecord(child.getFontIndex()).getRecord();
					font.setColorIndex(_value.getIndex());
				}
			}
		}
	}

 	/** Get the Colour object for this font */
	public Color2 getColor() {
		return workbook.getColor(fontRecord.getColorIndex());
	}
	
	/** Copies only the attributes that were explicitly set on the source font */
	public void copyAttributesFrom(CellFont sourceFont) {
		// Each flag's ordinal is used as a bit mask against the source's flags. For example, flags
		// 0x21 copy only bold (1) and size (32). Every setter called here also marks the flag on
		// this font and passes the value on to child xfs.
		long flags = sourceFont.getModifiedFlags();
		if ((FontFlag.BOLD.getOrdinal() & flags)
			== FontFlag.BOLD.getOrdinal())
			setBold(sourceFont.isBold());
		if ((FontFlag.CHARSET.getOrdinal() & flags)
			== FontFlag.CHARSET.getOrdinal())
			setCharset(sourceFont.getCharset());
		if ((FontFlag.ITALIC.getOrdinal() & flags)
			== FontFlag.ITALIC.getOrdinal())
			setItalic(sourceFont.isItalic());
		if ((FontFlag.NAME.getOrdinal() & flags)
			== FontFlag.NAME.getOrdinal())
			setName(sourceFont.getName3());
		if ((FontFlag.SCRIPT_STYLE.getOrdinal() & flags)
			== FontFlag.SCRIPT_STYLE.getOrdinal())
			setScriptStyle(sourceFont.getScriptStyle());
		if ((FontFlag.SIZE.getOrdinal() & flags)
			== FontFlag.SIZE.getOrdinal())
			setFontSize(sourceFont.getFontSize());
		if ((FontFlag.STRIKETHROUGH.getOrdinal() & flags)
			== FontFlag.STRIKETHROUGH.getOrdinal())
			setStrikethrough(sourceFont.isStrikethrough());
		if ((FontFlag.UNDERLINE.getOrdinal() & flags)
			== FontFlag.UNDERLINE.getOrdinal())
			setUnderlineStyle(sourceFont.getUnderlineStyle());
		if ((FontFlag.COLOR.getOrdinal() & flags)
			== FontFlag.COLOR.getOrdinal())
			setColor(sourceFont.getColor());
	}
	
	/**
	 * Private, yet copyAttributesFrom can call it on another instance because access is checked
	 * per class.
	 */
	private long getModifiedFlags() {
		return modifiedFlags;
	}

	/**
	 * Named constants whose ordinals are distinct powers of two. Each one is stored in a static
	 * table under its class name followed by its ordinal.
	 */
	static class FontFlag implements StyleMarker {
		private int nextOrdinal = 0;
		protected String label;
		private int ordinal;
		
		/**
		 * The table is declared above the constants because static fields are initialised in
		 * textual order, and each constant's constructor puts itself into it.
		 */
		private static Hashtable registry = new Hashtable();
		
		// ordinals are bit values used in the modified-flags mask
		public static final FontFlag BOLD = new FontFlag("Bold", 1);
		public static final FontFlag CHARSET = new FontFlag("Charset", 2);
		public static final FontFlag ITALIC = new FontFlag("Italic", 4);
		public static final FontFlag NAME = new FontFlag("Name", 8);
		public static final FontFlag SCRIPT_STYLE = new FontFlag("ScriptStyle", 16);
		public static final FontFlag SIZE = new FontFlag("Size", 32);
		public static final FontFlag STRIKETHROUGH = new FontFlag("Strikethrough", 64);
		public static final FontFlag UNDERLINE = new FontFlag("Underline", 128);
		public static final FontFlag COLOR = new FontFlag("Color", 256);
		
		protected FontFlag(String name) {
			label = name;
			ordinal = nextOrdinal++;
			registry.put(getClass().getName() + ordinal, this);
		}

		protected FontFlag(String name, int ord) {
			label = name;
			ordinal = ord;
			nextOrdinal = ord;
			registry.put(getClass().getName() + ordinal, this);
		}

		public String toString() {
			return label;
		}

		public int getOrdinal() {
			return ordinal;
		}

		/**
		 * The key is the class name string followed by the ordinal. An unknown key throws a
		 * RuntimeException and never returns null.
		 */
		protected static FontFlag findByName(String thisclass, int ordinal) {
			Object found = registry.get(thisclass + ordinal);
			if (found != null) {
				return (FontFlag)found;
			}
			throw new RuntimeException("Unknown enumerated value: " + thisclass + ordinal);
		}

		/**
		 * Works like findByName but builds the key from a Class object's name.
		 */
		public static FontFlag findByClass(java.lang.Class thisclass, int ordinal) {
			String classname = thisclass.getName();
			Object found = registry.get(classname + ordinal);
			if (found != null){
				return (FontFlag)found;
			}
			throw new RuntimeException("Unknown enumerated value: " + classname + ordinal);
		}
	}
	
}
