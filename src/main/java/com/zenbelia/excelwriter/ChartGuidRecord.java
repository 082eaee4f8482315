/*
 * Holds an 18-byte record: an unsigned 16-bit index followed by a 16-byte identifier kept as a raw
 * byte array.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartGuidRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int index;
    /**
     * Allocated once at 16 bytes; readData fills this same array in place, and writeData always
     * sends all 16 bytes from offset 0.
     */
    private byte[] guid = new byte[16];

    //--- Constructor(s) ------------------------------------
    public ChartGuidRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // A 2-byte index plus 16 bytes of identifier: 2 + 16 = 18.
        return 18;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        this.buffer.writeUnsignedShort(index);
        this.buffer.writeBytesRange(this.guid, 0, 16);
    }

    protected void readData() throws IOException {
        index = this.buffer.readUnsignedShort();
        this.buffer.readBytes(this.guid, 0, 16);
    }

    //--- Accessor methods for fields ------------------------------------
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
