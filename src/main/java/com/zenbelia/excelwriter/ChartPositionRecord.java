/*
 * Holds an 18-byte record of an unsigned 16-bit index followed by four unsigned 32-bit edge
 * values, left, top, right and bottom, copied to and from the inherited buffer in that order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ChartPositionRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private int index;
    /**
     * Kept as long because an unsigned 32-bit value can reach 4294967295, beyond int's maximum of
     * 2147483647.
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
    protected int defaultLength() {
        // 2 bytes for the index plus 4 × 4 bytes for the edges: 2 + 16 = 18.
        return 18;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        this.buffer.writeUnsignedShort(index);
        this.buffer.writeUnsignedInt(left);
        this.buffer.writeUnsignedInt(top);
        this.buffer.writeUnsignedInt(right);
        this.buffer.writeUnsignedInt(bottom);
    }

    /**
     * Field order must match writeData exactly; swapping any two edge reads would silently
     * exchange their values on a round trip.
     */
    protected void readData() throws IOException {
        index = this.buffer.readUnsignedShort();
        left = this.buffer.readUnsignedInt();
        top = this.buffer.readUnsignedInt();
        right = this.buffer.readUnsignedInt();
        this.bottom = this.buffer.readUnsignedInt();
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
