package com.zenbelia.excelwriter;

/**
 * The ptgExp token of a cell in an array or shared formula: it points at the cell whose formula
 * record owns the formula.
 */
class CellRefToken extends Token implements Adjustable {

    public CellRefToken() {
        // Five bytes in all: the 0x01 id, then the row and the column as 16-bit words.
        super((byte) 0x01, 5, false, false, ValueClass.NONE, Category.CONTROL);
    }

    public CellRefToken(int row, int column) {
        this();
        // Rewinding puts the row at offset 0 and the column at 2, where the getters read them.
        mainBuffer.rewind();
        mainBuffer.writeUnsignedShort(row);
        mainBuffer.writeUnsignedShort(column);
    }

    public int getRow() {
        mainBuffer.setPosition(0);
        return mainBuffer.readUnsignedShort();
    }

    public int getColumn() {
        mainBuffer.setPosition(2);
        return mainBuffer.readUnsignedShort();
    }

    /** Tokens pointing at the same cell are equal, so they can key the shared formulas. */
    public boolean equals(Object other) {
        return other instanceof CellRefToken && ((CellRefToken) other).getRow() == getRow()
                && ((CellRefToken) other).getColumn() == getColumn();
    }

    public int hashCode() {
        // For B3 (row 2, column 1) this gives 2 * 256 + 1 = 513; equal tokens always hash alike.
        return getRow() * 256 + getColumn();
    }

    /** The owning cell moves with its sheet's inserted and deleted rows and columns. */
    public void shiftRange(int sourceSheet, int targetSheet, int firstRow, int rowShift, int firstCol, int colShift) {
        if (sourceSheet != targetSheet) {
            return;
        }
        int row = getRow();
        int column = getColumn();
        mainBuffer.setPosition(0);
        // Only a row or column at or after the first shifted one moves; earlier ones keep their
        // place.
        mainBuffer.writeUnsignedShort(firstRow <= row ? row + rowShift : row);
        mainBuffer.writeUnsignedShort(firstCol <= column ? column + colShift : column);
    }

    public String getText() {
        // Row 2, column 1 gives "B3".
        return CellReference2.toColumnLetters(getColumn()) + (getRow() + 1);
    }
}
