package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * SETUP record: paper size, scale, first page number, fit-to-page width and
 * height, option bits, print resolutions, header and footer margins and the
 * number of copies. Flag N is option bit N, counted from 0.
 */
class PageSetupRecord extends BiffRecord {

    private static final int ERRORS_SHIFT = 10;
    /**
     * Bits 10 and 11, so (options & 0x0C00) >> 10 gives a code from 0 to 3.
     */
    private static final int ERRORS_MASK = 0x0C00;

    private int paperSize;
    private int scale;
    private int pageStart;
    private int fitWidth;
    private int fitHeight;
    private int options;
    private int resolution;
    private int verticalResolution;
    private double headerMargin;
    private double footerMargin;
    private int copies;

    PageSetupRecord(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected int defaultLength() {
        // Eight shorts (16 bytes), two doubles (16 bytes) and one short (2 bytes) make 34.
        return 34;
    }

    protected void writeData() throws IOException {
        // Field order is fixed by the record layout, and readData must read the fields in exactly
        // this order.
        buffer.writeUnsignedShort(paperSize);
        buffer.writeUnsignedShort(scale);
        buffer.writeUnsignedShort(pageStart);
        buffer.writeUnsignedShort(fitWidth);
        buffer.writeUnsignedShort(fitHeight);
        buffer.writeUnsignedShort(options);
        buffer.writeUnsignedShort(resolution);
        buffer.writeUnsignedShort(verticalResolution);
        buffer.writeDouble(headerMargin);
        buffer.writeDouble(footerMargin);
        buffer.writeUnsignedShort(copies);
    }

    protected void readData() throws IOException {
        paperSize = buffer.readUnsignedShort();
        scale = buffer.readUnsignedShort();
        pageStart = buffer.readUnsignedShort();
        fitWidth = buffer.readUnsignedShort();
        fitHeight = buffer.readUnsignedShort();
        options = buffer.readUnsignedShort();
        resolution = buffer.readUnsignedShort();
        verticalResolution = buffer.readUnsignedShort();
        headerMargin = buffer.readDouble();
        footerMargin = buffer.readDouble();
        copies = buffer.readUnsignedShort();
    }

    private boolean isBit(int bit) {
        // Bits count from 0, and only the low 16 bits reach the file.
        return (options & (1 << bit)) != 0;
    }

    private void setBit(int bit, boolean value) {
        options = value ? options | (1 << bit) : options & ~(1 << bit);
    }

    /** Paper size index. */
    public int getIndex() {
        return paperSize;
    }

    public void setIndex(int paperSize) {
        this.paperSize = paperSize;
    }

    /** Scale in percent. */
    public int getSpacing() {
        return scale;
    }

    public void setSpacing(int scale) {
        this.scale = scale;
    }

    /** First page number. */
    public int getRowCount() {
        return pageStart;
    }

    public void setRowCount(int pageStart) {
        this.pageStart = pageStart;
    }

    /** Pages wide when fitting to pages. */
    public int getOffset() {
        return fitWidth;
    }

    public void setOffset(int fitWidth) {
        this.fitWidth = fitWidth;
    }

    /** Pages tall when fitting to pages. */
    public int getColumnCount() {
        return fitHeight;
    }

    public void setColumnCount(int fitHeight) {
        this.fitHeight = fitHeight;
    }

    /** Header margin in inches. */
    public double getCrossValue() {
        return headerMargin;
    }

    public void setCrossValue(double headerMargin) {
        this.headerMargin = headerMargin;
    }

    /** Footer margin in inches. */
    public double getInterval() {
        return footerMargin;
    }

    public void setInterval(double footerMargin) {
        this.footerMargin = footerMargin;
    }

    /** How cell errors print (bits 10 and 11). */
    public int getStyleCode() {
        // Masking before the shift keeps the other option bits out of the result.
        return (options & ERRORS_MASK) >> ERRORS_SHIFT;
    }

    public void setStyleCode(byte code) {
        // Only the two low bits of code are kept: code 2 sets bit 11, and code 5 stores 1.
        options = (options & ~ERRORS_MASK) | ((code << ERRORS_SHIFT) & ERRORS_MASK);
    }

    /** Bit 0: pages go over, then down. */
    public boolean isAutoFlag() {
        return isBit(0);
    }

    public void setAutoFlag(boolean value) {
        setBit(0, value);
    }

    /** Bit 1: portrait orientation. */
    public boolean isFlagOne() {
        return isBit(1);
    }

    public void setFlagOne(boolean value) {
        setBit(1, value);
    }

    /** Bit 6: the orientation is not set. */
    public void setFlagSix(boolean value) {
        setBit(6, value);
    }

    /** Bit 2: the printer settings are not valid. */
    public void setFlag(boolean value) {
        setBit(2, value);
    }

    /** Bit 3: print in black and white. */
    public boolean isFlagThree() {
        return isBit(3);
    }

    public void setFlagThree(boolean value) {
        setBit(3, value);
    }

    /** Bit 4: print as draft. */
    public boolean isFlagFour() {
        return isBit(4);
    }

    public void setFlagFour(boolean value) {
        setBit(4, value);
    }

    /** Bit 5: print the cell notes. */
    public boolean isFlagFive() {
        return isBit(5);
    }

    public void setFlagFive(boolean value) {
        setBit(5, value);
    }

    /** Bit 7: the first page number is used. */
    public void setFlagSeven(boolean value) {
        setBit(7, value);
    }

    /** Bit 9: print the notes at the end of the sheet. */
    public boolean isFlagNine() {
        return isBit(9);
    }

    public void setFlagNine(boolean value) {
        setBit(9, value);
    }
}
