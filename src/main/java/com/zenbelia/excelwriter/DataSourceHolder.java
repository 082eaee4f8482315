/*
 * Adapts a DataCursor to ValueReader so data markers can pull typed field values from the current
 * row. Each typed reader first calls readInt, which checks hasNext and turns the marker into a
 * zero-based column index, or -1 for no value. The reader then calls the cursor's typed getter and
 * converts the result through NumberParser. If that fails, it falls back to the cursor's generic
 * object getter and converts the raw value. isNull advances the row counters, skipValue resets
 * them, and hasNext compares position with rowCount and the row-valid flag, so every read depends
 * on that shared state.
 */
package com.zenbelia.excelwriter;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *  Wraps a DataCursor to meet the requirements of the
 *  ValueReader interface.
 */

/*package*/ class DataSourceHolder implements ValueReader {

  private String name;
  private DataCursor dataSource;
  /**
   * currentRow only feeds error messages, while position is what hasNext and isNull compare with
   * rowCount.
   */
  private int rowCount, currentRow, position = 0;
  /**
   * Gates hasNext: it starts false and is set from the cursor only if the constructor's query
   * succeeds.
   */
  private boolean rowValid = false;
  /**
   * Upper bound for ordinal markers: an index at or past it reads as no value rather than an
   * error, and while it stays 0 every ordinal read through readInt yields no value.
   */
  private int fieldCount;
  private int sequence = 0;
  
  /**
   * Builds the error for a field that cannot be read, naming the caller label, the marker's field
   * text, currentRow, the marker's original text and the cause's message.
   */
  private ExcelException createFieldError(String what, 
      DataMarker dm, Exception ex) {
    String message = new StringBuffer()
			.append("Error attempting to interpret or access data field for ")
			.append(what)
			.append("(").append(dm.srcPositionField).append(")")
			.append(" in row ")
			.append(new Integer(currentRow))
			.append(" of this data source.\n")
			.append("The field name or index cannot be accessed")
			.append(" for the datamarker <")
			.append(dm.originalText)
			.append(">.\n")
			.append("Check that the text of the data marker is correct, and ")
			.append("that the data source column is a compatible data type.\n")
			.append(ex.getMessage()) //$NON-NLS-1$
			.toString();
    return new ExcelException(message);
  }
  
  /**
   * Same message as the overload above, used by resolveColumnIndex to wrap its own not-found
   * error.
   */
  private ExcelException createFieldError(String what, 
      DataMarker dm, ExcelException ex) {
	  String message = new StringBuffer()
		.append("Error attempting to interpret or access data field for ")
		.append(what)
		.append("(").append(dm.srcPositionField).append(")")
		.append(" in row ")
		.append(new Integer(currentRow))
		.append(" of this data source.\n")
		.append("The field name or index cannot be accessed")
		.append(" for the datamarker <")
		.append(dm.originalText)
		.append(">.\n")
		.append("Check that the text of the data marker is correct, and ")
		.append("that the data source column is a compatible data type.\n")
		.append(ex.getMessage()) //$NON-NLS-1$
		.toString();
	  return new ExcelException(message);
  }

  /**
   * The holder starts on row 0, and rowValid becomes true only when the cursor says it is not on
   * its last row.
   */
  public DataSourceHolder(String name, DataCursor data, int rowCount) {
    this.name = name;
    this.rowCount = rowCount;
    this.currentRow = 0;
    this.dataSource = data;
    // If isLast throws, rowValid stays false so hasNext reports no rows; if only getColumnCount
    // throws, fieldCount stays 0.
    try {
    	this.rowValid = !this.dataSource.isLast();
    	this.fieldCount = this.dataSource.getColumnCount();
    } catch (Exception ignored) {
    	// Keep the defaults if the cursor cannot be queried.
    }  
  }
  
  public int getPosition() {
  	return this.rowCount;
  }
  
  public void setPosition(int position) {
  	this.rowCount = position;
  }
  
  public void close() {
  	this.position = 0;
  }
  
  public int size() {
  	return this.sequence;
  }
    
  public void reset() {
  	++sequence;
  }
  
  public String getName5() {
  	return this.name;
  }
  
  public void setName(String name) {
  	this.name = name;
  }
  
  /**
   * Returns the wrapped cursor itself, not a field value.
   */
  public Object getValue() {
  	return this.dataSource;
  }
  
  /**
   * Message for a "#0" marker in readStream; the index passed in is already decremented, so "#0"
   * prints as -1.
   */
  private String zeroIndexMessage(String callerName, int i, String field) {
    return callerName + ": " 
      + "Cannot interpret datamarker (" + field + "), " 
      + "index #" + new Integer(i).toString() + ":\n" 
      + "Possible cause: " 
      + "Field data markers are 1-based -- " 
      + "markers for #0 are not valid.";
  }

  private String outOfRangeMessage(String callerName, int i, String field) {
  	return callerName + ": " 
      + "Cannot interpret datamarker (" + field + "), " 
      + "index #" + new Integer(i).toString() + ":\n" 
      + "Possible cause: " 
      + "Field data marker index is out of range -- range is 1 to N.";
  }
  
	/**
	 * Turns a marker into a zero-based column: an ordinal marker subtracts one from its 1-based
	 * index (#3 gives 2), and a named marker asks the cursor's findColumn. An index at or past
	 * fieldCount returns -1 so callers treat the field as absent.
	 */
	private int resolveColumnIndex(DataMarker d) throws ExcelException {
		int colIndex = 0;		// need an initial value for compiler support
		if (d.isOrdinalField()) {
			colIndex = d.srcPositionIndex - 1;
			// A non-positive ordinal is an error only for a required marker; an optional one falls
			// through and returns its negative index.
			if (colIndex < 0 && !d.isOptional()) {
				throw new ExcelException(
						outOfRangeMessage(FileUtils.callerMethodName(false),
							colIndex, d.srcPositionField));
			}
			if (colIndex >= this.fieldCount) {
				return -1;
			}
		} else {	// try to resolve by field name
			String colName = d.srcPositionField;
			try {
            	colIndex = this.dataSource.findColumn(colName);
				// A -1 from findColumn is treated as no match: required markers fail here and
				// optional ones return -1.
				if (colIndex == -1 && !d.isOptional()) {
					throw new ExcelException(
						FileUtils.callerMethodName(false) + "(" + colName + "): " 
							+ "Data source has no field with a matching name.");		
				}
				if (colIndex >= this.fieldCount) {
					return -1;
				}
        	} catch (ExcelException ee) {
        		throw createFieldError(FileUtils.callerMethodName(false),
                        d, ee);
        	} catch (Exception ex) {
				throw createFieldError(FileUtils.callerMethodName(false),
						d, ex);
			}
		}
        
        return colIndex;

	}
	
  /**
   * A named marker returns its own field text without touching the cursor. An ordinal marker reads
   * the cursor's string at the zero-based index, or gets null when that index is at or past
   * fieldCount.
   */
  public String readString(DataMarker d) throws ExcelException {
    Object dfield = null;
    String value;
    if (!d.isOrdinalField()) {
      value = d.getSrcPositionField();
    } else {

      int index = d.srcPositionIndex-1;
      if (index >= fieldCount) {
        return null;
      }
      try {
      	value = this.dataSource.getString(index);
      } catch (Exception ex) {
        ex.printStackTrace();
        throw createFieldError("getColumnName", d, ex);
      }
    }
    return value;
  }
  
	/**
	 * Returns the zero-based column to read, or a negative value meaning no value. That happens
	 * when hasNext is false, when an ordinal index is at or past fieldCount, or when a named
	 * marker does not resolve. With fieldCount 3, marker #2 gives 1, #4 gives -1 and #0 gives -1.
	 */
	public int readInt(DataMarker d) throws ExcelException {
		// Watch for NULL record set, or missing values
		if (!hasNext()) {
			return -1;
		}
		
		int colIndex = (-1);
		if (d.isOrdinalField()) {
			colIndex = d.srcPositionIndex - 1;
			if (colIndex >= fieldCount) {
				return -1;
			}
		} else {
			colIndex = resolveColumnIndex(d);
			if (colIndex < 0) {
				return -1;
			}
		}
		
		return colIndex;
	}

	/**
	 * Reads through the typed getter, and if that or the conversion throws, reads the generic
	 * object at the same column and converts it instead, with a null raw value giving null. The
	 * readers below repeat these steps with their own getter and converter.
	 */
	public Byte readByte(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;
		try { 
			byte value = this.dataSource.getByteAt(colIndex);
			if (this.dataSource.isFirst()) {
				return null;
			}
			return new Byte(NumberParser.toByte(new Byte(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try { 
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				// Only a failure of the fallback read itself becomes a field error, labelled with
				// this reader's getter name.
				throw createFieldError("getByte", d, e);
			}
			if (dfield == null) { 
				return null;
			}
			return new Byte(NumberParser.toByte(dfield));
		}
	}

	public Short readShort(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;
		try {
			short value = this.dataSource.getShortAt(colIndex);
			if (this.dataSource.isFirst()) { 
				return null;
			}
			return new Short(NumberParser.toShort(new Short(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getShort", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return new Short(NumberParser.toShort(dfield));
		}
	}
	
	public Integer readInteger(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			int value = this.dataSource.getIntAt(colIndex);
			if (this.dataSource.isFirst()) { 
				return null;
			}
			return new Integer(NumberParser.toInt(new Integer(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getInt", d, e);
			}
			if (dfield == null) {
				  return null;
			}
			return new Integer(NumberParser.toInt(dfield));
		}
	}
	
	public Long readLong(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			long value = this.dataSource.getLongAt(colIndex);
			if (this.dataSource.isFirst()) { 
				return null;
			}
			return new Long(NumberParser.toLong(new Long(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getLong", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return new Long(NumberParser.toLong(dfield));
		}
	}
	
	public Float readFloat(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			float value = this.dataSource.getFloatAt(colIndex);
			if (this.dataSource.isFirst()) { 
				return null;
			}
			return new Float(NumberParser.toFloat(new Float(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getFloat", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return new Float(NumberParser.toFloat(dfield));
		}
	}
	
	public Double readDouble(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			double value = this.dataSource.getDoubleAt(colIndex);
			if (this.dataSource.isFirst()) { 
				return null;
			}
			return new Double(NumberParser.toDouble(new Double(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getDouble", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return new Double(NumberParser.toDouble(dfield));
		}
	}
	
	public java.math.BigDecimal readDecimal(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			return NumberParser.toDecimal(this.dataSource.getBigDecimalAt(colIndex));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getBigDecimal", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return NumberParser.toDecimal(dfield);
		}
	}
	
	public Boolean readBoolean(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			boolean value = this.dataSource.getBooleanAt(colIndex);
			if (this.dataSource.isFirst()) {
				return null;
			}
			return new Boolean(NumberParser.toBoolean(new Boolean(value)));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getBoolean", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return new Boolean(NumberParser.toBoolean(dfield));
		}
	}
	
	/**
	 * Same fallback pattern as the numeric readers, with a stricter conversion step.
	 */
	public java.sql.Date readDate(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			return NumberParser.toDate(this.dataSource.getDateAt(colIndex));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getDate", d, e);
			}
			if (dfield == null) {
				return null;
			}
			// Unlike the other fallbacks, a raw value NumberParser cannot turn into a date raises
			// an error quoting its text instead of returning null.
			java.sql.Date datevl = NumberParser.toDate(dfield);
			if (datevl == null) {
				throw new ExcelException("Failed to convert this string: '"
						+ dfield.toString() + "' to a date.\n"
						+ "The data binding may not be compatible with the JDBC spec.");
			} else {
				return datevl;
			}
		}
	}

	public java.sql.Time readTime(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			return NumberParser.toTime(this.dataSource.getTimeAt(colIndex));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getTime", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return NumberParser.toTime(dfield);
		}
	}

	public java.sql.Timestamp readTimestamp(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			return NumberParser.toTimestamp(this.dataSource
					.getTimestampAt(colIndex));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getTimestamp", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return NumberParser.toTimestamp(dfield);
		}
	}
	
	public String readText(DataMarker d) throws ExcelException {
		int colIndex = readInt(d);
		if (colIndex < 0) return null;

		try {
			return NumberParser.toStringValue(this.dataSource.getNString(colIndex));
		} catch (Exception ex) {
			Object dfield = null;
			try {
				dfield = this.dataSource.getObjectAt(colIndex);
			} catch (Exception e) {
				throw createFieldError("getString", d, e);
			}
			if (dfield == null) {
				return null;
			}
			return NumberParser.toStringValue(dfield);
		}
	}

	/**
	 *  getFieldType
	 *  Common subroutine: return the field type from which to read
	 *  a column value -- or -1 if not available.
	 *
	 */
	public int readRawInt(DataMarker d) throws ExcelException {
		// Resolves the column through resolveColumnIndex, so ordinal and named markers share one
		// path, then returns the cursor's int at that column. Only -1 counts as absent here.
		int colIndex = resolveColumnIndex(d);
		if (colIndex == -1) {
			return -1;
		}

		// Get the column type, if available
		try {
			return this.dataSource.getInt(colIndex);
		} catch (Exception ex) {
			throw createFieldError("getFieldType", d, ex);
		}

	}

	/**
	 * Advances the holder's counters. It takes the cursor's before-first state as the row-valid
	 * flag, bumps currentRow and position, then returns true only while position is below rowCount
	 * and the flag is set. With rowCount 3 and position starting at 0, the third call reaches 3
	 * and returns false.
	 */
	public boolean isNull() throws ExcelException {
		try {
			this.rowValid = this.dataSource.isBeforeFirst();
			++(this.currentRow); 
			
			++this.position;
			if (this.position >= this.rowCount) {
				return false;
			} else {
				if (this.rowValid) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception ex) {
			// Any cursor failure is rethrown with a "next:" prefix and the original message.
			throw new ExcelException("next: Error: " + ex.getMessage());
		}
	}

	/**
	 * Closes the cursor, zeroes both counters and sets rowValid true, so hasNext is true again
	 * whenever rowCount is positive.
	 */
	public void skipValue() throws ExcelException {
		try {
			this.dataSource.close();
			this.rowValid = true;
			this.currentRow = 0;
			this.position = 0;
		} catch (Exception rewindMethodException) {
			throw new ExcelException("rewind: Error: "
					+ rewindMethodException.getMessage());
		}
	}

	/**
	 * Checks holder state only and never queries the cursor, testing position before the row flag
	 * and the null cursor last.
	 */
	public boolean hasNext() {
		if (this.position >= this.rowCount) {
			return false;
		}
		if (!this.rowValid) {
			return false;
		}
		if (this.dataSource == null) {
			return false;
		}
		return true;
	}

	/**
	 * Parses the marker text itself instead of using resolveColumnIndex. A "#n" marker selects
	 * column n-1 by position (#1 is column 0, and #0 raises the zero-index error), and any other
	 * text goes to the cursor as a column name.
	 */
	public Reader readStream(DataMarker d) throws ExcelException {

		String fieldName = d.srcPositionField;
		if (!hasNext())
			return null;

		if (fieldName == null) {
			throw new ExcelException("getClobStream: Field name is null.");
		}
		try {

			if (fieldName.startsWith("#")) {
				
				int colIndex = (-1);
				// A non-numeric suffix such as "#x" makes Integer.valueOf throw, and the generic
				// catch below wraps that as a field error.
				colIndex = (Integer.valueOf(fieldName.substring((new String(
						"#")).length()))).intValue();
				colIndex--;
				if (colIndex < 0) {
					throw new ExcelException(zeroIndexMessage("getClobStream",
							colIndex, fieldName));
				}
				// A column at or past fieldCount yields null rather than failing.
				if (colIndex >= 0 && colIndex < fieldCount) {
					return this.dataSource.getCharacterStreamAt(colIndex);
				} else {
					return null;
				}
			}
			return this.dataSource.getCharacterStream(fieldName);
		} catch (ExcelException ee) {
			throw ee;
		} catch (Exception ex) {
			throw createFieldError("getClobStream", d, ex);
		}
	}



	public boolean isEmpty() {
		return this.dataSource.isClosed();
	}

	public boolean isOpen() {
		return this.dataSource.next();
	}
}
