/*
 * An antlr token that carries a RecordHeader. getText reports the header's string form, or a fixed
 * placeholder when no header has been set.
 */
package com.zenbelia.excelwriter;


class TokenRecordHeader extends antlr.Token{
	private RecordHeader value=null;
	
    public TokenRecordHeader() {
        super() ;
    }
	
	public TokenRecordHeader(int type) {
		super(type);
	}
	
	public TokenRecordHeader(int type, String text) {
		super(type, text);
	}
	
	public void setValue(RecordHeader _value)
	{
		value=_value;
	}
	
	public RecordHeader getValue()
	{
		return value;
	}
	
	public String getText()
	{
		return value==null?"<null value>":value.toString();
	}
	
	public String toString()
	{
		return value.toString();
	}
}
