package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Eighteen-byte record made of a 16-bit index followed by four unsigned 32-bit coordinates.
 */
class ChartPositionRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int index;
    /**
     * Held as long so the full unsigned 32-bit range (0 to 4294967295) fits without turning
     * negative.
     */
    private long left;
    private long top;
    private long right;
    private long bottom;

    //--- Constructor(s) ------------------------------------
    public ChartPositionRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int getRecordSize() {
        // 2-byte index plus 4x4 coordinate bytes: 18.
        return 18;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeFields() throws IOException {
        // The order is index, left, top, right, bottom, and readFields must match it.
        this.stream.writeUInt16(index);
        this.stream.writeUInt32(left);
        this.stream.writeUInt32(top);
        this.stream.writeUInt32(right);
        this.stream.writeUInt32(bottom);
    }

    /**
     * Fields are read back in the same order writeFields writes them.
     */
    protected void readFields() throws IOException {
        index = this.stream.readUInt16();
        left = this.stream.readUInt32();
        top = this.stream.readUInt32();
        right = this.stream.readUInt32();
        this.bottom = this.stream.readUInt32();
    }

    //--- Accessor methods for fields ------------------------------------
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long right) {
        this.right = right;
    }

    public long getBottom() {
        return bottom;
    }

    public void setBottom(long bottom) {
        this.bottom = bottom;
    }

}
