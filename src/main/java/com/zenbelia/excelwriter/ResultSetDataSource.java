package com.zenbelia.excelwriter;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;

/**
 * Wraps a JDBC ResultSet as a row-by-row value source. The constructor already moves onto the
 * first row, so the current row is always the one read by the read methods, and hasNext() reports
 * whether that row may still be used under the row limit.
 */
class ResultSetDataSource implements ValueReader {

    private String name;        // Name of this data source
    private ResultSet resultSet;  // The ResultSet as the data source
    private int maxRows;
    private int rowIndex;   // row from which data is obtained
    private int rowCount;   // number of rows read since the last reset
    /**
     * Set by every call to resultSet.next(); false when the result set is empty, exhausted or
     * failed to open.
     */
    private boolean hasCurrent = false; // ResultSet has current record?
    private static boolean debug = false;
    private ResultSetMetaData metaData;
    private int columnCount;

    private int fieldAccessCount = 0;

    /**
     * These caches are built here but none of the read methods below consult them; column lookups
     * go straight to the ResultSet.
     */
    private LookupCache columnIndexCache = new LookupCache(new ColumnIndexLookup());
    private LookupCache typeCache = new LookupCache(new FieldTypeLookup());

    private static void log(String message) {
        if (debug) {
            System.out.println(message);
        }
    }

    /**************************************************************************
     * This method is used to generate error messages. This gives a consistent,
     * informative format for functions access data sources based on fieldnames
     * or indices.
     */
    private TraceableError fieldAccessError(
        String contextString,
        DataMarker marker,
        Exception otherThrowable
    ) {
        // rowIndex counts advances since construction or rewind, so it is 0-based: an error on the
        // third row read reports row 2.
        String message = "Error attempting to interpret or access data field"
            + " for " + contextString + "(" + marker.srcPositionField + ")"
            + " in row " + new Integer(rowIndex)
            + " of this data source.\n"
            + "The field name or index cannot be accessed for the" + " "
            + "datamarker <" + marker.originalText + ">.\n"
            + "Check that the text of the data marker is correct, and "
            + "that the data source column is a compatible data type.\n"
            + otherThrowable.getMessage();
        return new TraceableError(message);
    }

    public ResultSetDataSource(String dataName, ResultSet data, int rowLimit) {
        log("Constructor(String,ResultSet,int)");

        // Save the name and reference to the datasource object.
        name = dataName;
        maxRows = rowLimit;
        rowIndex = 0;
        resultSet = data;

        try {
            // Metadata and column count are fetched once; every range check below compares against
            // this cached columnCount.
            metaData = resultSet.getMetaData();

            columnCount = metaData.getColumnCount();

            // Advancing here means the first row is readable before any call to isNull(). Any
            // SQLException is treated as an empty source, leaving columnCount 0 so every ordinal
            // lookup falls out of range.
            hasCurrent = resultSet.next(); // Make current rec the first one.
        } catch (SQLException e) {
            // Do not care about exceptions from Empty Datasource
            hasCurrent = false;
        }
    }

    /**************************************************************************
     * Returns the maximum number of rows that can be read from this data
     * source.
     *
     * @return max rows this data source will provide
     */
    public int getPosition() {
        log("getMaxRows()");
        return maxRows;
    }

    /**************************************************************************
     * Resets the number of rows that can be read from this data source.
     *
     * @param maxRows
     */
    public void setPosition(int maxRows) {
        log("setMaxRows(int)");
        this.maxRows = maxRows;
    }

    public void close() {
        // Clears only the rows-read counter, which lets hasNext() pass the maxRows limit again;
        // the cursor position and hasCurrent are left alone.
        rowCount = 0;
    }

    /**************************************************************************
     * Obtains the name of this data source.
     *
     * @return returns name of this data source
     */
    public String getName5() {
        log("getName()");
        return name;
    }

    /**************************************************************************
     * Sets the name of this data source.
     */
    public void setName(String s) {
        log("setString(String)");
        name = s;
    }

    /**************************************************************************
     * Obtains a reference to the data source.
     *
     * @return returns reference to actual data source.
     */
    public Object getValue() {
        log("getDataSource()");
        return resultSet;
    }

    /**************************************************************************
     * Returns the access counter of this data source.
     *
     * @return value of the access counter
     */
    public int size() {
        return fieldAccessCount;
    }

    /**************************************************************************
     * Increments the access counter of this data source.
     */
    public void reset() {
        // Despite the name, this only bumps the counter returned by size(); no row or cursor state
        // is touched.
        fieldAccessCount++;
        return;
    }

    private String buildIndexZeroMessage(String functionName,
        int index,
        String marker
    ) {
        log("msgIndexZero(String,int,String)");

        return functionName + ": "
            + "Cannot interpret datamarker (" + marker + "),"
            + " index #" + new Integer(index).toString() + ":\n"
            + "Possible cause: "
            + "Field data markers are 1-based -- "
            + "markers for #0 are not valid.";
    }

    private String buildIndexRangeMessage(String functionName,
        int index,
        String marker
    ) {
        log("msgIndexRange(String,int,String)");

        return functionName + ": "
            + "Cannot interpret datamarker (" + marker + "),"
            + " index #" + new Integer(index).toString() + ":\n"
            + "Possible cause: "
            + "Field data marker index is out of range -- range is 1 to N.";
    }

    /**************************************************************************
     * Helper function, determines the index of the column.
     */
    private int getColumnIndex2(DataMarker marker)
        throws TraceableError {

        log("getColumnIndex(FieldMarkerInfo)");

        String fieldName = null;
        int fieldIndex = 0;

        if (marker.isOrdinalField()) {
            // Process ordinal field designation
            fieldIndex = marker.srcPositionIndex;

            // A field index of 0 is always illegal
            if (fieldIndex <= 0) {
                // Uses the range message, not the index-zero one, for both zero and negative
                // ordinals.
                throw new TraceableError(buildIndexRangeMessage(
                    FileUtils.callerMethodName(false),
                    fieldIndex,
                    marker.srcPositionField)
                );
            }

            // Check column/field count range
            if (fieldIndex > columnCount) {
                // An ordinal past the last column is not an error here; -1 tells callers to yield
                // null or -1.
                fieldIndex = -1;
            }
        } else {
            // Process alphabetic or literal field designation
            fieldName = marker.srcPositionField;
            try {
                // this call throws SQLException
                try {
                    // Any failure from findColumn, including an unknown name, is folded into -1 so
                    // it gets the "no matching field" message below.
                    fieldIndex = resultSet.findColumn(fieldName);
                } catch (Exception e) {
                    // -1 return results from non-existent field name
                    fieldIndex = -1;
                }

                if (fieldIndex == -1) {
                    String message = FileUtils.callerMethodName(false)
                        + "(" + fieldName + "): "
                        + "Data source has no field with a matching name.";
                    // Caught just below and rethrown through fieldAccessError, so the caller sees
                    // the full marker-context message with this text appended.
                    throw new TraceableError(message);
                }

                if (fieldIndex > columnCount) {
                    fieldIndex = -1;
                }
            } catch (TraceableError e) {
                throw fieldAccessError(FileUtils.callerMethodName(false),
                    marker,
                    e);
            } catch (Exception e) {
                throw fieldAccessError(FileUtils.callerMethodName(false),
                    marker,
                    e);
            }
        }

        return fieldIndex;
    }

    /**************************************************************************
     * Obtains column name specified by marker.
     */
    public String readString(DataMarker marker)
        throws TraceableError {

        log("getColumnName(FieldMarkerInfo)");

        int fieldIndex = 0;
        String fieldName = null;

        // Ordinals are not checked against zero or negatives here, so getColumnName receives them
        // and its failure becomes a field access error. Names are returned as given, without
        // checking they exist.
        if (marker.isOrdinalField()) {
            // Process ordinal field designation
            fieldIndex = marker.srcPositionIndex;

            // Check column/field count range
            if (fieldIndex > columnCount) {
                // An ordinal past the last column yields null rather than an error.
                fieldName = null;
            } else {

                // Try to get the column name
                try {

                    fieldName = metaData.getColumnName(fieldIndex);
                } catch (Exception e) {
                    throw fieldAccessError("getColumnName", marker, e);
                }
            }
        } else {
            // Get the field name
            fieldName = marker.getSrcPositionField();
        }
        return fieldName;
    }

    /**************************************************************************
     * Obtains the column index specified by the marker, or -1 if there is
     * none.
     */
    public int readInt(DataMarker marker) 
        throws TraceableError {

        log("getFieldIndex(FieldMarkerInfo)");

        // Every typed read goes through here, so once rows are exhausted or maxRows is reached
        // they all return null rather than touching the ResultSet.
        if (!hasNext()) {  // No current row?
            return -1;
        }

        int index = -1;
        // Ordinals are passed through without a lower-bound check; a zero or negative index fails
        // later inside the getter, which then falls back to getObject and raises a field access
        // error.
        if (marker.isOrdinalField()) {
            index = marker.srcPositionIndex;

            // Check column/field count range
            if (index > columnCount) {
                return -1;
            }
        } else {

            // Get field index from the field name

            index = getColumnIndex2(marker);
            // getColumnIndex2 throws for unknown names; -1 comes back only when findColumn yields
            // an index above columnCount.
            if (index < 0) {
                // problem with this column -- do not know what it is
                return -1;
            }
        }

        return index;
    }

    /**************************************************************************
     * Obtains a byte value from the column specified by the marker.
     */
    public Byte readByte(DataMarker marker)
        throws TraceableError {

        log("getByte(FieldMarkerInfo)");

        // The typed readers below share one pattern: typed getter first, with wasNull() marking
        // SQL NULL as null; if the getter throws, getObject plus a NumberParser conversion is the
        // fallback, and only a getObject failure is reported to the caller.
        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        byte value = 0;

        // Attempt to use the primitive type
        try {
            // get... methods throw SQLException...
            value = resultSet.getByte(index);

            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }

            // Format the object
            return new Byte(NumberParser.toByte(new Byte(value)));
        } catch (Exception e) {
            // Cannot continue along this code path -- will try generic
            // reference read
        }

        Object rawValue = null;
        try {

            // Fall back to using the value as an object (reference)
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getByte", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Byte(NumberParser.toByte(rawValue));
    }

    /**************************************************************************
     * Obtains a short value from the column specified by the marker.
     */
    public Short readShort(DataMarker marker)
        throws TraceableError {

        log("getShort(FieldMarkerInfo");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        short value = 0;

        // Use the primitive method first.
        try {
            value = resultSet.getShort(index);
            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }
            return new Short(NumberParser.toShort(new Short(value)));
        } catch (Exception e) {
            // Do nothing -- will attempt next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getShort", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Short(NumberParser.toShort(rawValue));
    }

    /**************************************************************************
     * Obtains an int value from the column specified by the marker.
     */
    public Integer readInteger(DataMarker marker) throws TraceableError {
        log("getInt(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        int value = 0;

        // Use the primitive method first.
        try {
            value = resultSet.getInt(index);

            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }
            return new Integer(NumberParser.toInt(new Integer(value)));
        } catch (Exception e) {
            // Do nothing -- will attempt next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getInt", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Integer(NumberParser.toInt(rawValue));

    }

    /**************************************************************************
     * Obtains a long value from the column specified by the marker.
     */
    public Long readLong(DataMarker marker) throws TraceableError {

        log("getLong(FieldMarkerInfo)");
        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        long value = 0;

        // Use the primitive method first.
        try {
            value = resultSet.getLong(index);

            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }
            return new Long(NumberParser.toLong(new Long(value)));
        } catch (Exception e) {
            // Do nothing -- will attempt next method.
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getLong", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Long(NumberParser.toLong(rawValue));

    }

    /**************************************************************************
     * Obtains a float value from the column specified by the marker.
     */
    public Float readFloat(DataMarker marker) throws TraceableError {

        log("getFloat(FieldMarkerInfo)");
        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        float value = 0;

        // Use the primitive method first.
        try {
            value = resultSet.getFloat(index);
            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }

            return new Float(NumberParser.toFloat(new Float(value)));
        } catch (Exception e) {
            // Do nothing attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getFloat", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Float(NumberParser.toFloat(rawValue));
    }

    /**************************************************************************
     * Obtains a double value from the column specified by the marker.
     */
    public Double readDouble(DataMarker marker) throws TraceableError {
        log("getDouble(FieldMarkerInfo)");
        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        double value = 0;

        // Use the primitive method first.
        try {
            value = resultSet.getDouble(index);

            // Cannot get value
            if (resultSet.wasNull()) {
                return null;
            }

            return new Double(NumberParser.toDouble(new Double(value)));
        } catch (Exception e) {
            // Do nothing -- attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getDouble", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Double(NumberParser.toDouble(rawValue));
    }

    /**************************************************************************
     * Obtains a BigDecimal value from the column specified by the marker.
     */
    public BigDecimal readDecimal(DataMarker marker) throws TraceableError {
        log("getBigDecimal(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        BigDecimal value = null;

        // Use the primitive method first.
        try {
            // No wasNull() check here: a SQL NULL comes back as a null reference and is handed to
            // toBigDecimal as is. The date, time, timestamp and text readers below behave the same
            // way.
            value = resultSet.getBigDecimal(index);

            return NumberParser.toDecimal(value);
        } catch (Exception e) {
            // Do nothing -- attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getBigDecimal", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return NumberParser.toDecimal(rawValue);

    }

    /**************************************************************************
     * Obtains a boolean value from the column specified by the marker.
     */
    public Boolean readBoolean(DataMarker marker) throws TraceableError {
        log("getBoolean(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        boolean value = false;

        // Use the primitive method first.
        try {
            value = resultSet.getBoolean(index);

            // Cannot get value.
            if (resultSet.wasNull()) {
                return null;
            }

            return new Boolean(NumberParser.toBoolean(new Boolean(value)));
        } catch (Exception e) {
            // Do nothing -- attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getBoolean", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return new Boolean(NumberParser.toBoolean(rawValue));
    }

    /***************************************************************************
     * Obtains a date value from the column specified by the marker.
     */
    public Date readDate(DataMarker marker) throws TraceableError {
        log("getDate(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        Date value = null;

        // Use the primitive method first.
        try {
            value = resultSet.getDate(index);

            return NumberParser.toDate(value);
        } catch (Exception e) {
            // Do nothing - attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getDate", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        value = NumberParser.toDate(rawValue);

        // Only the date reader treats a failed conversion as an error; the time and timestamp
        // readers return whatever the converter gives.
        if (value == null) {
            throw new TraceableError("Failed to convert this string: '"
                + rawValue.toString() + "'"
                + " to a date.\n"
                + "The data binding may not be compatible with the JDBC spec."
            );
        }

        return value;
    }

    /**************************************************************************
     * Obtains a time value from the column specified by the marker.
     */
    public Time readTime(DataMarker marker) throws TraceableError {

        log("getTime(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        Time value = null;

        // Try to use the primitive types first
        try {
            value = resultSet.getTime(index);

            return NumberParser.toTime(value);
        } catch (Exception e) {
            // Do nothing -- attempting next method.
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getTime", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        value = NumberParser.toTime(rawValue);
        return value;
    }

    /**************************************************************************
     * Obtains a timestamp value from the column specified by the marker.
     */
    public Timestamp readTimestamp(DataMarker marker)
        throws TraceableError {

        log("getTimestamp(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        Timestamp value = null;

        // Use the primitive method first.
        try {
            value = resultSet.getTimestamp(index);

            return NumberParser.toTimestamp(value);
        } catch (Exception e) {
            // Do nothing
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getTimestamp", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        value = NumberParser.toTimestamp(rawValue);
        return value;
    }

    /**************************************************************************
     * Obtains a string value from the column specified by the marker.
     */
    public String readText(DataMarker marker)
        throws TraceableError {

        log("getString(FieldMarkerInfo)");

        int index = readInt(marker);

        // Cannot locate valid item to use as value source -- return null
        if (index < 0) {
            return null;
        }

        String value = null;

        // Use the primitive method first.
        try {
            value = resultSet.getString(index);

            return NumberParser.toStringValue(value);
        } catch (Exception e) {
            // Do nothing -- attempting next method
        }

        // Could not use primitive values... will fall back to using object.
        Object rawValue = null;
        try {
            rawValue = resultSet.getObject(index);
        } catch (Exception e) {
            throw fieldAccessError("getString", marker, e);
        }

        // Cannot get value
        if (rawValue == null) {
            return null;
        }

        return NumberParser.toStringValue(rawValue);

    }

    /**************************************************************************
     * Determines the type of column in the ResultSet specified by the marker.
     *
     * @return data type of resultSet field
     */
    public int readRawInt(DataMarker marker) throws TraceableError {

        log("getFieldType(FieldMarkerInfo)");

        // Unlike readInt, this skips the hasNext() check, so column types can be read after the
        // rows run out. Unknown names and zero ordinals still throw.
        int fieldIndex = getColumnIndex2(marker);

        // Cannot locate valid field to query for type
        if (fieldIndex == -1) {
            return -1;
        }

        int columnType = -1;

        try {
            columnType = metaData.getColumnType(fieldIndex);
        } catch (Exception e) {
            throw fieldAccessError("getFieldType", marker, e);
        }

        return columnType;
    }

    /**************************************************************************
     * Determines if there is more data in the ResultSet.
     *
     * @return true if more data is available, else false
     */
    public boolean hasNext() {
        log("hasMoreData()");

        // If exceed maxRows, no more data.
        if (this.rowCount >= this.maxRows) {
            return false;
        }

        // No current record implies no more data
        if (!hasCurrent) {
            return false;
        }

        // No result set? No data.
        if (resultSet == null) {
            return false;
        }

        // Otherwise, continue.
        return true;
    }

    /**************************************************************************
     * Positions datasource to read from next record.
     */
    public boolean isNull() throws TraceableError {
        log("next()");

        // Moves to the next row and returns whether it can be read. A false result can mean either
        // the cursor ran out or the row limit was reached.
        try {
            // Advance to next row
            this.hasCurrent = resultSet.next();
            // Both counters advance even when next() returns false, so rowIndex can end up one
            // past the last real row.
            this.rowIndex++;
            this.rowCount++;

            // If exceed maxRows, no more rows.
            if (this.rowCount >= maxRows) {
                return false;
            }

        } catch (Exception e) {
            throw new TraceableError("next: Error: " + e.getMessage());
        }

        // If we have current, return true
        if (hasCurrent) {
            return true;
        }

        return false;
    }

    /**************************************************************************
     * Resets ResultSet back to the first record.
     */
    public void skipValue() throws TraceableError {
        log("rewind()");

        try {
            // beforeFirst() throws on TYPE_FORWARD_ONLY result sets; callers can check
            // isEmpty() first. The error is wrapped as a TraceableError.
            resultSet.beforeFirst();
            rowIndex = 0;
            this.rowCount = 0;

            // Mirrors the constructor, leaving the first row current again.
            hasCurrent = resultSet.next();
        } catch (Exception e) {
            throw new TraceableError("rewind: Error: " + e.getMessage());
        }

    }

    /**************************************************************************
     * Retrieves the stream of character data specified in the MarkerFieldInfo.
     */
    public Reader readStream(DataMarker marker)
        throws TraceableError {

        log("getClobStream(FieldMarkerInfo)");

        Reader stream = null;
        // Unlike the other readers, this parses the marker text itself: "#n" is a 1-based ordinal
        // and anything else is a column name.
        String fieldName = marker.srcPositionField;
        // No current record implies no more data
        if (!hasNext()) {
            return null;
        } else if (fieldName == null) {
            throw new TraceableError("getClobStream: Field name is null.");
        } else {
            try {
                // Determine the field using its name and the result set.
                if (fieldName.startsWith("#")) {
                    // A non-numeric suffix throws NumberFormatException, which is reported below
                    // as a field access error.
                    int ordPos = Integer.valueOf(fieldName.substring(
                            "#".length()));
                            
                    // A negative ordinal or one past columnCount matches neither branch and falls
                    // through to return a null stream without an error.
                    if (ordPos == 0) {
                        throw new TraceableError(
                            buildIndexZeroMessage("getClobStream", ordPos,
                            fieldName)
                        );
                    } else if ((ordPos > 0) && (ordPos <= columnCount)) {
                        java.sql.Clob sqlClob = resultSet.getClob(ordPos);
                        if (sqlClob == null) {
                            return null;
                        } else {
                            stream = sqlClob.getCharacterStream();
                        }
                    }
                } else {
                    // Class CLOB for holding a stream of character data.
                    java.sql.Clob sqlClob = resultSet.getClob(fieldName);

                    if (sqlClob == null) {
                        return null;
                    } else {

                        // Get the stream with the character data.
                        stream = sqlClob.getCharacterStream();
                    }
                }

            } catch (TraceableError e) {
                throw e;
            } catch (Exception e) {
                throw fieldAccessError("getClobStream", marker, e);
            }
        }

        return stream;
    }

    /*******************************************************************
     * Does this data source support mark and reset (rewindable)
     */
    public boolean isEmpty() {
        log("isRewindable()");
        boolean retValue;
        try {
            // Only scrollable result sets support skipValue(); if the type cannot be read, the
            // source is reported as not rewindable.
            retValue = resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY;
        } catch (SQLException e) {
            retValue = false;
        }
        return retValue;
    }

    /*******************************************************************
     * Returns whether or not this stream is ready for reading.
     */
    public boolean isOpen() {
        return true;
    }

    /**************************************************************************
     * Inner lookup interface and classes.
     */
    private interface Lookup {

        public abstract Object lookup(Object key) throws Exception;
    }

    private class ColumnIndexLookup implements Lookup {

        public Object lookup(Object key) throws Exception {
            logDebug("lookup(Object)");
            return new Integer(getResultSet(ResultSetDataSource
                .this).findColumn((String) key));
        }

    }

    private class FieldTypeLookup implements Lookup {

        public Object lookup(Object key) throws Exception {
            logDebug("FieldTypeLookupMethod.lookup(Object)");
            return new Integer(getMetaData(ResultSetDataSource.this)
                .getColumnType(
                ((Integer) key).intValue()));
        }
    }

    private class LookupCache {

        private Hashtable cache;
        private Lookup lookup;

        public LookupCache(Lookup lookup) {
            this.lookup = lookup;
            this.cache = new Hashtable();
        }

        /**
         * The cache is never cleared, so an answer stays valid for the whole life of this source.
         * Hashtable rejects null keys and values, so a null key or a null answer from the lookup
         * throws.
         */
        public Object get(Object key) throws Exception {
            if (cache.containsKey(key)) {
                return cache.get(key);
            } else {
                Object answer = lookup.lookup(key);
                cache.put(key, answer);
                return answer;
            }
        }
    }

    static void logDebug(String message) {
        log(message);
    }

    static ResultSet getResultSet(ResultSetDataSource resultSetDataSrc) {
        return resultSetDataSrc.resultSet;
    }

    static ResultSetMetaData getMetaData(ResultSetDataSource resultSetDataSrc) {
        return resultSetDataSrc.metaData;
    }

}
