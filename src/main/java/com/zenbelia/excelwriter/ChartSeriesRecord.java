/*
 * Holds an 18-byte record made of eight unsigned 16-bit values and a trailing flags word. readData
 * and writeData walk the nine fields in the same fixed order, so a record read from the buffer is
 * written back byte for byte. The eight values are plain getters and setters, and the flags word
 * exposes bits 0 through 7 as separate booleans, each setter storing back the word BitUtils
 * returns so unrelated bits are preserved.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartSeriesRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int firstValue;
    /**
     * The eight values sit at byte offsets 0, 2, 4 and so on up to 14 within the record.
     */
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int fifthValue;
    private int sixthValue;
    private int seventhValue;
    private int eighthValue;
    /**
     * The ninth 16-bit word, at byte offset 16.
     */
    private int flags;

    //--- Constructor(s) ------------------------------------
    public ChartSeriesRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // Nine 16-bit fields: 9 × 2 = 18 bytes.
        return 18;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        // The order of these writes fixes the record layout; readData mirrors it field for field.
        this.buffer.writeUnsignedShort(firstValue);
        this.buffer.writeUnsignedShort(secondValue);
        this.buffer.writeUnsignedShort(thirdValue);
        this.buffer.writeUnsignedShort(fourthValue);
        this.buffer.writeUnsignedShort(fifthValue);
        this.buffer.writeUnsignedShort(sixthValue);
        this.buffer.writeUnsignedShort(seventhValue);
        this.buffer.writeUnsignedShort(eighthValue);
        this.buffer.writeUnsignedShort(flags);
    }

    /**
     * Each read advances the buffer by one 16-bit word, so dropping or reordering a line shifts
     * every later field and leaves flags holding another field's bytes.
     */
    protected void readData() throws IOException {
        firstValue = this.buffer.readUnsignedShort();
        secondValue = this.buffer.readUnsignedShort();
        thirdValue = this.buffer.readUnsignedShort();
        fourthValue = this.buffer.readUnsignedShort();
        fifthValue = this.buffer.readUnsignedShort();
        sixthValue = this.buffer.readUnsignedShort();
        seventhValue = this.buffer.readUnsignedShort();
        this.eighthValue = this.buffer.readUnsignedShort();
        this.flags = this.buffer.readUnsignedShort();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getFirstValue() {
        return firstValue;
    }

    /**
     * Callers must keep each value within 0 to 65535, since writeData emits it as one unsigned
     * 16-bit word.
     */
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

    public int getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }

    public int getFifthValue() {
        return fifthValue;
    }

    public void setFifthValue(int fifthValue) {
        this.fifthValue = fifthValue;
    }

    public int getSixthValue() {
        return sixthValue;
    }

    public void setSixthValue(int sixthValue) {
        this.sixthValue = sixthValue;
    }

    public int getSeventhValue() {
        return seventhValue;
    }

    public void setSeventhValue(int seventhValue) {
        this.seventhValue = seventhValue;
    }

    public int getEighthValue() {
        return eighthValue;
    }

    public void setEighthValue(int eighthValue) {
        this.eighthValue = eighthValue;
    }

    //--- Accessor methods for flags ------------------------------------
    private static final short MASK_1 = 1;
    private static final short MASK_2 = 2;
    private static final short MASK_4 = 4;
    private static final short MASK_8 = 8;
    private static final short MASK_16 = 16;
    private static final short MASK_32 = 32;
    private static final short MASK_64 = 64;
    private static final short MASK_128 = 128;
    private static final short MASK_NEG_256=-256;

    /**
     * Masks 1 to 128 cover the low byte of flags, one bit each: 1 is bit 0 and 128 is bit 7.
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

    public boolean isFlag16() {
        return BitUtils.testFlag(flags, MASK_16);
    }

    public void setFlag16(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_16);
    }

    public boolean isFlag32() {
        return BitUtils.testFlag(flags, MASK_32);
    }

    public void setFlag32(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_32);
    }

    public boolean isFlag64() {
        return BitUtils.testFlag(flags, MASK_64);
    }

    public void setFlag64(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_64);
    }

    public boolean isFlag128() {
        return BitUtils.testFlag(flags, MASK_128);
    }

    /**
     * setFlag128(true) on flags 3 (binary 11) gives 131; setFlag128(false) then gives 3 again,
     * with bits 0 and 1 untouched.
     */
    public void setFlag128(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_128);
    }

}
