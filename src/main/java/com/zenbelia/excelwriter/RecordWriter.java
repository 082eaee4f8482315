package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Writes every leaf in the order visited; container elements write nothing themselves.
 *
 * Collects consecutive cells of one row and packs them into records. A run of one cell becomes a
 * single BLANK or RK record, and a longer run becomes a MULBLANK or MULRK record. The record is
 * appended to records on flush.
 */
class RecordWriter implements ElementVisitor {

    public RecordWriter(OutputStream out) throws IOException {
        this.out = out;
    }

    public void enter(Element current) throws IOException {
        if (current.isLeaf()) {
            ((LeafElement)current).write(this.out);
        }
    }

    public void exit(Element current) throws IOException { }

    protected OutputStream out;

    private Vector records;
    private TemplateReader stream;

    protected short lastType;
    protected int rowIndex;
    protected int firstColumn;
    protected int lastColumn;
    protected int count;
    /**
     * One slot per buffered cell of the current run, indexed by count. count must stay below 256
     * between flushes.
     */
    protected int[] columns = new int[256];
    protected int[] xfIndexes = new int[256];

    private static long baseDateMillis = 0;
    private static long leapDayMillis = 0;
    private static TimeZone calendarZone = null;

    static
    {
		// Reference instants are computed once, on class load.
        Calendar baseDate = Calendar.getInstance();
        // clear() drops the current time of day, so both reference instants are local midnight in
        // the default zone.
        baseDate.clear();
        baseDate.set(1900, Calendar.JANUARY, 1);
        baseDateMillis = baseDate.getTime().getTime();

	    baseDate.clear();
        // 1900 is not a leap year, and a default lenient Calendar rolls this date to 1 March 1900
        // at midnight.
        baseDate.set(1900, Calendar.FEBRUARY, 29);
        leapDayMillis = baseDate.getTime().getTime();
	    // The zone is fixed at class load, so later changes to the JVM default zone do not affect
	    // the daylight check.
	    calendarZone = baseDate.getTimeZone();
    }

    static final int NONE = -1;
    static final int ZERO = 0;
    static final int ONE = 1;

    private CellValueWriter blankHandler = new BlankCellHandler(this);

    /**
     * Constructs a RecordWriter using the stream passed in.
     */
    RecordWriter(TemplateReader stream)
    {
        records = new Vector();
        this.stream = stream;
    }

    void reset()
    {
        // Returns to the state before any row: buffers are zeroed, the row and run markers are set
        // to NONE, and collected records are dropped.
        for (int i=0; i < 256; i++)
        {
            columns[i]    = ZERO;
            xfIndexes[i] = ZERO;
        }

        count = ZERO;

        rowIndex = NONE;
        lastType = NONE;
        firstColumn = NONE;
        lastColumn = NONE;

        records.removeAllElements();
    }

    /**
     * Reads the cell value.
     *
     * @param toBeWritten the row record to be filled.
     * @throws ExcelException if some error occurs.
     */
    Object readCellValue(CellRow toBeWritten)
    throws ExcelException
    {
        Object value = null;
        int type = NONE;
        DataMarker marker = toBeWritten.getCellFormat();

        //if fieldname has been specified, we don't need to rely on getColumnType()
        if (marker.useFieldName == true)
        {
           // With a field name the type switch is skipped, so no date conversion or
           // empty-string-to-null step applies.
           return toBeWritten.getRowRecord().readString(marker);
        }

        if (toBeWritten.getRowRecord().isOpen())
        {
            // When types are cached, the marker's position slot holds the SQL type. NONE means it
            // has not been looked up yet.
            type = marker.getPosition();
            if (type == NONE)
            {
                type = toBeWritten.getRowRecord().readRawInt(marker);
                marker.setPosition(type);
            }
        }
        else
        {
            type = toBeWritten.getRowRecord().readRawInt(marker);
        }

        switch(type)
        {
            case Types.ARRAY:
            case Types.DISTINCT:
            case Types.REF:
            case Types.STRUCT:
            case Types.JAVA_OBJECT:
            case Types.BLOB:
            case Types.BINARY:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            {
                // Binary and object columns are never read. The cell gets placeholder text such as
                // "<Unhandled SQL type: BLOB>".
                value = typeName(type);
                break;
            }
            case Types.NULL:
                value = null;
                break;
            case Types.BIGINT:
                value = toBeWritten.getRowRecord().readLong(marker);
                break;
            default:    // Default case: aggressively treat as String
            {
                // Empty text becomes null so the cell is written as a blank.
                value = toBeWritten.getRowRecord().readText(marker);
                if ((value != null) && (((String)value).length() == 0))
                {
                    value = null;
                }
                break;
            }
            case Types.TINYINT:
            {
                Number iValue = toBeWritten.getRowRecord().readShort(marker);
                if (iValue != null)
                {
                    // Maps a negative byte to 0..255, e.g. -1 becomes 255.
                    if(iValue.byteValue() < 0)
                        //TODO: Why the special case?  
                    {
                        iValue = new Integer(iValue.byteValue() + 256);
                    }
                    value = iValue;
                }
                break;
            }
            case Types.NUMERIC:
            case Types.DECIMAL:
            {
                String numString = toBeWritten.getRowRecord().readText(marker);
                if (numString != null)
                {
                    // Decimal text is parsed as a double, so digits beyond double precision are
                    // lost. Non-numeric text throws NumberFormatException.
                    value = new Double(numString);
                }
                break;
            }
            case Types.BIT:
            {
                value = toBeWritten.getRowRecord().readBoolean(marker);
				break;
			}
			case Types.INTEGER:
			{
				value = toBeWritten.getRowRecord().readInteger(marker);
				break;
			}
			case Types.SMALLINT:
			{
				value = toBeWritten.getRowRecord().readShort(marker);
				break;
			}
			case Types.FLOAT:
			{
				value = toBeWritten.getRowRecord().readDouble(marker);
				break;
			}
            case Types.REAL:
            {
                value = toBeWritten.getRowRecord().readFloat(marker);
                break;
            }
            case Types.DOUBLE:
            {
                value = toBeWritten.getRowRecord().readDouble(marker);
                break;
            }
            case Types.DATE:
            {
                Date dateValue = toBeWritten.getRowRecord().readDate(marker); 
                if (dateValue != null)
                {
                    // Dates, times and timestamps are stored as serial day numbers from
                    // toExcelDate.
                    value = new Double(toExcelDate(dateValue));
                }
                break;
            }
            case Types.TIME:
            {
                Time timeValue = toBeWritten.getRowRecord().readTime(marker); 
                if (timeValue != null)
                {
                    value = new Double(toExcelDate(timeValue));
                }
                break;
            }
            case Types.TIMESTAMP:
            {
                Timestamp datetimeValue =  toBeWritten.getRowRecord().readTimestamp(marker);
                if (datetimeValue != null)
                {
                    value = new Double(toExcelDate(datetimeValue));
                }
                break;
            }
            case Types.CLOB:
            {

                String clobValue;
                Reader clobStream = toBeWritten.getRowRecord().readStream(marker);
                if (clobStream != null)
                {
                    try
                    {   
                     	// The whole CLOB is read into memory in 256-character chunks. Any failure
                     	// while reading is rethrown as TraceableError.
                     	StringBuffer buff = new StringBuffer();
                    	int amtRead = -1;
                        char[] byteBuff = new char[256];
                        while((amtRead = clobStream.read(byteBuff)) != -1)
                        {
                            buff.append(byteBuff,0,amtRead);
                        }
                        clobStream.close();
                        clobValue = buff.toString();
                        value = clobValue;
                    }
                    catch(Exception e)
                    {
                        throw new TraceableError("Internal Error reading CLOB: " + e.getMessage());

                    }
                }
                break;
            }
        }
        return value;
    }

	/* Tell if a string has a "@<Hexidecimal Number>" suffix.
	 @param string To search.
	 @return true if there is a suffix
	*/
	private boolean hasObjectSuffix(String string)
	{
		// At least two characters must precede the last '@' and at most eight may follow.
		// "java.lang.Object@1a2b3c" gives true, and so does "ab@".
		if (string != null)
		{
			int len = string.length();
			int	idx = string.lastIndexOf("@");
			
			//Not found? Or at most a single character before the @?
			if (idx <= 1)
			{
				return false;
			}
			// Too many digits?
			if (len - idx >= 10)
			{
				return false;
			}
			// Non-hex characters?
			for (int c=idx+1; c < len; c++)
			{
				if (-1 == Character.digit(string.charAt(c), 16))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
    /**  Writes a cell value.
	@param toBeWritten  - the cell value to record
    @throws ExcelException - if some error occurs
   */
    boolean writeCell(CellRow toBeWritten, TemplateReader stream, boolean associativeMode)
    throws IOException, ExcelException
    {
        Object value = readCellValue(toBeWritten);

        DataMarker marker = toBeWritten.getCellFormat();

        CellValueWriter writer = null;
        // A marker's cached writer is reused only when the row record caches column types.
        // Otherwise a writer is chosen from the value each time.
        if (toBeWritten.getRowRecord().isOpen())
        {
            writer = marker.getFormat();
        }

        // If value is a null, use the blankHandler.
        if  (value == null)
        {
            // Null always goes to the blank handler, even when a writer is cached.
            writer = blankHandler;
        }
        else if (writer == null)
        {
            if (value instanceof Boolean)
            {
                writer = new BooleanCellWriter(this);
                marker.setFormat(writer);
            }
            else if (value instanceof Number)
            {
                writer = new NumberCellWriter(this);
                marker.setFormat(writer);
            }
            else if (value instanceof String )
            {
            	String stringValue = (String)value;

				// Testing mode, remove object guts?
				String removeGuts = System.getProperty("zenbelia.testframework.remove.object.guts");
				boolean removed = removeGuts != null && removeGuts.toLowerCase().equals("true");
				if (removed && hasObjectSuffix(stringValue))
				{
					int idx = stringValue.lastIndexOf("@");
					// "Foo@1a2b3c" becomes "Foo@xFFFFFFFF".
					stringValue = stringValue.substring(0,idx) + "@xFFFFFFFF";
					value = stringValue;
			    }
				
				// regular handling after transform.
                writer = new TextCellWriter(this, associativeMode, stream);
                marker.setFormat(writer);
            }
            else
            {
                writer = blankHandler;
            }
        }

       // True only when the writer returns 0.
       return (0 ==writer.write(toBeWritten, value));
    }

    /**
     * Convert a date or date/time to a real.
     *
     * @param javaDate the date.
     * @return the real value of the date.
     */
    private double toExcelDate(java.util.Date javaDate)
    {
        // Counts days from 1 Jan 1900 = 1.0, with the time of day as the fraction: 2 Jan 1900
        // 12:00 gives 2.5. A java.sql.Time keeps its 1 Jan 1970 date, so it converts to a value
        // near 25569, not a bare fraction.
        long javaDateMillis = javaDate.getTime();

		// Dates in daylight saving time are shifted by one hour.
		if (calendarZone.inDaylightTime(javaDate))
		{
			// The shift is one hour whatever the zone's actual saving, using the zone captured at
			// class load.
			javaDateMillis += 3600000;	//add 1 hour
		}
        // Compute how many days are represented in the java date.
        double millisPerDay = 86400000;

        // Date is now the number of days?
        double days = ((javaDateMillis - baseDateMillis) / millisPerDay) + 1;

        // Excel treats 29 Feb 1900 as a valid date, so we add one more day
        // to the total for dates after it.

        if ((javaDateMillis - leapDayMillis) > 0)
        {
            // Applies only strictly after 1 March 1900 00:00. That exact instant gets no extra day
            // and comes out as 60; later that day gives 61 plus the fraction.
            days++;
        }

        return days;
    }


    /**
     * Appends one entry to the blank run. The cell's XF index goes into columns[], which
     * flushBlock writes as the entry's 2-byte field.
     */
    int writeBlank(CellRow toBeWritten)
    throws IOException, TraceableError
    {
        AbstractCellRecord marker = toBeWritten.getCellFormat();

        // Check to see whether the previous entry can be appended.
        // Case 1: no entries.
        // Case 2: column same, try to push.
        flushIfBreak((short) 513, marker.getColumn());

        // 513 is the BLANK record type.
        lastType = 513;

        // The first entry of a run fixes firstColumn for the rest of the run.
        firstColumn = (0 == count ? marker.getColumn() : firstColumn);

        // Write the non-middle entry.
        lastColumn = marker.getColumn();
        columns[count] = marker.getIxfe();
        count++;

        return 0;
    }

    /**
     * A type not listed falls back to its number, e.g. Types.OTHER gives "<Unhandled SQL type:
     * 1111>".
     */
    String typeName(int sqlNumber)
    {
        String name = null;
        String number = new Integer(sqlNumber).toString();
        switch (sqlNumber)
        {
            case Types.LONGVARBINARY:
                name = "LONGVARBINARY";
                break;
            case Types.VARBINARY:
                name = "VARBINARY";
                break;
            case Types.BINARY:
                name = "BINARY";
                break;
            case Types.ARRAY:
                name = "ARRAY";
                break;
            case Types.BLOB:
                name = "BLOB";
                break;
            case Types.DISTINCT:
                name = "DISTINCT";
                break;
            case Types.JAVA_OBJECT:
                name = "JAVA_OBJECT";
                break;
            case Types.REF:
                name = "REF";
                break;
            case Types.STRUCT:
                name = "STRUCT";
                break;
            default:
                // do nothing
                break;
        }
        return "<Unhandled SQL type: " + ((null == name) ? number : name) + ">";
    }


    void startRow(int aIndex)
    {
        // Resets count without flushing, so unflushed entries are dropped. Call endRow first.
        count = ZERO;
        lastType = ZERO;
        rowIndex = aIndex;
    }

    void endRow(int aRow)
    throws IOException, TraceableError
    {
        // The record takes its row from startRow. aRow is not read.
        flushBlock();
    }

    /**
     * Flush the current block if the requested type is not matched
     * or the column does not follow the last one.
     */
    void flushIfBreak(short type, int column)
    throws IOException, TraceableError
    {
        // A run continues only for the same type at the next column. Blanks at 3 and 4 stay
        // together; a blank at 6 flushes them.
        if (count > 0)
        {
           if (type != lastType || column != (lastColumn + 1))
           {
                flushBlock();
           }
        }
    }

    void onRecord(short recordType, int fillBound)
    {
    }

    void flushBlock()
    throws IOException, TraceableError
    {
        if (count > 0)
        {
            short recordType = 0;
            int recordSize = 8;

            // 638 is the RK record type; several entries go into a MULRK (189)
            // or MULBLANK (190) record.
            if (count == 1)
            {
                // For example, one blank takes 8 + 2 = 10 bytes, one RK 8 + 6 = 14, and three
                // blanks as MULBLANK 8 + 6 + 2 = 16.
                recordType = lastType;
                recordSize += count * (lastType == 638 ? 6 : 2);
            }
            else
            {
                recordType = (lastType == 638 ? (short) 189 : (short) 190);
                recordSize += count * (lastType == 638 ? 6 : 2) + 2/*tailer*/;
            }

            DataBuffer buffer = new DataBuffer(recordSize);
            buffer.writeShort(recordType);
            // The length excludes the 4-byte header, e.g. 12 for three blanks.
            buffer.writeUnsignedShort(recordSize - 4);
            buffer.writeUnsignedShort(rowIndex);
            buffer.writeUnsignedShort(firstColumn);

            for (int i = 0; i < count; i++)
            {
                if (lastType == 638)
                {
                    // Each RK entry is 2 bytes from columns[] followed by 4 bytes from
                    // xfIndexes[].
                    buffer.writeUnsignedShort(columns[i]);
                    buffer.writeInt(xfIndexes[i]);
                }
                else
                {
                    buffer.writeUnsignedShort(columns[i]);
                }
            }
            if (count > 1)
            {
                // Only multi-cell records end with the last column.
                buffer.writeUnsignedShort(lastColumn);
            }
            addRecord(DefaultRecordFactory.getInstance().parse(buffer.toByteArray(), 0L));
        }
        // Reset even when nothing was buffered, so a second flush writes nothing.
        count = 0;
    }

    /**
     * Retrieves the collection of Record objects found so far.
     *
     * @return the collection of Record objects found so far.
     */
    Vector getRecords()
    {
        return records;
    }
   
    void addRecord(BiffRecord record)
    {
        records.addElement(record);
    }
}
