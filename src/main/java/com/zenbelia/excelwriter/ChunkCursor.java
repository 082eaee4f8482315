package com.zenbelia.excelwriter;

/**
 * Progress of a string written or read in chunks across CONTINUE records:
 * how many characters are done out of the total, whether the string goes on
 * in a following record, and the bytes of the last chunk.
 */
class ChunkCursor {

    private int total;
    private int position;
    private boolean continued;
    private byte[] bytes;

    /** Starts over for a string of the given character count. */
    public void reset(int total) {
        // The bytes and the continued flag are cleared too, so nothing carries over from the last
        // string.
        this.total = total;
        position = 0;
        continued = false;
        bytes = null;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Not bounded by total; any position at or past total makes hasRemaining false.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean hasRemaining() {
        // A total of 0 gives false right after reset; total 10 at position 4 leaves 6.
        return position < total;
    }

    public boolean isContinued() {
        return continued;
    }

    public void setContinued(boolean continued) {
        this.continued = continued;
    }

    public void setBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
