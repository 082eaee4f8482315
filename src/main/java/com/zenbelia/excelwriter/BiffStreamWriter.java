package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * This class can be used to write a stream in place. It reads
 * through records as a RecordStreamReader does and allows
 * records or record bytes to be overwritten in place.
 */
class BiffStreamWriter extends RecordStreamReader {

    // for inplace write
    private SegmentedInputStream output = null;

    /**
     * Creates a BiffStreamWriter.
     *
     * @param _output - The stream to read from and write to.
     * @param _rf     - The record factory.
     */
    public BiffStreamWriter(SegmentedInputStream _output,
            RecordFactory _rf) {
        // The same stream is kept for in-place writes, so reads and overwrites share one position.
        super(_output, _rf);
        output = _output;
    }

    /**
     * Writes data using a BiffRecord
     *
     * @param _bf - The BiffRecord to write.
     * @throws IOException if issues occur writing.
     */
    public void writeRecord(BiffRecord _bf) throws IOException {
        // When the body has not been read, skip past it so the write begins after the current
        // record and not inside it.
        if (!bodyConsumed) {
            // skip the unread body of the current record
            this.output.seekRelative(currentRecord.getLength());
        }

        // This overwrites in place and does not insert, so the bytes that follow are replaced.
        this.output.overwrite(_bf.toBytes(), 0);

        // read in the next record header
        this.readRecordHeader();
    }

    /**
     * Writes raw bytes over the current record, starting at its header.
     *
     * @param _bytes - The bytes to write.
     * @param _pos   - The position that the output should write.
     * @throws IOException if issues occur writing.
     */
    public void writeBytes(byte[] _bytes, int _pos) throws IOException {
        // Return to the header of the current record; how far to go back depends on whether its
        // body was read.
        if (!bodyConsumed) {
            // rewind over the header of the current record
            this.output.seekRelative(-4);
        } else {
            // rewind over the header and the body of the current record
            this.output.seekRelative(-(4 + currentRecord.getLength()));
        }
        // The current record is treated as unread again, so the next read starts over from here.
        bodyConsumed = false;
        currentRecord.reset();
        // The header is included in the bytes rewritten, so the offset first drops by its 4 bytes
        // and then grows by the bytes written.
        offset -= 4;

        this.output.overwrite(_bytes, _pos);
        offset += _bytes.length;
    }

    /**
     * Overwrites the current record, starting at its header, with the
     * given BiffRecord.
     *
     * @param _bf - The BiffRecord to write.
     * @throws IOException if issues occur writing.
     */
    public void writeRecordAfterHeader(BiffRecord _bf) throws IOException {
        if (!bodyConsumed) {
            this.output.seekRelative(-4);
        } else {
            this.output.seekRelative(-(4 + currentRecord.getLength()));
        }

        // The position is taken from the current record's header plus body length, measured before
        // the reset below.
        this.output.overwrite(_bf.toBytes(), 4 + currentRecord.getLength());

        // The offset advances by the length of the new record.
        offset += _bf.getLength();

        currentRecord.reset();
        bodyConsumed = false;

        // read in the next record header
        this.readRecordHeader();
    }

    /**
     * Writes raw bytes at the start of the current record body.
     *
     * @param _bytes - The bytes to write.
     * @param _offset   - The offset inside the output to write.
     * @throws IOException if issues occur writing.
     */
    public void writeRawBytes(byte[] _bytes, int _offset) throws IOException {
        // Only when the body was already read is there a need to go back to its start; otherwise
        // the stream is already there.
        if (bodyConsumed) {
            this.output.seekRelative(-currentRecord.getLength());
        }
        bodyConsumed = false;
        this.output.overwrite(_bytes, _offset);

        // The offset grows by exactly the bytes written, whatever the record's own length.
        offset += _bytes.length;
    }

    /**
     * Retrieves the output stream.
     *
     * @return the stream.
     */
    public SegmentedInputStream getOutput() {
        return output;
    }
}
