package com.zenbelia.excelwriter;

import java.io.IOException;

/**
* The basic structure of the record is:
* <p><blockquote><pre>
* Offset Name         Size Contents
* --------------------------------
*   4    cstTotal      4   Total number of strings in the workbook
*   8    cstUnique     4   Number of unique strings
*  12    rgb           -   Array of variable length strings
* --------------------------------
* </pre></blockquote><p>
* Unlike other records, the data is read into buffer and operated on
* from there. Interpretation of the data is done by the
* <b>SharedStringTable</b>.
*/
class SstRecord extends BiffRecord {
    // Total number of string instances in the string table.
    //
    private long totalCount;

    // Unique number of string instances in the string table.
    //
    private long uniqueCount;

    // Individual strings in the string table.
    //
    private byte[] data;

    /**
    * Returns a string representation of class.
    */
    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("sst");

        return b.toString();
    }

    protected SstRecord(short type, int length, long pos) {
        super(type, length, pos);
    }

    protected int defaultLength() {
        // Counts only the two 4-byte counts ahead of the string data.
        return 8;
    }

    /**
    * Copy data to record data buffer from object fields.
    */
    protected void writeData() throws IOException {
        buffer.writeUnsignedInt(this.totalCount);
        buffer.writeUnsignedInt(this.uniqueCount);
        buffer.writeBytesRange(this.data, 0, this.data.length);
    }

    /**
    * Copy data from record data buffer to object fields.
    */
    protected void readData() throws IOException {
        this.totalCount = buffer.readUnsignedInt();
        this.uniqueCount = buffer.readUnsignedInt();

        // Make room for all the remaining bytes:
        data = new byte[getLength() - 8];
        buffer.readBytes(data, 0, data.length);
    }

    /**
    * Get total number of strings in workbook.
    */
    public long getTotalCount() {
        return totalCount;
    }

    /**
    * Set total number of strings in workbook.
    *
    * @param totalCount
    */
    public void setTotalCount(long totalCount) throws IOException {
        // Both counts are written as unsigned 32-bit values, so larger values are refused.
        if (totalCount > 0xffffffffL) {
            throw new IOException("set_cstTotal: Overflow for unsigned integer.");
        }
        this.totalCount = totalCount;
    }

    /**
    * Get number of unique strings in workbook.
    */
    public long getUniqueCount() {
        return uniqueCount;
    }

    /**
    * Set total number of unique strings in workbook.
    *
    * @param uniqueCount
    */
    public void setUniqueCount(long uniqueCount) throws IOException {
        if (uniqueCount > 0xffffffffL) {
            throw new IOException("set_cstUnique: Overflow for unsigned integer.");
        }
        this.uniqueCount = uniqueCount;
    }

    /**
    * Get byte buffer data.  The data contains strings in string table.
    */
    public byte[] getData() {
        return this.data;
    }

    /**
    * Set byte buffer data.  The data contains strings in string table.
    *
    * @param data
    */
    public void setData(byte[] data) throws IOException {
        // 8216 is the 8224-byte record body less the 8 bytes of counts.
        if (data.length > 8216) {
            throw new IOException("Input buffer too large");
        }
        this.data = data;

        setLength(this.data.length + defaultLength());
    }
}
