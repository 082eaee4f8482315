/*
 * Holds an 8-byte record of three unsigned 16-bit values followed by a 16-bit flags word, and
 * copies it between these fields and the inherited buffer. readData and writeData walk the fields
 * in the same order, so a record read and then written gives back the same bytes. The flag
 * accessors test or replace single bits of the flags word through BitUtils.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartAreaRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int flags;

    //--- Constructor(s) ------------------------------------
    public ChartAreaRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // Four 16-bit fields at two bytes each: 4 × 2 = 8, the size writeData emits.
        return 8;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        this.buffer.writeUnsignedShort(firstValue);
        this.buffer.writeUnsignedShort(secondValue);
        this.buffer.writeUnsignedShort(thirdValue);
        // flags goes last; readData must keep this exact order, or every field after a moved one
        // would be read from the wrong offset.
        this.buffer.writeUnsignedShort(flags);
    }

    protected void readData() throws IOException {
        firstValue = this.buffer.readUnsignedShort();
        secondValue = this.buffer.readUnsignedShort();
        thirdValue = this.buffer.readUnsignedShort();
        flags = this.buffer.readUnsignedShort();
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

    public int getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    //--- Accessor methods for flags ------------------------------------
    private static final short MASK_1 = 1;
    private static final short MASK_2 = 2;
    private static final short MASK_4 = 4;

    /**
     * Masks 1, 2 and 4 are bits 0, 1 and 2; each setter stores back the word BitUtils.setFlag
     * returns, so bits without an accessor keep the value they were read with.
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
