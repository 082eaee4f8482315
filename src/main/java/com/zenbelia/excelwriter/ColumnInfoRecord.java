package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * COLINFO.  Purpose of this 
 * record is to define format attributes that apply to columns.  In addition
 * to the format attributes, the record is used to define group settings
 * (hidden, collapsed, and the outline level).
 */
class ColumnInfoRecord extends BiffRecord
{
	private int firstColumn = 0;
	private int lastColumn = 0;
	private int width = 0;
	private int xfIndex = 0;
	private int options = 0;
	private int reserved = 0;
	
	// Flags.
	public static final int HIDDEN_FLAG = 1;
	public static final int BEST_FIT_FLAG = 2;
	/**
	 * The 16-bit options field holds the hidden flag in bit 0, best fit in bit 1, the outline
	 * level in bits 8-10, collapsed in bit 12 and style bits 13-15.
	 */
	public static final int LOW_BYTE_RESERVED_MASK = 0xFE;
	public static final int OUTLINE_LEVEL_MASK = 0x700;	// Mask for bits numbered 8, 9 and 10.
	public static final int RESERVED_FLAG = 0x800;		// 11th bit is reserved, 0.
	public static final int COLLAPSED_FLAG = 0x1000;
	public static final int STYLE_MASK = 0xE000;	// Mask for bits numbered 13, 14 and 15.

	/**
	 * Creates a new, empty ColumnInfoRecord, ready to hold
	 * attributes for one or more columns.
	 */
	public ColumnInfoRecord( short recordId, int recordSize, long recordDataOffset )
	{
		super( recordId, recordSize, recordDataOffset );
	}
	
	protected int defaultLength()
	{
		// Six 16-bit fields, in the order written by writeData.
		return 12;
	}

	/** 
	 * 
	 * @see BiffRecord#writeData()
	 */
	protected void writeData() throws IOException
	{
		super.buffer.writeUnsignedShort(firstColumn);
		super.buffer.writeUnsignedShort(lastColumn);
		// In 1/256 of a digit width, padding included; ColumnModel converts between this and
		// characters and points.
		super.buffer.writeUnsignedShort(width);
		super.buffer.writeUnsignedShort(xfIndex);
		super.buffer.writeUnsignedShort(options);
		super.buffer.writeUnsignedShort(reserved);
	}

	/** 
	 * 
	 * @see BiffRecord#readData()
	 */
	protected void readData() throws IOException
	{
		firstColumn = super.buffer.readUnsignedShort();
		lastColumn = super.buffer.readUnsignedShort();
		width = super.buffer.readUnsignedShort();
		xfIndex = super.buffer.readUnsignedShort();
		options = super.buffer.readUnsignedShort();
		reserved = super.buffer.readUnsignedShort();
	}

	/** 
	 * Specifies the zero-based index of the first column in the range of columns with which
	 * to associate the COLINFO properties included in this record.
	 * 
	 */
	public int getFirstColumn()
	{
		return firstColumn;
	}
	
	/** 
	 * 
	 * Specifies the zero-based index of the first column in the range of columns with which
	 * to associate the COLINFO properties included in this record.
	 * 
	 * @param newVal	The first column.
	 * 
	 */
	public void setFirstColumn(int newVal)
	{
		this.firstColumn = newVal;
	}
	
	/** 
	 * Specifies the zero-based index of the last column in the range of columns with which
	 * to associate the COLINFO properties included in this record.
	 * 
	 */
	public int getLastColumn()
	{
		return lastColumn;
	}
	
	/** 
	 * 
	 * Specifies the zero-based index of the last column in the range of columns with which
	 * to associate the COLINFO properties included in this record.
	 * 
	 * @param newVal	The last column.
	 * 
	 */
	public void setLastColumn(int newVal)
	{
		this.lastColumn = newVal;
	}
	
	/** 
	 * Gets the width of the column (in 1/256 of a character).
	 * 
	 */
	public int getWidth()
	{
		return width;
	}
	
	/** 
	 * 
	 * Sets the width of the column (in 1/256 of a character).
	 * 
	 * @param newVal	The width.
	 * 
	 */
	public void setWidth(int newVal)
	{
		this.width = newVal;
	}
	
	/** 
	 * Gets the XF record index of the style for the column.
	 * 
	 */
	public int getXfIndex()
	{
		return xfIndex;
	}
	
	/** 
	 * 
	 * Sets the XF record index of the style for the column.
	 * 
	 * @param newVal	The xf index.
	 * 
	 */
	public void setXfIndex(int newVal)
	{
		this.xfIndex = newVal;
	}
	
	/** 
	 * Returns a value indicating if the column is hidden.
	 * 
	 */
	public boolean isHidden()
	{
		return BitUtils.testFlag( options, HIDDEN_FLAG );
	}
	
	/** 
	 * 
	 * Sets the hidden state of an individual column.
	 * 
	 * @param newValue	A value indicatong whether the column should be hidden.
	 */
	public void setHidden(boolean newValue)
	{
		options = BitUtils.setFlag( newValue, options, HIDDEN_FLAG );
	}
	
	/**
	 * Gets a bool indicating if the column of complete group of columns, are
	 * collapsed.  Ranges beyond the first identified in the record are not
	 * affected.
	 */
	public boolean isCollapsed()
	{
		return BitUtils.testFlag( options, COLLAPSED_FLAG );
	}
	
	/**
	 * Sets a value that indicates whether a colum or group of columns (in this record),
	 * is collapsed.  Ranges beyond that are defined in the Colinfo record are not affected.
	 */
	public void setCollapsed(boolean newVal)
	{
		options = BitUtils.setFlag( newVal, options, COLLAPSED_FLAG );
	}
	
	
	/** 
	 * Returns a 3-bit integer that represents the outline level for the record.
	 * 
	 */
	public int getOutlineLevel()
	{
		// 0-7 outline level, for group inplementation.
		return MaskedUInt16.extractBits( options, OUTLINE_LEVEL_MASK );
	}
	
	/** 
	 * 
	 * Sets the outline level
	 * 
	 * @param newVal	The outline level.
	 * 
	 */
	public void setOutlineLevel(int newVal)
	{
		// Only the bits under the mask change; ColumnModel limits the level to 0-7 before calling.
		this.options = MaskedUInt16.insertBits( options, OUTLINE_LEVEL_MASK, newVal );
	}	

	
	/**
	 * Returns true if the display width of the column is adjusted to best fit each new value 
	 * entered in the column or false if display width is manually set and is not automatically 
	 * adjusted.
	 */
	public boolean isBestFit()
	{
		return BitUtils.testFlag( options, BEST_FIT_FLAG );
	}
	
	/**
	 * Sets the bestFit bit for the record.
	 */
	public void setBestFit(boolean value)
	{
		options = BitUtils.setFlag( value, options, BEST_FIT_FLAG );
	}
	
	/** 
	 * Checks to see if the record covers the specified column.
	 * 
	 * @param c	Column to check for containing in the set of columns
	 * defined by this record.
	 */
	public boolean coversColumn( int c )
	{
		// Both ends are inclusive.
		return firstColumn <= c && lastColumn >= c;
	}
	
	/** 
	 * Checks to see if the record overlaps the record specified.  Need to
	 * check left edge, right edge and also the midslide ("is included in")
	 */
	public boolean overlaps(ColumnInfoRecord col)
	{
		// The third test covers the case where col fully contains this record, with neither of its
		// ends inside this one.
		return coversColumn(col.getFirstColumn()) || coversColumn(col.getLastColumn()) || col.coversColumn(firstColumn);
	}
	
	/**
	 * Checks to determine if the width, style, options and reserved field of the specfied
	 * record are same as those of the current record.  If so, then column models
	 * can be merged.
	 */
	public boolean hasSameFormat(ColumnInfoRecord col)
	{
		if (col == null)
			return false;
		
		// The column range is left out on purpose, so adjacent records with equal formats can be
		// merged.
		return col != null && width == col.getWidth() && xfIndex == col.getXfIndex() 
			&& options == col.options && reserved == col.reserved;
	}
}
