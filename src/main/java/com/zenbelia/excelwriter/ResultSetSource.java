package com.zenbelia.excelwriter;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

class ResultSetSource extends DataCursor
{
   private ResultSet results;
   private ResultSetMetaData metadata;
   private boolean hasRow = false;

   public ResultSetSource(ResultSet results) throws SQLException
   {
      // Moves to the first row at construction, so isLast is correct before any read.
      hasRow = results.next();
      this.results = results;
      this.metadata = results.getMetaData();
   }

   // always true for a result set
   public boolean next()
   {
      return true;
   }

   // true unless the result set is forward only
   public boolean isClosed()
   {
      try
      {
         // Returns true for scrollable result sets, the opposite of what the name suggests.
         return results.getType() != ResultSet.TYPE_FORWARD_ONLY;
      }
      catch (SQLException se)
      {
         return false;
      }
   }

   public int getColumnCount() throws Exception
   {
      if (metadata != null)
      {
         return metadata.getColumnCount();
      }
      // Returns -1 only when the driver gave no metadata.
      return -1;
   }

   public int findColumn(String colName) throws Exception
   {
      int rval = -1;
      try
      {
         // Converts JDBC's 1-based index to 0-based; an unknown name leaves -1 because the
         // SQLException is swallowed.
         rval = results.findColumn(colName) - 1;
      }
      catch (SQLException se) { }
      return rval;
   }

   // returns the name of the given column
   public String getString(int colNum) throws Exception
   {
      if (metadata != null)
      {
         // Returns the column name, not a value; importData uses it for the header line.
         return metadata.getColumnName(colNum + 1);
      }
      return null;
   }

   // returns the SQL type of the given column
   public int getInt(int colNum) throws Exception
   {
      if (metadata != null)
      {
         // Returns the java.sql.Types code of the column, not a value.
         return metadata.getColumnType(colNum + 1);
      }
      return java.sql.Types.OTHER;
   }

   // advances to the next row and returns whether there is one
   public boolean isBeforeFirst() throws Exception
   {
      // Advances the cursor as a side effect; calling it twice skips a row.
      hasRow = results.next();
      return hasRow;
   }

   // rewinds the result set to its first row
   public void close() throws Exception
   {
      try
      {
         // Requires a scrollable result set; on a forward-only set the driver error is rethrown
         // with only its message.
         results.beforeFirst();
         hasRow = results.next();
      }
      catch(Exception e)
      {
         throw new Exception("rewind: Error: " + e.getMessage());
      }
   }

   // true when there is no current row
   public boolean isLast()
   {
      return !hasRow;
   }

   // returns whether the last value read was SQL NULL
   public boolean isFirst() throws Exception
   {
      // Only meaningful right after a getter call, as ResultSet.wasNull requires.
      return results.wasNull();
   }

   public Object getObject(String columnName) throws Exception
   {
      return results.getObject(columnName);
   }

   public Object getObjectAt(int i) throws Exception
   {
      // Every *At method adds one because callers use 0-based indexes and JDBC is 1-based.
      return results.getObject(i+1);
   }

   public java.io.Reader getCharacterStream(String columnName)
         throws Exception
   {
      return results.getCharacterStream(columnName);
   }

   public java.io.Reader getCharacterStreamAt(int i) throws Exception
   {
      return results.getCharacterStream(i+1);
   }

   public byte getByte(String columnName) throws Exception
   {
      return results.getByte(columnName);
   }

   public byte getByteAt(int i) throws Exception
   {
      return results.getByte(i+1);
   }

   public short getShort(String columnName) throws Exception
   {
      return results.getShort(columnName);
   }

   public short getShortAt(int i) throws Exception
   {
      return results.getShort(i+1);
   }

   public int getIntByName(String columnName) throws Exception
   {
      return results.getInt(columnName);
   }

   public int getIntAt(int i) throws Exception
   {
      return results.getInt(i+1);
   }

   public long getLong(String columnName) throws Exception
   {
      return results.getLong(columnName);
   }

   //get the value of the ith column, as a long
   public long getLongAt(int i) throws Exception
   {
      return results.getLong(i+1);
   }

   //get the value of the designated column, as a float
   public float getFloat(String columnName) throws Exception
   {
      return results.getFloat(columnName);
   }

   //get the value of the ith column, as a float
   public float getFloatAt(int i) throws Exception
   {
      return results.getFloat(i+1);
   }

   //get the value of the designated column, as a double
   public double getDouble(String columnName) throws Exception
   {
      return results.getDouble(columnName);
   }

   //get the value of the ith column, as a double
   public double getDoubleAt(int i) throws Exception
   {
      return results.getDouble(i+1);
   }

   //get the value of the designated column, as a BigDecimal
   public BigDecimal getBigDecimal(String columnName) throws Exception
   {
      // Uses the deprecated two-argument getBigDecimal with scale 10, so values come back with ten
      // decimal places.
      return results.getBigDecimal(columnName, 10);
   }

   //get the value of the ith column, as a BigDecimal
   public BigDecimal getBigDecimalAt(int i) throws Exception
   {
      return results.getBigDecimal(i+1, 10);
   }

   //get the value of the designated column, as a boolean
   public boolean getBoolean(String columnName) throws Exception
   {
      return results.getBoolean(columnName);
   }

   //get the value of the ith column, as a boolean
   public boolean getBooleanAt(int i) throws Exception
   {
      return results.getBoolean(i+1);
   }

   //get the value of the designated column, as a String
   public String getStringByName(String columnName) throws Exception
   {
      return results.getString(columnName);
   }

   //get the value of the ith column, as a String
   public String getNString(int i) throws Exception
   {
      return results.getString(i+1);
   }

   //get the value of the designated column, as a byte[]
   public byte[] getBytes(String columnName) throws Exception
   {
      return results.getBytes(columnName);
   }

   //get the value of the ith column, as a byte[]
   public byte[] getBytesAt(int i) throws Exception
   {
      return results.getBytes(i+1);
   }

   //get the value of the designated column, as a java.sql.Date datatype
   public java.sql.Date getDate(String columnName) throws Exception
   {
      // The column is read as a timestamp and then converted by NumberParser.toDate, so the time of day
      // does not come straight from getDate.
      return NumberParser.toDate(results.getTimestamp(columnName));
   }

   //get the value of the ith column, as a java.sql.Date datatype
   public java.sql.Date getDateAt(int i) throws Exception
   {
      return NumberParser.toDate(results.getTimestamp(i+1));
   }

   //get the value of the designated column, as a java.sql.Time datatype
   public java.sql.Time getTime(String columnName) throws Exception
   {
      return results.getTime(columnName);
   }

   //get the value of the ith column, as a java.sql.Time datatype
   public java.sql.Time getTimeAt(int i) throws Exception
   {
      return results.getTime(i+1);
   }

   //get the value of the designated column, as a java.sql.Timestamp datatype
   public java.sql.Timestamp getTimestamp(String columnName)
                 throws Exception
   {
      return results.getTimestamp(columnName);
   }

   //get the value of the ith column, as a java.sql.Timestamp datatype
   public java.sql.Timestamp getTimestampAt(int i) throws Exception
   {
      return results.getTimestamp(i+1);
   }

   //get the designated column as a ASCII stream
   public java.io.InputStream getAsciiStream(String columnName)
            throws Exception
   {
      return results.getAsciiStream(columnName);
   }

   //get the ith column as a ASCII stream
   public java.io.InputStream getAsciiStreamAt(int i)
             throws Exception
   {
      return results.getAsciiStream(i+1);
   }

   //get the designated column as a Unicode stream
   public java.io.InputStream getUnicodeStreamByName(String columnName)
            throws Exception
   {
      // Delegates to JDBC's deprecated getUnicodeStream.
      return results.getUnicodeStream(columnName);
   }

   //get the ith column as a Unicode stream
   public java.io.InputStream getUnicodeStreamByIndex(int i)
             throws Exception
   {
      return results.getUnicodeStream(i+1);
   }

   //get the designated column as a Binary stream
   public java.io.InputStream getBinaryStream(String columnName)
            throws Exception
   {
      return results.getBinaryStream(columnName);
   }

   //get the ith column as a Binary stream
   public java.io.InputStream getBinaryStreamAt(int i)
             throws Exception
   {
      return results.getBinaryStream(i+1);
   }
}
