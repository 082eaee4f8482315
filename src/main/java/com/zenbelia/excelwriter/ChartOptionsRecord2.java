/*
 * Wraps a 2-byte record consisting of one flags word and exposes bits 0, 1 and 2 of it as
 * booleans. readData and writeData copy the word to and from the inherited buffer unchanged, and
 * each setter stores back what BitUtils.setFlag returns, so bits without an accessor pass through
 * as read.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartOptionsRecord2 extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int flags;

    //--- Constructor(s) ------------------------------------
    public ChartOptionsRecord2(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // One 16-bit word, so two bytes.
        return 2;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws IOException {
        flags = super.buffer.readUnsignedShort();
    }

    //--- Accessor methods for flags ------------------------------------
    private static final short MASK_1 = 1;
    private static final short MASK_2 = 2;
    private static final short MASK_4 = 4;

    /**
     * A flags value of 6 (binary 110) gives isFlag2 and isFlag4 true and isFlag1 false.
     */
    public boolean isFlag1() {
        return BitUtils.testFlag(flags, MASK_1);
    }

    public void setFlag1(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_1);
    }

    public boolean isFlag2() {
        return BitUtils.testFlag(flags, MASK_2);
    }

    public void setFlag2(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_2);
    }

    public boolean isFlag4() {
        return BitUtils.testFlag(flags, MASK_4);
    }

    public void setFlag4(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_4);
    }

}
