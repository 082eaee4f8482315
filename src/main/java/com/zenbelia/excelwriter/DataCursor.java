/*
 * Declares the contract for a row-by-row data source that the writer reads values from: next moves
 * the position, and typed getters read a column of the current row either by name or by position.
 * The protected helpers build exceptions with fixed messages but do not throw them, so every
 * subclass reports cursor, lookup and support failures with the same wording.
 */
package com.zenbelia.excelwriter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

abstract class DataCursor
{
	/**
	 * Moves the position that every getter reads from; what the returned flag signals is defined
	 * by each subclass.
	 */
	public abstract boolean next();
	
	/**
	 * Returned rather than thrown, so a subclass writes throw cursorError() at the point of
	 * failure.
	 */
	protected Exception cursorError()
	{
		return new Exception("Invalid operation for the current cursor position");
	}

	/**
	 * The name is concatenated as given, so a null name appears as the text null in the message.
	 */
	protected Exception columnNotFoundError(String columnName)
	{
		return new Exception("Column name: " + columnName + " not found in the data source");
	}

	protected Exception invalidColumnError(int columnNumber)
	{
		return new Exception("Invalid column position: " + columnNumber);
	}

	protected Exception notSupportedError()
	{
		return new Exception("Function not supported");
	}

	protected Exception wasNullError()
	{
		return new Exception("One of the getter methods must be called before calling wasNull");
	}

    /**
     * Positional access here uses plain names, unlike the At-suffixed pairs below; getInt and
     * getIntAt both take a position.
     */
    public abstract int getColumnCount() throws Exception;
    public abstract int findColumn(String columnName) throws Exception;
    public abstract String getString(int index) throws Exception;
    public abstract int getInt(int index) throws Exception;

	public abstract boolean isBeforeFirst() throws Exception;
	public abstract void close() throws Exception;
	public abstract boolean isClosed();
	public abstract boolean isFirst() throws Exception;
	public abstract boolean isLast() throws Exception;
	
    /**
     * From here each type comes as a pair: one form looks the column up by name and the other by
     * position, marked with the At suffix. The string forms are the exception and are named
     * getStringByName and getNString.
     */
    public abstract Reader getCharacterStream(String column) throws Exception;
    public abstract Reader getCharacterStreamAt(int i) throws Exception;
    public abstract Object getObject(String column) throws Exception;
    public abstract Object getObjectAt(int i) throws Exception;
    
    public abstract String getStringByName(String column) throws Exception;
	public abstract String getNString(int i) throws Exception;
    public abstract byte getByte(String column) throws Exception;
    public abstract byte getByteAt(int i) throws Exception;
    public abstract short getShort(String column) throws Exception;
    public abstract short getShortAt(int i) throws Exception;
    public abstract int getIntByName(String column) throws Exception;
    public abstract int getIntAt(int i) throws Exception;
    public abstract long getLong(String column) throws Exception;
    public abstract long getLongAt(int i) throws Exception;
    public abstract float getFloat(String column) throws Exception;
    public abstract float getFloatAt(int i) throws Exception;
    public abstract double getDouble(String column) throws Exception;
    public abstract double getDoubleAt(int i) throws Exception;
	public abstract BigDecimal getBigDecimal(String column) throws Exception;
    public abstract BigDecimal getBigDecimalAt(int i) throws Exception;
    public abstract boolean getBoolean(String column) throws Exception;
    public abstract boolean getBooleanAt(int i) throws Exception;
    public abstract byte[] getBytes(String column) throws Exception;
    public abstract byte[] getBytesAt(int i) throws Exception;
    public abstract Date getDate(String column) throws Exception;
    public abstract Date getDateAt(int i) throws Exception;
    public abstract Time getTime(String column) throws Exception;
    public abstract Time getTimeAt(int i) throws Exception;
    public abstract Timestamp getTimestamp(String column) throws Exception;
    public abstract Timestamp getTimestampAt(int i) throws Exception;
    public abstract InputStream getAsciiStream(String column) throws Exception;
    public abstract InputStream getAsciiStreamAt(int i) throws Exception;
    public abstract InputStream getBinaryStream(String column) throws Exception;
    public abstract InputStream getBinaryStreamAt(int i) throws Exception;

	/**
	 * Copied from java.sql.Types, so code holding a JDBC type code can test it against these
	 * without importing Types.
	 */
	public static final int CLOB_TYPE = Types.CLOB;
	public static final int BLOB_TYPE = Types.BLOB;
	/**
	 * Not a java.sql.Types code, unlike the two above; it is a fixed value of its own.
	 */
	public static final int LONGNVARCHAR_TYPE = -100;
}
