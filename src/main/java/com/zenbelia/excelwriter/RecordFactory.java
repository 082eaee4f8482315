package com.zenbelia.excelwriter;

/**
 * RecordFactory creates the BiffRecord objects for record ids and parses
 * record data into them.
 */
abstract class RecordFactory {

    /**
     * Parses a blob of XLS data to create a single BiffRecord and reads its
     * data into the record.
     *
     * @param buffer         Buffer given the record data to parse
     * @param streamPosition Position in the stream of this data
     * @return BiffRecord object for this data buffer
     * @throws java.io.IOException if details of the next record cannot be parsed from included data
     */
    public BiffRecord parse(byte[] buffer, long streamPosition) throws java.io.IOException {
        return parse(buffer, streamPosition, true);
    }

    /**
     * Parses a blob of XLS data, starting with the 4-byte record header, to
     * create a single BiffRecord.
     *
     * @param buffer         Buffer given the record data to parse
     * @param streamPosition Position in the stream of this data
     * @param afterRead      True if data should immediately be parsed afterRead()
     * @return BiffRecord object for this data buffer
     * @throws java.io.IOException if details of the next record cannot be parsed from included data
     */
    public BiffRecord parse(byte[] buffer, long streamPosition, boolean afterRead) throws java.io.IOException {
        // The header is two 16-bit fields: the sid at offset 0, then the data length at offset 2
        // read unsigned, so it covers 0 to 65535.
        int sid = ByteUtil.readShort(buffer, 0);
        int length = ByteUtil.readUnsignedShort(buffer, 2);

        // The length is cast back to short for create, but create takes an int, so values above
        // 32767 stay positive.
        BiffRecord record = create((short) sid, length, streamPosition);
        // Everything after the 4-byte header is taken as record data, regardless of the length
        // field, so the buffer must hold exactly one record.
        record.appendBytes(buffer, 4, buffer.length - 4);
        if (afterRead) {
            // With afterRead false, the raw bytes stay in the buffer unparsed, so the record can
            // be written back byte for byte.
            record.afterRead();
        }
        return record;
    }

    /**
     * Parses the data of a record whose header has already been read into a
     * single BiffRecord.
     *
     * @param buffer      Buffer given the record data to parse, without header
     * @param recordInfo  RecordHeader to parse data with
     * @param performRead True if we should perform parsing methods in record
     * @return BiffRecord object for this data buffer
     * @throws java.io.IOException if details of the next record cannot be parsed from included data
     */
    public BiffRecord createRecord(byte[] buffer, RecordHeader recordInfo, boolean performRead) throws java.io.IOException {

        // The header was already consumed, so the whole buffer is record data starting at offset
        // 0.
        BiffRecord record = create(recordInfo.getRecordType(), recordInfo.getLength(),
                recordInfo.getStreamPosition());
        record.appendBytes(buffer, 0, buffer.length);
        if (performRead) {
            record.afterRead();
        }
        return record;
    }

    /**
     * Factory method that creates the record with its default length.
     *
     * @param sid Short ID of Biff record to be created
     * @return BiffRecord representing a new object for the sid
     */
    public BiffRecord createRecord(short sid) {
        // Passing 65535 makes the BiffRecord constructor use the subclass's defaultLength()
        // instead.
        BiffRecord r = create(sid, 65535, 0);
        return r;
    }

    /**
     * Factory method that creates the record for you.
     *
     * @param sid            Short ID of Biff record to be created
     * @param length         Length of the record data, or 65535 for the default length
     * @param streamPosition position in the stream this record is created at
     * @return BiffRecord representing a new object for the sid
     */
    public abstract BiffRecord create(short sid, int length, long streamPosition);
}
