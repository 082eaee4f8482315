package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A record whose body is one 16-bit word of option bits (WSBOOL); bit one is
 * the lowest bit.
 */
class BitFieldsRecord extends BiffRecord {

    /**
     * This is 0 until readData or a setter changes it.
     */
    private int bits;

    BitFieldsRecord(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected int defaultLength() {
        // The body is exactly one 16-bit word.
        return 2;
    }

    protected void writeData() throws IOException {
        buffer.writeUnsignedShort(bits);
    }

    protected void readData() throws IOException {
        bits = buffer.readUnsignedShort();
    }

    private void setBit(int mask, boolean value) {
        // Only the mask's bits change, so bits with no setter keep what readData loaded.
        bits = value ? bits | mask : bits & ~mask;
    }

    public void setBitOne(boolean value) {
        setBit(0x01, value);
    }

    public void setBitThree(boolean value) {
        setBit(0x04, value);
    }

    public void setBitFour(boolean value) {
        setBit(0x08, value);
    }

    public boolean isBitFive() {
        return (bits & 0x10) != 0;
    }

    public void setBitFive(boolean value) {
        setBit(0x10, value);
    }

    public void setBitSix(boolean value) {
        setBit(0x20, value);
    }

    /** The printout is fitted to a number of pages instead of scaled. */
    public boolean isFitToPage() {
        // 0x100 is the ninth bit, in the high byte of the word.
        return (bits & 0x100) != 0;
    }

    public void setFitToPage(boolean value) {
        setBit(0x100, value);
    }

    /** Summary rows sit below their detail rows. */
    public boolean isSummaryBelow() {
        return (bits & 0x40) != 0;
    }

    public void setSummaryBelow(boolean value) {
        setBit(0x40, value);
    }

    /** Summary columns sit right of their detail columns. */
    public boolean isSummaryRight() {
        return (bits & 0x80) != 0;
    }

    public void setSummaryRight(boolean value) {
        setBit(0x80, value);
    }
}
