/*
 * Holds an 18-byte record of nine 16-bit words: font, format and parent indexes, an alignment
 * word, a flags word, then border and fill index and colour pairs. readData and writeData walk
 * those words in one shared order. The accessors get or replace a single field or one bit of the
 * flags word, without checking any value.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class Window1Record extends BiffRecord {
	private int fontIndex;
	private int formatIndex;
	private int parentIndex;
	private int alignment;
	private short flags;
	/**
	 * The flag masks are single bits of flags: lockedBit is bit 0, hiddenBit bit 1, styleBit bit
	 * 3, wrapBit bit 4 and justifyBit bit 5.
	 */
	private static short lockedBit = 1;
	private static short hiddenBit = 2;
	private static short formulaBit = 4;
	private static short styleBit = 8;
	private static short wrapBit = 16;
	private static short justifyBit = 32;
	private static short indentMask = 192;
	private static short upperBitsMask	= -256;
	private int borderIndex,borderColor;
	private int fillIndex,fillColor;
	
	protected Window1Record(short _type, int _size, long _pos) {
		super(_type,_size,_pos);
	}
	
	/**
	 * Nine fields of two bytes each: 9 × 2 = 18.
	 */
	protected int defaultLength() {
		return 18;
	}

	protected void writeData() throws IOException {
		// Each field goes out as an unsigned 16-bit word, so only values 0 to 65535 fit the
		// layout.
		buffer.writeUnsignedShort(fontIndex);
		buffer.writeUnsignedShort(formatIndex);
		buffer.writeUnsignedShort(parentIndex);
		buffer.writeUnsignedShort((int)alignment);
		buffer.writeUnsignedShort(flags);
		buffer.writeUnsignedShort(borderIndex);
		buffer.writeUnsignedShort(borderColor);
		buffer.writeUnsignedShort(fillIndex);
		buffer.writeUnsignedShort(fillColor);
	}

	protected void readData() throws IOException {
		// Reads in exactly the order writeData writes; changing one order without the other would
		// shift every later field by two bytes.
		fontIndex=buffer.readUnsignedShort();
		formatIndex=buffer.readUnsignedShort();
		parentIndex=buffer.readUnsignedShort();
		alignment=buffer.readUnsignedShort();
		// flags is held as a short, so it is read with readShort; a word with bit 15 set, such as
		// 0x8001, comes back negative.
		flags=buffer.readShort();
		borderIndex=buffer.readUnsignedShort();
		borderColor=buffer.readUnsignedShort();
		fillIndex=buffer.readUnsignedShort();
		fillColor=buffer.readUnsignedShort();
	}
	
	public int getFontIndex() {
		return fontIndex;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getBorderIndex() {
		return borderIndex;
	}

	public void setBorderIndex(int borderIndex) {
		this.borderIndex = borderIndex;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getFillIndex() {
		return fillIndex;
	}

	public void setFillIndex(int fillIndex) {
		this.fillIndex = fillIndex;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public boolean isLocked() {
		return BitUtils.testFlag(flags, lockedBit);
	}

	public void setLocked(boolean b) {
		// The new flags word comes back from BitUtils.setFlag and replaces the old one, so every
		// flag setter changes only flags and none of the other fields.
		flags=BitUtils.setFlag(b,flags,lockedBit);
	}

	/**
	 * @return the hidden flag
	 */
	public boolean isHidden() {
		return BitUtils.testFlag(flags, hiddenBit);
	}

	/**
	 * @param b sets/clears the hidden flag
	 */
	public void setHidden(boolean b) {
		flags=BitUtils.setFlag(b,flags,hiddenBit);
	}

	public boolean isStyle() {
		return BitUtils.testFlag(flags, styleBit);
	}

	/**
	 * @param b sets/unsets the style flag
	 */
	public void setStyle(boolean b) {
		flags=BitUtils.setFlag(b,flags,styleBit);
	}

	public boolean isWrapped() {
		return BitUtils.testFlag(flags, wrapBit);
	}

	/**
	 * @param b wraps or unwraps the field
	 */
	public void setWrapped(boolean b) {
		flags=BitUtils.setFlag(b,flags,wrapBit);
	}

	public boolean isJustified() {
		return BitUtils.testFlag(flags, justifyBit);
	}

	/**
	 * @param b justifies or unjustifies the field
	 */
	public void setJustified(boolean b) {
		flags=BitUtils.setFlag(b,flags,justifyBit);
	}

}
