package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Two-byte record that carries a single unsigned 16-bit value.
 */
class ChartIndexRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int value;

    //--- Constructor(s) ------------------------------------
    public ChartIndexRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int getRecordSize() {
        // One unsigned 16-bit value.
        return 2;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeFields() throws IOException {
        // Values above 65535 do not survive the unsigned 16-bit write.
        stream.writeUInt16(value);
    }

    protected void readFields() throws IOException {
        this.value = stream.readUInt16();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
