package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.lib.antlr.ei;

import java.util.Vector;

/**
 * Wraps an existing TokenRecordHeader, forwarding reads and the value to it while keeping its own
 * lists of elements and tokens.
 */
class RecordHeaderWrapper extends TokenRecordHeader {

	private Vector elements = new Vector();
	private Vector tokens = new Vector();
	private TokenRecordHeader header=null;
	/**
	 * Any token that is not a TokenRecordHeader is rejected here, so header is never null after
	 * construction.
	 */
	public RecordHeaderWrapper(ei token)
	{
		if(token instanceof TokenRecordHeader)
		{
			header=(TokenRecordHeader)token;
		}
		else
		{
			throw new ExcelWriterException("Token MUST be of type TokenRecordHeader");
		}
	}
	
	public int a() {
		return header.a();
	}

	/**
	 * Every setter and b() throw instead of forwarding, so callers can only read through the
	 * wrapper.
	 */
	public String b() {
		throw new ExcelWriterException("Not implemented");
	}

	public int c() {
		return header.c();
	}

	public void a(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public void a(String s) {
		throw new ExcelWriterException("Not implemented");
	}

	public void b(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public void b(String s) {
		throw new ExcelWriterException("Not implemented");
	}

	public void c(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public String d() {
		return header.d();
	}

	public int e() {
		return header.e();
	}

	public void addElement(RecordHandlerElement element)
	{
		elements.add(element);
	}

	/**
	 * Returns the live list, so callers' changes show up in hasElements().
	 */
	public Vector getElements() {
		return elements;
	}

	public boolean hasElements() {
		return !elements.isEmpty();
	}

	public RecordHeader getValue() {
		return header.getValue();
	}

	public void setValue(RecordHeader _value) {
		header.setValue(_value);
	}

	public void addToken(ei recordBase) {
		tokens.add(recordBase);
	}

	public boolean hasTokens() {
		return tokens.size()>0;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getTokens() {
		return tokens;
	}

}
