package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Generic record that holds raw data bytes.
 * 
 */
class ByteDataRecord extends BiffRecord {

    /**
     * This starts empty, so writing a fresh record outputs no data bytes.
     */
    private byte[] data = new byte[0]; 
    
    /**
     * Constructional. Calls super.
     * 
     * @param sid
     *            the specific record ID.
     * @param len
     *            the length of the data for this biff record.
     * @param start
     *            the streamPosition within the overall excel file that this
     *            biff record leaves at.
     */
    public ByteDataRecord(short sid, int len, long start) {
        super(sid, len, start);
    }

    /**
     * Returns 0.
     */
    protected int defaultLength() {
        // This is a constant zero, independent of the sid given to the constructor.
        return 0;
    }
    
    /**
     * Writes the data to the byte array.
     * @throws IOException if the write fails.
     */
    protected void writeData() throws IOException {
        buffer.writeBytesRange(data, 0, data.length);
    }
    /**
     * Reads this record immediately from the buffer.
     * 
     *  @throws IOException    if the read failed.
     */
    protected void readData() throws IOException {
        // This takes the whole buffer contents as the data, not a length-bounded slice.
        data = buffer.toByteArray();
    }

    
    /**
     * Sets the data.
     * @param newData The data to set.
     */
    public void setData(byte[] newData) {
        // The array is stored as given, and a null array makes writeData throw.
        this.data = newData;
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
    }

}
