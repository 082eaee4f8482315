/*
 * Holds a 6-byte record of two 16-bit values and a flags word with four boolean bits. readData
 * decodes the first value as signed and the second and the flags as unsigned; writeData emits all
 * three as 16-bit words in the same order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartValuesRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int firstValue;
    private int secondValue;
    private int flags;

    //--- Constructor(s) ------------------------------------
    public ChartValuesRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // Three 16-bit words: 3 × 2 = 6 bytes.
        return 6;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(firstValue);
        super.buffer.writeUnsignedShort(secondValue);
        super.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws IOException {
        // the overlap is signed
        firstValue = super.buffer.readShort();
        // Unsigned reads, so secondValue and flags hold 0 to 65535 after a read.
        secondValue = super.buffer.readUnsignedShort();
        flags = super.buffer.readUnsignedShort();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getFirstValue() {
        // Returns the signed value readData stored: a stored word of all ones comes back as -1,
        // not 65535.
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
    private static final short MASK_4 = 4;
    private static final short MASK_8 = 8;

    /**
     * Masks 1, 2, 4 and 8 are bits 0 to 3; a flags value of 9 (binary 1001) makes isFlag1 and
     * isFlag8 true and the other two false.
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

    public boolean isFlag8() {
        return BitUtils.testFlag(flags, MASK_8);
    }

    public void setFlag8(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_8);
    }

}
