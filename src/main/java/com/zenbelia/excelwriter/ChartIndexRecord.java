/*
 * Carries a single unsigned 16-bit value, read from and written to the inherited buffer, two bytes
 * in all.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartIndexRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int value;

    //--- Constructor(s) ------------------------------------
    public ChartIndexRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // Matches the one 16-bit field that writeData emits and readData consumes.
        return 2;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        buffer.writeUnsignedShort(value);
    }

    protected void readData() throws IOException {
        this.value = buffer.readUnsignedShort();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getValue() {
        return value;
    }

    /**
     * Callers must keep the value within 16 bits, since writeData emits it as one unsigned 16-bit
     * word.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
