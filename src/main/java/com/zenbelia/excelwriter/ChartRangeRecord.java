package com.zenbelia.excelwriter;

/**
 * POS record (0x104F): the position of a legend, text or axis area. The two mode words come first
 * (rowStart for the top-left corner, rowEnd for the bottom-right one), then x1 (colStart), y1
 * (colEnd), x2 (firstOffset) and y2 (lastOffset), each followed by two unused bytes; 20 bytes in
 * all.
 */
class ChartRangeRecord extends BiffRecord {

    public ChartRangeRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // 0x14 is 20 bytes: two 2-byte mode words plus four 4-byte ints, 2 + 2 + 16, as writeData
        // emits.
        return 0x0014;
    }

    protected void writeData() throws java.io.IOException {
        // The order and widths here must match readData exactly.
        super.buffer.writeUnsignedShort(rowStart);
        super.buffer.writeUnsignedShort(rowEnd);
        super.buffer.writeInt(colStart);
        super.buffer.writeInt(colEnd);
        super.buffer.writeInt(firstOffset);
        super.buffer.writeInt(lastOffset);
    }

    protected void readData() throws java.io.IOException {
        rowStart = super.buffer.readUnsignedShort();
        rowEnd = super.buffer.readUnsignedShort();
        colStart = super.buffer.readInt();
        colEnd = super.buffer.readInt();
        firstOffset = super.buffer.readInt();
        lastOffset = super.buffer.readInt();
    }

    public void setRowStart(int value) {
        rowStart = value;
    }

    public int getColStart() {
        return colStart;
    }

    public void setColStart(int value) {
        colStart = value;
    }

    public int getColEnd() {
        return colEnd;
    }

    public void setColEnd(int value) {
        colEnd = value;
    }

    public int getFirstOffset() {
        return firstOffset;
    }

    public void setFirstOffset(int value) {
        firstOffset = value;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int value) {
        lastOffset = value;
    }

    private int rowStart = 0;
    /**
     * rowEnd has no setter; it stays 0 or keeps the value read.
     */
    private int rowEnd = 0;
    private int colStart = 0;
    private int colEnd = 0;
    private int firstOffset = 0;
    /**
     * All fields start at 0, so a new record writes 20 zero bytes.
     */
    private int lastOffset = 0;
}
