package com.zenbelia.excelwriter;

import java.io.IOException;

/** 
 * This class and its derivative classes provide access to the special BIFF records
 * that contain a single count and don't fit neatly under a common superclass.
 */
class CountRecord extends BiffRecord
{
	private int value;

	public CountRecord( short recordId, int recordSize, long recordDataOffset )
	{
		super( recordId, recordSize, recordDataOffset );
		// Starts at zero, so a new record writes a count of 0.
		value = 0;
	}
	
	protected int defaultLength()
	{
		return 2;
	}

	protected void writeData() throws IOException
	{
		// Only the low 16 bits are written; callers must keep the value between 0 and 65535.
		super.buffer.writeUnsignedShort(value);
	}

	protected void readData() throws IOException
	{
		value = super.buffer.readUnsignedShort();
	}

	/** 
	 * Returns the count value stored in this record as an integer (int). 
	 */
	public int getValue()
	{
		return value;
	}
	
	/** 
	 * Sets the value to be stored in this record as a count value.  Note that
	 * the value must be between 0 and 65535 inclusive.
	 */
	public void setValue( int newVal )
	{
		// Not range-checked.
		value = newVal;
	}
}
