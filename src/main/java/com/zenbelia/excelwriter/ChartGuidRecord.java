package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record made of a 16-bit index followed by 16 raw bytes.
 */
class ChartGuidRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int index;
    /**
     * The array is always 16 bytes long. Reads overwrite it in place, and writes always emit
     * exactly 16 bytes.
     */
    private byte[] guid = new byte[16];

    //--- Constructor(s) ------------------------------------
    public ChartGuidRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int getRecordSize() {
        // 2-byte index plus 16 bytes: 18.
        return 18;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeFields() throws IOException {
        this.stream.writeUInt16(index);
        this.stream.writeBytes(this.guid, 0, 16);
    }

    protected void readFields() throws IOException {
        index = this.stream.readUInt16();
        this.stream.readBytes(this.guid, 0, 16);
    }

    //--- Accessor methods for fields ------------------------------------
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
