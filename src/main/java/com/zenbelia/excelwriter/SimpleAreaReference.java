package com.zenbelia.excelwriter;

/**
 * A simple reference to a range of cells that uses signed references.
 */
class SimpleAreaReference extends AreaReference {

    protected SimpleAreaReference() {
        super((byte) 0x2D);
    }

    /**
     * Sets the first row.
     *
     * @param newRowFirst The row first.
     */
    public void setRowFirst(int newRowFirst) {
        buffer.rewind();
        // The row is stored as a signed short, so -1 round-trips as -1 instead of 65535.
        buffer.writeShort((short) newRowFirst);
    }

    /**
     * Sets the last row.
     *
     * @param newRowLast The row last.
     */
    public void setRowLast(int newRowLast) {
        buffer.setPosition(2);
        buffer.writeShort((short) newRowLast);
    }

    /**
     * Gets the first row.
     *
     * @return The row first.
     */
    public int getRowFirst() {
        buffer.rewind();
        return buffer.readShort();
    }

    /**
     * Gets the last row.
     *
     * @return The row last.
     */
    public int getRowLast() {
        buffer.setPosition(2);
        return buffer.readShort();
    }

    public void setColFirst(int newColFirst) {
        buffer.setPosition(4);
        short currentValue = buffer.readShort();
        buffer.setPosition(4);
        // The column is cut to a signed byte before insertion: 200 becomes -56.
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, (byte) newColFirst));
    }

    public void setColLast(int newColLast) {
        buffer.setPosition(6);
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, (byte) newColLast));
    }

    public int getColFirst() {
        buffer.setPosition(4);
        // The byte cast sign-extends the index, so a stored 0xFF reads back as -1.
        return (byte) MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

    public int getColLast() {
        buffer.setPosition(6);
        return (byte) MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

}
