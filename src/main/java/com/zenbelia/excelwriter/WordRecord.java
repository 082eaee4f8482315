/*
 * Record with a 48-byte default body whose unsigned 16-bit words at even offsets 0 to 12, plus 28,
 * are read or written directly in the shared buffer. Each accessor moves the buffer position to
 * its offset before the read or write, so no call depends on where an earlier one left the cursor.
 */
package com.zenbelia.excelwriter;

/**
 * Record with a 48 byte body whose words are read and written at fixed offsets.
 */
class WordRecord extends AbstractRecord2 {

    /**
     * Constructor for WordRecord.
     */
    public WordRecord(short aIdCode, int aLength, long aPos) {
        super(aIdCode, aLength, aPos);
    }

    /**
     * The named words cover bytes 0 to 13 and 28 to 29; the rest of the 48 bytes is not touched by
     * these accessors.
     */
    protected int defaultLength() {
        return 48;
    }

    public int getWord0() {
        buffer.setPosition(0);
        return buffer.readUnsignedShort();
    }

    public int getWord2() {
        buffer.setPosition(2);
        return buffer.readUnsignedShort();
    }

    public int getWord4() {
        buffer.setPosition(4);
        return buffer.readUnsignedShort();
    }

    public int getWord6() {
        buffer.setPosition(6);
        return buffer.readUnsignedShort();
    }

    /**
     * Each word takes two bytes, so setWord2 writes bytes 2 and 3 and never overlaps setWord0.
     */
    public void setWord0(int aValue) {
        buffer.setPosition(0);
        buffer.writeUnsignedShort(aValue);
    }

    public void setWord2(int aValue) {
        buffer.setPosition(2);
        buffer.writeUnsignedShort(aValue);
    }

    public void setWord4(int aValue) {
        buffer.setPosition(4);
        buffer.writeUnsignedShort(aValue);
    }

    public void setWord6(int aValue) {
        buffer.setPosition(6);
        buffer.writeUnsignedShort(aValue);
    }

    public int getWord8() {
        buffer.setPosition(8);
        return buffer.readUnsignedShort();
    }

    public int getWord10() {
        buffer.setPosition(10);
        return buffer.readUnsignedShort();
    }

    public int getWord12() {
        buffer.setPosition(12);
        return buffer.readUnsignedShort();
    }

    public void setWord8(int aValue) {
        buffer.setPosition(8);
        buffer.writeUnsignedShort(aValue);
    }

    public void setWord10(int aValue) {
        buffer.setPosition(10);
        buffer.writeUnsignedShort(aValue);
    }

    public void setWord12(int aValue) {
        buffer.setPosition(12);
        buffer.writeUnsignedShort(aValue);
    }

    /**
     * Offset 28 is read-only in this class; no setWord28 is defined.
     */
    public int getWord28() {
        buffer.setPosition(28);
        return buffer.readUnsignedShort();
    }
}
