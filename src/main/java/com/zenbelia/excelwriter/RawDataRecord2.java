package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Special, opaque form of a record, used to pass records through unreconstructed.
 * The data payload for this record is preserved so that the record may be
 * re-written with no loss of information.
 */
class RawDataRecord2 extends BiffRecord {

    /**
     * The whole payload, exactly as it was read, so writing it back out reproduces the original
     * bytes.
     */
    byte [] data;

    /**
     * Constructs a new raw data record instance.
     *
     * @param recordType The record type found in the stream
     * @param sz The record size in the buffer.
     * @param fpos The position of the header stored in the BIFF buffer.
     */
    public RawDataRecord2(short recordType, int sz, long fpos) {
        super(recordType, sz, fpos);
    }

    /**
     * Writes the payload (data) portion of the record out, directly from
     * what is stored internally.
     *
     * @throws IOException Writing error.
     */
    protected void writeData() throws IOException {
        buffer.writeBytesRange(data, 0, data.length);
    }

    /**
     * Reads the entire record payload, storing it in an internal buffer.
     *
     * @throws IOException Reading error.
     */
    protected void readData() throws IOException {
        // This reads whatever remains of the record, so the record's length comes from the stream
        // rather than from a fixed layout.
        data = buffer.toByteArray();
    }

    /**
     * Returns the size of this record, not including code and size.
     *
     * @return 0
     */
    protected int defaultLength() {
        // This returns 0 even though writeData writes data.length bytes; the actual size is the
        // length of the stored array.
        return 0;
    }

    /**
     * Gets the data for this record in internal form.
     *
     * @return byte array of the record data in internal form.
     * @throws IOException Declared by the signature; not thrown here.
     */
    public byte[] getData() throws IOException {
        return data;
    }

    /**
     * Passes this record's description to a XmlBuilder
     * @param textDumper
     */
    public void dump(XmlBuilder textDumper) {
        textDumper.addText(hexDump());
    }
}
