/*
 * Reads typed values from the current row of a TableData, addressing columns by zero-based index
 * or by case-insensitive name. Each name-based getter resolves the name with findColumn, throws
 * columnNotFoundError when it gets -1, and then calls the matching index-based getter. That getter
 * reads the cell through getObjectAt and converts it with a NumberParser static helper.
 * getObjectAt is the one place that reads data, and it records wasNull. rowIndex is shared state:
 * isBeforeFirst increments it, close resets it to 0, and isLast compares it with rowCount.
 */
package com.zenbelia.excelwriter;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;

/**
 * Reads column values from a {@link TableData} by column index or name.
 */
abstract class AbstractDataReader extends DataCursor
{
	/**
	 * Names matched by findColumn; when the constructor receives null, this holds one empty string
	 * per data column, so getColumnCount still equals the data's column count.
	 */
	protected String [] names;
	protected TableData data;
	protected int rowIndex = 0;
	/**
	 * Captured once in the constructor, so rows added to data later are not counted.
	 */
	protected int rowCount = 0;
	/**
	 * -1 until the first getObjectAt call, then 1 if the last value read was null and 0 otherwise.
	 */
	protected int wasNull = -1;

	public boolean next()
	{
		return false;
	}

	private void checkNotExhausted() throws Exception
	{
		if (isLast())
		{
			throw cursorError();
		}
	}

	protected void checkColumnIndex(int columnIndex) throws Exception
	{
		// Valid indexes run from 0 to getColumnCount() - 1; with three names, index 3 or -1 throws
		// invalidColumnError.
		if (columnIndex < 0 || columnIndex >= getColumnCount())
		{
			throw invalidColumnError(columnIndex);
		}
	}

	protected AbstractDataReader(TableData data, String [] names)
	{
		this.names = names;
		if (this.names == null)
		{
			this.names = new String[data.getColumnCount()];
			for (int i = 0; i < this.names.length; ++i)
			{
				this.names[i] = "";
			}
		}
		this.data = data;
		rowCount = data.getRowCount();
	} 

	public int getColumnCount() throws Exception
	{
		// Returns -1 only if a subclass has set names to null, because the constructor never
		// leaves it null.
		if (names == null)
			return -1;

		return names.length;
	}

	public int findColumn(String columnName) throws Exception
	{
		if (names == null)
			return -1;

		// Linear scan where the first match wins, so with duplicate names the lower index is
		// returned; with names {"Id", "NAME"}, findColumn("name") returns 1, and a null columnName
		// matches nothing and gives -1.
		for (int index = 0; index < names.length; ++index)
		{
			if (names[index].equalsIgnoreCase(columnName))
				return index;
		}
		return -1;
	}

	public String getString(int index) throws Exception
	{
		if (names == null)
			return null;

		// Returns the column's name from names rather than a cell value, with no range check, so a
		// bad index raises ArrayIndexOutOfBoundsException.
		return names[index];
	}

	public int getInt(int index) throws Exception
	{
		return toInteger(getObjectAt(index));
	}

	public static int toInteger(Object value)
	{
		return NumberParser.toInteger(value);
	}

	public boolean isBeforeFirst() throws Exception
	{
		// Increments before testing, so with rowCount 2 and rowIndex 0 the first call moves to row
		// 1 and returns true, and the second moves to 2 and returns false.
		rowIndex++;
		return !isLast();
	}

	public boolean isClosed()
	{
		return true;
	}

	public void close() throws Exception
	{
		// Only the row position is reset, so reading can restart from row 0; data, names and
		// wasNull are kept.
		rowIndex = 0;
	}

	public boolean isFirst() throws Exception
	{
		// Throws until some getObjectAt call has set wasNull, then reports whether that last value
		// was null.
		if (wasNull == -1)
			throw wasNullError();

		return (wasNull > 0);
	}

	public boolean isLast()
	{
		// With rowCount 0 this is true from the start.
		return rowIndex >= rowCount;
	}

	public Reader getCharacterStream(String columnName) throws Exception
	{
		return new StringReader(getStringByName(columnName));
	}

	public Reader getCharacterStreamAt(int columnIndex) throws Exception
	{
		return new StringReader(getNString(columnIndex));
	}

	public Object getObject(String columnName) throws Exception
	{
		int index = findColumn(columnName);
		// Every name-based getter below follows this pattern: a missing name fails here, before
		// any index check or conversion.
		if (index == -1)
			throw columnNotFoundError(columnName);

		return getObjectAt(index);
	}

	public Object getObjectAt(int columnIndex) throws Exception
	{
		// Checked first so that a bad index raises invalidColumnError instead of reaching data.
		checkColumnIndex(columnIndex);
		Object result = null;
		// A column may hold fewer values than the row count; a row past its length reads as null
		// without calling getValue, e.g. column length 3 and rowIndex 5 give null and set wasNull
		// to 1.
		if (rowIndex < data.getColumnLength(columnIndex))
			result = data.getValue(columnIndex, rowIndex);

		// Set on every read, including null results, so isFirst reflects only the most recent
		// read.
		wasNull = result == null ? 1 : 0;
		return result;
	}

	public byte getByte(String columnName) throws Exception
	{
		int index = findColumn(columnName);
		if (index == -1)
			throw columnNotFoundError(columnName);

		return getByteAt(index);
	}

	public byte getByteAt(int index) throws Exception
	{
		return toByte(getObjectAt(index));
	}

	public static byte toByte(Object value)
	{
		return NumberParser.toByte(value);
	}

	public short getShort(String columnName) throws Exception
	{
		int index = findColumn(columnName);
		if (index == -1)
			throw columnNotFoundError(columnName);

		return getShortAt(index);
	}

	public short getShortAt(int index) throws Exception
	{
		return toShort(getObjectAt(index));
	}

	public static short toShort(Object value)
	{
		return NumberParser.toShort(value);
	}

	public int getIntByName(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getIntAt(index);
	}

	public int getIntAt(int index) throws Exception
	{
		return toInt(getObjectAt(index));
	}

	public static int toInt(Object value)
	{
		return NumberParser.toInt(value);
	}

	public long getLong(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getLongAt(index);
	}

	public long getLongAt(int index) throws Exception
	{
		return toLong(getObjectAt(index));
	}

	public static long toLong(Object value)
	{
		return NumberParser.toLong(value);
	}

	public float getFloat(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getFloatAt(index);
	}

	public float getFloatAt(int index) throws Exception
	{
		return toFloat(getObjectAt(index));
	}

	public static float toFloat(Object value)
	{
		return NumberParser.toFloat(value);
	}

	public double getDouble(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getDoubleAt(index);
	}

	public double getDoubleAt(int index) throws Exception
	{
		return toDouble(getObjectAt(index));
	}

	public static double toDouble(Object value)
	{
		return NumberParser.toDouble(value);
	}

	public BigDecimal getBigDecimal(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getBigDecimalAt(index);
	}

	public BigDecimal getBigDecimalAt(int index) throws Exception
	{
		return toDecimal(getObjectAt(index));
	}

	public static BigDecimal toDecimal(Object value)
	{
		return NumberParser.toDecimal(value);
	}

	public boolean getBoolean(String columnName) throws Exception
	{
		int index = findColumn(columnName);
		if (index == -1)
			throw columnNotFoundError(columnName);

		return getBooleanAt(index);
	}

	public boolean getBooleanAt(int index) throws Exception
	{
		return toBoolean(getObjectAt(index));
	}

	public static boolean toBoolean(Object value)
	{
		return NumberParser.toBoolean(value);
	}

	public String getStringByName(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getNString(index);
	}

	public String getNString(int index) throws Exception
	{
		return toStringValue(getObjectAt(index));
	}

	public static String toStringValue(Object value)
	{
		return NumberParser.toStringValue(value);
	}

	public byte[] getBytes(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getBytesAt(index);
	}

	public byte[] getBytesAt(int index) throws Exception
	{
		return toBytes(getObjectAt(index));
	}

	public static byte[] toBytes(Object value)
	{
		return NumberParser.toBytes(value);
	}

	public java.sql.Date getDate(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getDateAt(index);
	}

	public java.sql.Date getDateAt(int index) throws Exception
	{
		return toDate(getObjectAt(index));
	}

	public static java.sql.Date toDate(Object value)
	{
		return NumberParser.toDate(value);
	}

	public java.sql.Time getTime(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getTimeAt(index);
	}

	/**
	 * This method and the ascii, binary-by-index and binary-stream index getters always throw;
	 * their name-based forms still resolve the name first, so a missing column reports
	 * columnNotFoundError instead.
	 */
	public java.sql.Time getTimeAt(int index) throws Exception
	{
		throw new Exception("Function not supported");
	}

	public java.sql.Timestamp getTimestamp(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getTimestampAt(index);
	}

	public java.sql.Timestamp getTimestampAt(int index) throws Exception
	{
		return toTimestamp(getObjectAt(index));
	}

	public static java.sql.Timestamp toTimestamp(Object value)
	{
		return NumberParser.toTimestamp(value);
	}

	public InputStream getAsciiStream(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getAsciiStreamAt(index);
	}

	public InputStream getAsciiStreamAt(int index) throws Exception
	{
		throw new Exception("Function not supported");
	}

	public InputStream getBinaryByName(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getBinaryByIndex(index);
	}

	public InputStream getBinaryByIndex(int index) throws Exception
	{
		throw new Exception("Function not supported");
	}

	public InputStream getBinaryStream(String name) throws Exception
	{
		int index = findColumn(name);
		if (index == -1)
			throw columnNotFoundError(name);

		return getBinaryStreamAt(index);
	}

	public InputStream getBinaryStreamAt(int index) throws Exception
	{
		throw new Exception("Function not supported");
	}
}
