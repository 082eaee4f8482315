package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Represents an Excel integer value Record.
 * 
 * <table>
 * <tr><td>Byte</td><td colspan=7>Bit</td></tr>
 * <tr><td></td><td>7</td><td>6</td><td>5</td><td>4</td><td>3</td><td>2</td><td>0</td></tr>
 * <tr><td>0-1</td><td colspan=7>Value</td></tr>
 * </table>
 */
class IntValueRecord extends BiffRecord {
	/*
	 * intValue
	 */
	private int intValue;

	/**
	 * Constructional. Calls super.
	 * 
	 * @param sid
	 *            the specific record ID.
	 * @param len
	 *            the length of the data for this biff record.
	 * @param start
	 *            the streamPosition within the overall excel file that this
	 *            biff record leaves at.
	 */
	protected IntValueRecord(short sid, int len, long start) {
		// The sid passed in goes to super. getSid returns a constant regardless of it.
		super(sid, len, start);		
	}
	
	
	/**
	 * Writes the data to the byte array.
	 * 
	 * @throws IOException
	 *             if the write fails.
	 */
	protected void writeData() throws IOException {
		// Only the low 16 bits fit in an unsigned short. Larger or negative values cannot
		// round-trip through read.
		buffer.writeUnsignedShort(intValue);
	}

	/**
	 * Reads this record immediately from the buffer.
	 * 
	 * @throws IOException
	 *             if the read failed.
	 */
	protected void readData() throws IOException {
		// The value read back is always in the range 0 to 65535.
		intValue = buffer.readUnsignedShort();
	}

	/**
	 * Gets the intValue.
	 * @return the intValue
	 */
	public int getValue() {
		return intValue;
	}

	/**
	 * Sets the intValue.
	 * @param intValue the intValue to set
	 */
	public void setValue(int intValue) {
		this.intValue = intValue;
	}


	/**
	 * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
	 */
	protected int defaultLength() {

		// This returns a constant that does not depend on the sid passed to the constructor.
		return 0x02;
	}

}
