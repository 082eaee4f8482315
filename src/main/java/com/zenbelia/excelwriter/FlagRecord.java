package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Represents an Excel boolean settings Record.
 * 
 * Data Layout:
 * 
 * <table>
 * <tr><td>Byte</td><td colspan=7>Bit</td></tr>
 * <tr><td></td><td>7</td><td>6</td><td>5</td><td>4</td><td>3</td><td>2</td><td>0</td></tr>
 * <tr><td>0-1</td><td colspan=7>Flag</td></tr>
 * </table>
 */
class FlagRecord extends BiffRecord {

	/*
	 * flag
	 */
	private boolean flag = false;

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
	public FlagRecord(short sid, int len, long start) {
		// The sid passed in goes to super. getSid below does not read it.
		super(sid, len, start);
	}


	/**
	 * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
	 */
	protected int defaultLength() {
		// This returns a constant, the same value the other flag-style records in this package
		// return.
		return 0x2;
	}

	/**
	 * Writes the data to the byte array.
	 * 
	 * @throws IOException
	 *             if the write fails.
	 */
	protected void writeData() throws IOException {
		// The flag is written as a 2-byte value: 1 for true and 0 for false.
		buffer.writeUnsignedShort((flag ? 1 : 0));
	}

	/**
	 * Reads this record immediately from the buffer.
	 * 
	 * @throws IOException
	 *             if the read failed.
	 */
	protected void readData() throws IOException {
		// Any nonzero value reads as true, so a value written as 2 reads back as true and then
		// writes out as 1.
		flag = (buffer.readUnsignedShort() != 0);

	}

	/**
	 * Sets the flag.
	 * 
	 * @param f
	 *            The flag to set.
	 */
	public void setFlag(boolean f) {
		flag = f;
	}

	/**
	 * Gets the flag.
	 * 
	 * @return Returns the flag.
	 */
	public boolean getFlag() {
		return flag;
	}

}
