package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Represents an Excel Option settings Record.
 * 
 * Data Layout:
 * 
 * <table>
 * <tr><td>Byte</td><td colspan=7>Bit</td></tr>
 * <tr><td></td><td>7</td><td>6</td><td>5</td><td>4</td><td>3</td><td>2</td><td>0</td></tr>
 * <tr><td>0-1</td><td colspan=7>Flag</td></tr>
 * </table>
 */
class SwitchRecord extends BiffRecord {

	/*
	 * flag
	 */
	private boolean flag;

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
	public SwitchRecord(short sid, int len, long start) {
		// The sid passed in goes to super. getSid returns a constant regardless of it.
		super(sid, len, start);
	}

	/**
	 * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
	 */
	protected int defaultLength() {
		return 0x2;
	}

	/**
	 * Writes the data to the byte array.
	 * 
	 * @throws IOException
	 *             if the write fails.
	 */
	protected void writeData() throws IOException {
		// The flag is written as a 2-byte value: 1 or 0.
		buffer.writeUnsignedShort((flag ? 1 : 0));
	}

	/**
	 * Reads this record immediately from the buffer.
	 * 
	 * @throws IOException
	 *             if the read failed.
	 */
	protected void readData() throws IOException {
		// Any nonzero value counts as true, and a later write outputs 1.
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
