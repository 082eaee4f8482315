/*
 * Record whose payload is an unsigned 16-bit count, an unsigned byte holding the text length, a
 * flag byte, and then the text. readData and writeData use the same field order, and readData
 * routes the text through setText so that addStringSize runs on it.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class SizedStringRecord extends BiffRecord
{
	private int count;
	private byte flag;
	private String text = "";

	public SizedStringRecord(short biffId, int position, long offset)
	{
		super(biffId, position, offset);
	}

	protected int defaultLength()
	{
		return 5;
	}

	protected void writeData() throws IOException
	{
		buffer.writeUnsignedShort(count);
		buffer.writeUnsignedByte((short)text.length());
		buffer.writeByte(flag);
		writeString(text, false, true);
	}

	protected void readData() throws IOException
	{
		count = buffer.readUnsignedShort();
		short length = buffer.readUnsignedByte();
		flag = buffer.readByte();
		text = readString(length);
		this.setText(text);
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Clamps to the unsigned 16-bit range that writeData writes; for example, 70000 becomes 65535
	 * and -5 becomes 0.
	 */
	public void setCount(int count)
	{
		if(count > 0xFFFF)
			count = 0xFFFF;
		if (count < 0)
			count = 0;
		this.count = count;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
		addStringSize(this.text);
	}
}
