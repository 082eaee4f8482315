/*
 * Adapts an antlr token that must be a TokenRecordHeader. Line, column, text, type and value calls
 * are forwarded to that token, and the setters and getFilename throw. Separately, it collects
 * handler elements and extra tokens in two vectors.
 */
package com.zenbelia.excelwriter;


import java.util.Vector;

class RecordHeaderWrapper extends TokenRecordHeader {

	private Vector elements = new Vector();
	private Vector tokens = new Vector();
	private TokenRecordHeader header=null;
	public RecordHeaderWrapper(antlr.Token token)
	{
		// A null token also fails this instanceof test, so it is rejected with the same exception.
		if(token instanceof TokenRecordHeader)
		{
			header=(TokenRecordHeader)token;
		}
		else
		{
			throw new ExcelWriterException("Token MUST be of type TokenRecordHeader");
		}
	}
	
	public int getColumn() {
		return header.getColumn();
	}

	/**
	 * Every setter and getFilename() throw instead of forwarding, so callers can only read through the
	 * wrapper.
	 */
	public String getFilename() {
		throw new ExcelWriterException("Not implemented");
	}

	public int getLine() {
		return header.getLine();
	}

	public void setColumn(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public void setFilename(String s) {
		throw new ExcelWriterException("Not implemented");
	}

	public void setLine(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public void setText(String s) {
		throw new ExcelWriterException("Not implemented");
	}

	public void setType(int i) {
		throw new ExcelWriterException("Not implemented");
	}

	public String getText() {
		return header.getText();
	}

	public int getType() {
		return header.getType();
	}

	public void addElement(RecordHandlerElement element)
	{
		elements.add(element);
	}

	/**
	 * Returns the live vector, so changes a caller makes to it change this wrapper's elements.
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

	/**
	 * Writes to the wrapped header, so the wrapper and the header always report the same value.
	 */
	public void setValue(RecordHeader _value) {
		header.setValue(_value);
	}

	public void addToken(antlr.Token recordBase) {
		tokens.add(recordBase);
	}

	public boolean hasTokens() {
		return tokens.size()>0;
	}

	public Vector getTokens() {
		return tokens;
	}

}
