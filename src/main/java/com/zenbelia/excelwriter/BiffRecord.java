package com.zenbelia.excelwriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Support class that operates based on binary Excel records. This class allows
 * for the storing, manipulation and retrieval of specific characteristics from
 * binary data streams stored inside Excel. The BiffRecord class allows for
 * the representation of a chunk of data contained in a BIFF stream and includes
 * methods that can be used to convert this information back and forth into
 * byte[] representation.
 * <p>
 * The read and write methods of this class use the current position of the
 * streams to read or write data; marking and resetting of streams is left to
 * the caller.
 */
abstract class BiffRecord implements Cloneable {

    /**
     * Factory object use to create sub BiffRecords
     */
    private static RecordFactory factory = StandardRecordFactory.getInstance();

    /**
     * Short ID of this Biff record.
     */
    protected short sid;

    /**
     * Total length of the Biff record data.
     */
    protected int length;

    /**
     * Buffer that contains operating data used by the Biff Record, manipulated
     * by subclasses in a more structured way.
     */
    protected DataBuffer buffer;

    /**
     * Location in the stream this record was originally read from.
     */
    protected long streamPosition;

    /** Returns a clone of this object. */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the buffer reference with the original. Use copy() for
        // independent data.
        return super.clone();
    }

    /**
     * @return String dump of the raw data contained in this Biff record.
     */
    protected String hexDump() {
        try {
            return RecordStringUtils.toHexStringWithSeparator(getDataBytes(), " ").trim();
        } catch (Exception e) {
            throw new ExcelWriterException(e);
        }
    }

    /**
     * Default constructor.
     *
     * @param sid            Short record ID to use for this object (NO, it is not verified!)
     * @param length         Length of this BiffRecord (if passed 0xFFFF, record size will be set to default)
     * @param streamPosition Position in the input stream this was found at
     */
    protected BiffRecord(short sid, int length, long streamPosition) {
        this.sid = sid;
        // 0xFFFF is the sentinel for the default length, so a real length of 65535 cannot be
        // stored through this constructor.
        if (length == 0xFFFF) {
            // defaultLength() is a virtual call made during construction, so subclass fields are
            // not yet initialized when it runs.
            this.length = defaultLength();
        } else {
            this.length = length;
        }
        this.streamPosition = streamPosition;
    }

    /**
     * Defines the default length for this current record. Clients calling the Biff
     * Record constructor and passing a record length of 0xFFFF will get the
     * return size calculated by this method.
     *
     * @return Default record size of this object in bytes
     */
    protected abstract int defaultLength();

    /**
     * Copies this record using the standard record factory.
     *
     * @return Cloned BiffRecord
     */
    public BiffRecord copy() {
        return copy(factory);
    }

    /**
     * Copies this record, creating the copy with the given factory, so the copy
     * may be of a different record class.
     *
     * @return Cloned BiffRecord in different form
     */
    public BiffRecord copy(RecordFactory factoryToUse) {
        try {
            // The copy keeps sid, length and stream position, but it may be of a different class
            // when another factory is used.
            BiffRecord copy = factoryToUse.create(getSid(), getLength(), getStreamPosition());
            // Writing first puts the current field values into a fresh buffer, so edits not yet
            // written are carried into the copy.
            prepareWrite();
            copy.setBuffer(buffer.duplicate());
            // This record drops its buffer after handing a duplicate to the copy, so it is again
            // in its parsed, bufferless state.
            clearBuffer();
            // The copy parses the duplicated bytes into its own fields and then drops its buffer
            // too.
            copy.afterRead();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ExcelWriterException(e.getMessage());
        }
    }

    /**
     * Clears the buffer definitively
     */
    protected void clearBuffer() {
        buffer = null;
    }

    /**
     * Reads the data from the stream. This will read the data and put in a buffer. The individual record will
     * interpret the buffer when ready for access.
     *
     * @param data - A byte[] giving complete information for the Biff record to parse
     * @throws java.io.IOException under all the right conditions
     */
    protected void read(byte[] data) throws java.io.IOException {
        read(data, 0, data.length);

    }

    /**
     * Reads the data from the stream. This will read the data and put in a buffer. The individual record will
     * interpret the buffer when ready for access.
     *
     * @param data   - A byte[] giving complete information for the Biff record to parse
     * @param offset - An index into data array indicating the beginning of read data.
     * @param length - The number of bytes to be read.
     * @throws java.io.IOException under all the right conditions
     */
    void read(byte[] data, int offset, int length) throws java.io.IOException {
        if (data == null) {
            throw new NullPointerException();
        }
        // These checks match the usual array-range rules. The test offset + length < 0 catches int
        // overflow for large lengths.
        if (offset < 0 || offset > data.length) {
            throw new IndexOutOfBoundsException();
        }
        if (length < 0 || offset + length > data.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        }

        // At least the 4 header bytes are needed.
        if (length < 4) {
            throw new java.io.IOException("Data buffer passed to Record too small for valid Excel record.");
        }
        sid = ByteUtil.readShort(data, offset + 0);
        this.length = ByteUtil.readUnsignedShort(data, offset + 2);
        // Note that the parameter length, not the header's length field, sizes the data; for
        // example, 10 bytes with offset 0 give 6 data bytes.
        buffer = new DataBuffer(length - 4);
        buffer.writeBytesRange(data, offset + 4, length - 4);
        afterRead();
    }

    /**
     * Writes the record out in binary format to the specified data buffer.
     *
     * @param buffer The byte[] where the data is written.
     * @throws java.io.IOException If a write error occurs.
     */
    protected void write(byte[] buffer) throws java.io.IOException {
        prepareWrite();
        updateLength();
        // The target must fit the 4-byte header plus all used data bytes.
        if (buffer.length < 4 + this.buffer.getUsed()) {
            throw new java.io.IOException("Data buffer passed to Record is too small for this Excel record.");
        }

        buffer[0] = (byte) (sid & 0xFF);
        buffer[1] = (byte) ((sid >> 8) & 0xFF);
        buffer[2] = (byte) (length & 0xFF);
        buffer[3] = (byte) ((length >> 8) & 0xFF);
        this.buffer.setPosition(0);
        this.buffer.readBytes(buffer, 4, this.buffer.getUsed());
    }

    /**
     * Reads the data from the stream. This will read the data and put in a
     * buffer. The individual record will interpret the buffer when ready for
     * access.
     *
     * @param inStream Stream that can (and will) provide data to the record,
     *                 starting at the current position of the stream.
     * @throws java.io.IOException If an error occurred reading from the stream.
     */
    protected void read(InputStream inStream) throws java.io.IOException {
        // available() only estimates the bytes that can be read without blocking, so this check
        // can reject a stream that still has data.
        if (inStream.available() < 4) {
            throw new java.io.IOException("Stream passed to Record too small for valid Excel record.");
        }

        // Reads sid & length
        sid = (short) ((inStream.read() & 0xFF) | ((inStream.read() & 0xFF) << 8));
        // The cast to short makes lengths above 32767 negative, which fails the array allocation
        // on the next line.
        length = (short) (inStream.read() & 0xFF | (inStream.read() & 0xFF) << 8);
        byte[] intermediateBuffer = new byte[length];
        // A single read may return fewer bytes than requested, so reading repeats until the
        // record data is complete.
        int readTotal = 0;
        while (readTotal < length) {
            int count = inStream.read(intermediateBuffer, readTotal, length - readTotal);
            if (count < 0) {
                throw new java.io.EOFException("Stream ended before the end of the Excel record.");
            }
            readTotal += count;
        }

        buffer = new DataBuffer(intermediateBuffer);
        afterRead();
    }

    /**
     * Writes the record out in binary format to the specified stream.
     *
     * @param outStream The OutputStream where the data is written. The position of the stream
     *                  advances by the amount of data written.
     * @throws java.io.IOException If a write error occurs.
     */
    public void write(OutputStream outStream) throws java.io.IOException {
        // Rebuilds the buffer from the fields and sets length to the bytes actually written, so
        // the header matches the data.
        prepareWrite();
        updateLength();
        // OutputStream.write(int) keeps only the low 8 bits, so the sid and length go out low byte
        // first.
        outStream.write(sid);
        outStream.write(sid >> 8);
        outStream.write(length);
        outStream.write(length >> 8);

        // Rewinds so that all data is written out, not just the part after the last write
        // position.
        buffer.setPosition(0);
        buffer.writeTo(outStream);
    }

    /**
     * Prepares the record for write operations by writing the record's data
     * into a new buffer.
     *
     * @throws java.io.IOException Writing failed in writing out the contents of the record into the buffer.
     */
    public void prepareWrite() throws java.io.IOException {
        // The stored length is only the initial capacity; updateLength() sets the real size after
        // writing.
        buffer = new DataBuffer(getLength());
        writeData();
    }

    /**
     * Defines the method that writes the object data into the buffer.
     *
     * @throws java.io.IOException If a structural error occurred writing data to the buffer.
     */
    protected abstract void writeData() throws java.io.IOException;

    /**
     * Rewinds the buffer, calls readData() to interpret it and then clears the
     * buffer. Does nothing when there is no buffer.
     *
     * @throws java.io.IOException Reading from the buffer failed because of an improperly formatted record.
     */
    public void afterRead() throws java.io.IOException {
        // A record with no buffer was either already parsed or created empty, so readData is
        // skipped.
        if (buffer != null) {
            buffer.rewind();
            readData();
            // Once parsed, the fields hold the data; the buffer is rebuilt on demand by
            // prepareWrite.
            clearBuffer();
        }

    }

    /**
     * Defines the method to read the raw byte data into object data. For records
     * that only store buffer data, this method can be empty.
     *
     * @throws java.io.IOException If a structural error occurred interpreting data from the buffer.
     */
    protected abstract void readData() throws java.io.IOException;

    /**
     * Sets the length of the record to the number of bytes used in the buffer.
     */
    protected void updateLength() {
        // Must follow writeData, otherwise length reflects the old record size.
        length = buffer.getUsed();
    }

    /**
     * Receives the short value of this Biff records ID, which defines the
     * nature of the record data.
     *
     * @return short ID of this record
     */
    public short getSid() {
        return sid;
    }

    /**
     * Sets the value of the SID for this Biff Record.
     *
     * @param sid New Record ID for this record
     */
    public void setSid(short sid) {
        this.sid = sid;
    }

    /**
     * Returns the stored length of this Biff record.
     *
     * @return Length of this Biff record, may be inaccurate if data has changed
     */
    public int getLength() {
        return length;
    }

    /**
     * Creates and returns a header for this record.
     *
     * @return RecordHeader with the sid, length and stream position of this record.
     */
    public RecordHeader getRecordHeader() {
        return new RecordHeader(sid, length, streamPosition);
    }

    /**
     * Sets the length of the record to use for output and manipulation.
     *
     * @param length New length of the record
     */
    protected void setLength(int length) {
        this.length = length;
    }

    /**
     * @return A byte[] array of the raw data in this record as it would be written to a stream.
     * @throws java.io.IOException if raw data is unavailable or invalid.
     */
    public byte[] getDataBytes() throws java.io.IOException {
        // Rebuilds the buffer from the fields; the buffer is left in place afterwards, unlike
        // after afterRead.
        prepareWrite();
        return buffer.toByteArray();
    }

    /**
     * Method returns a byte[] in Biff record format, with the 4-byte header
     * followed by the record data.
     *
     * @return Byte array containing data representing this Biff record as it appears in a file.
     * @throws java.io.IOException if raw data is unavailable or invalid.
     */
    public byte[] toBytes() throws java.io.IOException {
        prepareWrite();
        updateLength();
        // Sized from the used bytes, so the array holds exactly the 4 header bytes plus the data,
        // for example 14 bytes for 10 bytes of data.
        int len = buffer.getUsed();
        byte[] buf = new byte[len + 4];
        ByteUtil.writeShort(sid, buf, 0);
        ByteUtil.writeUnsignedShort(length, buf, 2);
        System.arraycopy(buffer.toByteArray(), 0, buf, 4, len);
        return buf;
    }

    /**
     * Returns the buffer associated with this BiffRecord.
     *
     * @return DataBuffer holding this record data, or null
     */
    public DataBuffer getBuffer() {
        return buffer;
    }

    /**
     * Returns the byte position in the stream this BiffRecord was parsed from.
     *
     * @return Position in the original stream where this record was found
     */
    public long getStreamPosition() {
        return streamPosition;
    }

    public void setStreamPosition(long newPosition) {
        this.streamPosition = newPosition;
    }

    public void advanceStreamPosition(long by) {
        this.streamPosition += by;
    }

    /**
     * Sets the low level buffer for this Biff object. The object will update its
     * size according to the length of this buffer.
     *
     * @param buffer Byte data that represents the raw data buffer for this record
     * @throws java.io.IOException declared for the buffer handling
     */
    public void setData(byte[] buffer) throws java.io.IOException {
        // Length follows the supplied data, so the field size and the data size stay in step.
        this.buffer = new DataBuffer(buffer);
        setLength(this.buffer.getUsed());
    }

    /**
     * Sets the information for this record to be the buffer and updates the
     * length to match it.
     *
     * @param buf DataBuffer containing data that represents this object.
     */
    public void setBuffer(DataBuffer buf) {
        this.buffer = buf;
        // A null buffer throws a NullPointerException here.
        this.length = buf.getUsed();
    }

    /**
     * Creates a Biff record from the information in the byte[] using the
     * standard factory and reads its data.
     *
     * @param buffer         An array of bytes including at least the first record, but it can include more.
     * @param streamPosition Current streamPosition in the stream from which the record comes. This is useful when
     *                       scanning for records in a stream.
     * @return A new Biff record
     * @throws java.io.IOException when a requested record type cannot be created or the method completed in failure.
     */
    public static BiffRecord parse(byte[] buffer, long streamPosition)
            throws java.io.IOException {
        return factory.parse(buffer, streamPosition);
    }

    /**
     * Creates a Biff record from the information in the byte[] using the
     * standard factory.
     *
     * @param buffer         An array of bytes including at least the first record, but it can include more.
     * @param streamPosition Current streamPosition in the stream from which the record comes. This is useful when
     *                       scanning for records in a stream.
     * @param read           If true, creates a prepared record ready for changes. If false, creates record
     *                       as dumb data (to preserve the original in operations)
     * @return A new Biff record
     * @throws java.io.IOException when a requested record type cannot be created or the method completed in failure.
     */
    public static BiffRecord parse(byte[] buffer, long streamPosition, boolean read)
            throws java.io.IOException {
        return factory.parse(buffer, streamPosition, read);
    }

    /**
     * Helper method that creates a BiffRecord of the specified sid using the
     * standard record factory.
     *
     * @param sid Short ID of the Biff record to be created
     * @return Unprepared BiffRecord of that type for creation
     */
    public static BiffRecord create(short sid) {
        return factory.createRecord(sid);
    }

    /**
     * Appends record data to this BiffRecord, creating the buffer if needed.
     *
     * @param buffer The source array
     * @param offset The offset in <b><code>buffer</code></b> to begin reading data.
     * @param length The number of bytes to read from, and write to the data if available.
     * @throws java.io.IOException If the data cannot be written to the buffer.
     */
    protected void appendBytes(byte[] buffer, int offset, int length)
            throws java.io.IOException {
        if (this.buffer == null) {
            // On first append the buffer is sized to the record's declared length; later appends
            // add to the same buffer.
            this.buffer = new DataBuffer(this.length);
        }
        this.buffer.writeBytesRange(buffer, offset, length);
    }

    /**
     * Writes a string into the buffer, truncated to 256 characters, or to 255
     * when the count byte is written. When
     * compression is allowed and every character fits in 8 bits, the string is
     * written as 8-bit text, otherwise as UTF-16.
     *
     * @param value      String value to store in the data buffer
     * @param withLength Whether or not to include the length of the string in the characters
     * @param compress   Whether or not to attempt to compress the written string
     */
    protected void writeString(String value, boolean withLength, boolean compress) {
        DataBuffer parentBuffer = buffer;

        // base string, cut down to 256 characters
        String newString = value;
        // Truncation happens before the count is written; with the count byte the string is cut
        // to 255 characters, so the count fits in an unsigned byte.
        int maxLength = withLength ? 255 : 256;
        if (newString.length() > maxLength) {
            newString = newString.substring(0, maxLength);
        }

        // character count precedes the option byte
        if (withLength) {
            parentBuffer.writeUnsignedByte((short) newString.length());
        }

        boolean encoded = false;
        byte[] fieldData = null;
        if (compress) {
            // Latin-1 bytes are made first and kept only if no character uses its high byte.
            fieldData = StringUtils.toLatin1Bytes(newString);
            encoded = true;
            char[] stringChars = newString.toCharArray();
            for (int i = 0; i < newString.length(); i++) {
                // Any character above 0xFF forces the whole string to UTF-16; for example, "a€"
                // takes 4 bytes, not 2.
                if ((stringChars[i] & 0xFF00) > 0) {
                    encoded = false;
                }
            }
        }
        if (!encoded)
            fieldData = StringUtils.toUtf16Bytes(newString);

        // The option byte is 0 for 8-bit text and 1 for UTF-16; readString tests its low bit.
        parentBuffer.writeUnsignedByte((short) (encoded ? (byte) 0 : (byte) 1));
        parentBuffer.writeBytesRange(fieldData, 0, fieldData.length);
    }

    /**
     * Writes a string into the buffer, compressed where possible.
     *
     * @param value      String value to store in the data buffer
     * @param withLength Whether to include the length of the string prior to the string
     */
    protected void writeString(String value, boolean withLength) {
        this.writeString(value, withLength, true);
    }

    /**
     * @param value    String to get the new binary size for
     * @param compress Whether the string may be written compressed
     * @return Size the string will take in a record's buffer
     */
    protected int stringSize(String value, boolean compress) {

        // base string, cut down to 256 characters
        String newString = value;
        // Must use the same truncation and compression rules as writeString, so that computed
        // lengths match the bytes written.
        if (newString.length() > 256) {
            newString = newString.substring(0, 256);
        }

        if (!compress) {
            return newString.length() * 2;
        } else {
            boolean encoded = true;
            char[] stringChars = newString.toCharArray();
            for (int i = 0; i < newString.length(); i++) {
                if ((stringChars[i] & 0xFF00) > 0) {
                    encoded = false;
                }
            }
            // The size covers only the character bytes, not the count byte or the option byte.
            return encoded ? newString.length() : newString.length() * 2;
        }
    }

    /**
     * Returns the length of the passed string after writing it to a buffer.
     * Used for knowing how much data a record should store or use in size.
     *
     * @param value String to get the new binary size for
     * @return Size the string will take in a record's buffer
     */
    protected int stringSize(String value) {
        return stringSize(value, true);
    }

    /**
     * Reads a string of the given character count from the buffer, preceded by
     * its option byte.
     *
     * @param length GIven length of the string to read
     */
    protected String readString(int length) {

        // low bit of the option byte set means UTF-16, else 8-bit characters
        boolean encoded = (buffer.readUnsignedByte() & 1) == 0;

        // Length is a character count; for example, 5 UTF-16 characters read 10 bytes.
        byte[] fieldData = new byte[length * (encoded ? 1 : 2)];
        this.buffer.readBytes(fieldData, 0, fieldData.length);

        if (encoded)
            return StringUtils.latin1Decode(fieldData);

        return StringUtils.utf16Decode(fieldData);
    }

    /**
     * Sets the length of the record to its default length plus the size of the
     * given string.
     *
     * @param value    String to get the binary size of
     * @param compress Whether or not to compress the string in the output
     */
    protected void addStringSize(String value, boolean compress) {
        try {
            // The default length is assumed to already include the fixed bytes around the string.
            setLength(defaultLength() + stringSize(value, compress));
        } catch (Exception e) {
            throw new ExcelWriterException(
                    "Unable to calculate string size for string '" + value + "'");
        }
    }

    /**
     * Sets the length of the record to its default length plus the size of the
     * given string, compressed where possible.
     *
     * @param value String to get the binary size of
     */
    protected void addStringSize(String value) {
        addStringSize(value, true);
    }

    /**
     * Dump method uses reflection to dump the values of the record's getters
     * and its raw data. Subclasses should override dump to create richer data
     * on a more efficient system.
     *
     * @param dumper XmlBuilder used to store the dump text
     */
    public void dump(XmlBuilder dumper) {
        Method[] methods = getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // Only non-private, parameterless getters are dumped, and getMinimumSize is skipped.
            // The order follows the reflection order, which is not fixed.
            if (m.getParameterTypes().length == 0
                    && m.getName().startsWith("get")
                    && !Modifier.isPrivate(m.getModifiers())
                    && !m.getName().equals("getMinimumSize")) {
                String name = m.getName().substring(3);
                if (name.startsWith("_")) {
                    name = name.substring(1);
                }

                try {
                    Object data = m.invoke(this, null);
                    if (data != null) {
                        // Double quotes are escaped so that values can be placed inside quoted
                        // attributes.
                        data = StringUtils.replaceAll(data.toString(), "\"", "&quot;");
                    }
                    dumper.addAttribute(name, data);
                } catch (Exception e) {
                    throw new ExcelWriterException(e);
                }
            }
        }
        dumper.addText(this.hexDump());
    }

    /**
     * Checks to see if the record is equal to the specified object.
     *
     * @param o Object to compare record to; sid, length and written data must match
     * @return True if this object is equal to the object passed in
     */
    public boolean equals(Object o) {
        if (!(o instanceof BiffRecord)) {
            return false;
        }

        BiffRecord r = (BiffRecord) o;
        // check for sid match
        if (sid != r.sid) {
            return false;
        }
        // check for length match
        if (length != r.length) {
            // A length mismatch rejects early, before writing either record out.
            return false;
        }
        // write both records into fresh buffers before comparing
        try {
            // Both records are written out so that their current field values are compared, not
            // stale buffers. Because of this, equals replaces both buffers.
            prepareWrite();
            r.prepareWrite();
        } catch (Exception e) {
            throw new ExcelWriterException(e);
        }
        return buffer.equals(r.buffer);

    }
}
