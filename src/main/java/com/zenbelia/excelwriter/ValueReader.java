/*
 * Contract for reading typed values one at a time: every typed read takes a DataMarker and may
 * throw ExcelException, while position, name, null checks, skipping, hasNext, reset and close
 * manage the reader itself. Dates and times come back as java.sql types, and readStream returns a
 * Reader.
 */
package com.zenbelia.excelwriter;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads typed values; each read method takes a DataMarker.
 */
interface ValueReader {

    int getPosition();

    void setPosition(int position);

    String getName5();

    Object getValue();

    void setName(String name);

    String readString(DataMarker aDataMarker) throws ExcelException;

    int readInt(DataMarker marker) throws ExcelException;

    Byte readByte(DataMarker marker) throws ExcelException;

    Short readShort(DataMarker marker) throws ExcelException;

    /**
     * readInt and readRawInt return primitive ints, while readInteger and the other wrapper-typed
     * reads return objects that can carry null.
     */
    Integer readInteger(DataMarker marker) throws ExcelException;

    Long readLong(DataMarker marker) throws ExcelException;

    Float readFloat(DataMarker marker) throws ExcelException;

    Double readDouble(DataMarker marker) throws ExcelException;

    BigDecimal readDecimal(DataMarker marker) throws ExcelException;

    Boolean readBoolean(DataMarker marker) throws ExcelException;

    Date readDate(DataMarker marker) throws ExcelException;

    Time readTime(DataMarker marker) throws ExcelException;

    Timestamp readTimestamp(DataMarker marker) throws ExcelException;

    String readText(DataMarker marker) throws ExcelException;

    int readRawInt(DataMarker marker) throws ExcelException;

    boolean isNull() throws ExcelException;

    void skipValue() throws ExcelException;

    boolean hasNext();

    Reader readStream(DataMarker marker) throws ExcelException;

    void close();

    void reset();

    int size();

    boolean isEmpty();

    boolean isOpen();
}
