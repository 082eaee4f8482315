/*
 * ANTLR Token that carries a BiffRecord; getText shows the record's text, or "<null value>" when
 * none is set. RecordTypeRegistry.createRecordToken builds these with the record's mapped type.
 */
package com.zenbelia.excelwriter;

import antlr.Token;

class RecordToken extends Token
{
	private BiffRecord record = null;

	public RecordToken()
	{
		super();
	}

	public RecordToken(int i)
	{
		super(i);
	}

	public RecordToken(int i, String s)
	{
		super(i, s);
	}

	public BiffRecord getRecord()
	{
		return record;
	}

	public void setRecord(BiffRecord info)
	{
		this.record = info;
	}

	public String getText()
	{
		if (record == null)
			return "<null value>";
		return record.toString();
	}

	public String toString()
	{
		return this.record.toString();
	}


}
