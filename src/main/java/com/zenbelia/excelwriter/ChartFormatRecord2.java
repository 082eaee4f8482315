/*
 * Stores a 6-byte record of two unsigned 16-bit values and a flags word, copying them to and from
 * the inherited buffer in a fixed order. The two values are plain getters and setters; of the
 * flags word only its two lowest bits have accessors.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartFormatRecord2 extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int firstValue;
    private int secondValue;
    private int flags;

    //--- Constructor(s) ------------------------------------
    public ChartFormatRecord2(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // Three 16-bit fields: 3 × 2 = 6 bytes.
        return 6;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(firstValue);
        super.buffer.writeUnsignedShort(secondValue);
        super.buffer.writeUnsignedShort(flags);
    }

    /**
     * Reads in the order writeData writes, so dropping or reordering a line here would shift every
     * later field by two bytes.
     */
    protected void readData() throws IOException {
        firstValue = super.buffer.readUnsignedShort();
        secondValue = super.buffer.readUnsignedShort();
        flags = super.buffer.readUnsignedShort();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    //--- Accessor methods for flags ------------------------------------
    private static final short MASK_1 = 1;
    private static final short MASK_2 = 2;

    /**
     * Masks 1 and 2 are bits 0 and 1; the setters replace only their own bit, so other bits of
     * flags are written back as they were read.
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

}
