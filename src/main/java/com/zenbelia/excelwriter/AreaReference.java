/*
 * Represents a two-dimensional area operand in a formula token stream. rowFirst and rowLast are
 * unsigned 16-bit values at offsets 0 and 2; colFirst and colLast are words at offsets 4 and 6,
 * with the column in the low 14 bits and the column and row relative flags in the top two. Each
 * accessor positions the shared buffer itself, so no call order is needed. getText builds A1-style
 * text, with a collapsed form for whole rows or columns. shiftRange moves the bounds for inserted
 * or deleted rows and columns and switches to error type 0x2B when a deleted line is an edge of
 * the area. The constants are protected so SimpleAreaReference, which stores signed values, can
 * reuse the masks.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel AREA reference.
 */
class AreaReference extends Token implements Adjustable {

    /**
     * A set bit marks that part as relative; a clear bit means absolute, and that part is printed
     * with $.
     */
    protected static final short COL_RELATIVE_BIT = (short) 0x4000;
    protected static final short ROW_RELATIVE_BIT = (short) 0x8000;
    /**
     * The column occupies the low 14 bits of the words at offsets 4 and 6.
     */
    protected static final short INDEX_MASK = (short) 0x3FFF;

    public AreaReference(DataBuffer data) {
        this();
        readBuffer(data);
    }

    protected AreaReference(byte newType) {
        // The type is passed in so that subclasses such as SimpleAreaReference (0x2D) can share
        // this layout.
        super(newType, 9, false, false, ValueClass.REFERENCE, Category.OPERAND);
    }

    protected AreaReference() {
        // 0x25 is the default area type; convertToError replaces it with 0x2B.
        this((byte) 0x25);
    }

    public AreaReference(int rowFirst, boolean rowFirstRelative,
                         int rowLast, boolean rowLastRelative,
                         int colFirst, boolean colFirstRelative,
                         int colLast, boolean colLastRelative) {
        this();
        // The index and flag setters each rewrite only their own bits of the shared column words,
        // so the order of these calls does not change the result.
        setRowFirst(rowFirst);
        setRowFirstRelative(rowFirstRelative);
        setRowLast(rowLast);
        setRowLastRelative(rowLastRelative);
        setColFirst(colFirst);
        setColFirstRelative(colFirstRelative);
        setColLast(colLast);
        setColLastRelative(colLastRelative);
    }

    public AreaReference(ReferencePtg rootRef, ReferencePtg rightRef) {
        this();
        rootRef.buffer.rewind();
        rightRef.buffer.rewind();
        buffer.rewind();
        // Copies alternate between the two references: root bytes 0-1, right bytes 0-1, root bytes
        // 2-3 and right bytes 2-3 fill the rowFirst, rowLast, colFirst and colLast slots in turn.
        // The first bound of each pair therefore comes from rootRef and the last from rightRef,
        // flags included.
        buffer.writeFromBuffer(rootRef.buffer, 2);
        buffer.writeFromBuffer(rightRef.buffer, 2);
        buffer.writeFromBuffer(rootRef.buffer, 2);
        buffer.writeFromBuffer(rightRef.buffer, 2);
        // Only the attributes of rootRef carry over to the new area; those of rightRef are not
        // used.
        attributes = rootRef.attributes;
    }

    /**
     * Sets the first row.
     *
     * @param newRowFirst The row first.
     */
    public void setRowFirst(int newRowFirst) {
        buffer.rewind();
        buffer.writeUnsignedShort(newRowFirst);
    }

    /**
     * Sets the last row.
     *
     * @param newRowLast The row last.
     */
    public void setRowLast(int newRowLast) {
        buffer.setPosition(2);
        buffer.writeUnsignedShort(newRowLast);
    }

    /**
     * Gets the first row.
     *
     * @return The row first.
     */
    public int getRowFirst() {
        buffer.rewind();
        return buffer.readUnsignedShort();
    }

    /**
     * Gets the last row.
     *
     * @return The row last.
     */
    public int getRowLast() {
        buffer.setPosition(2);
        return buffer.readUnsignedShort();
    }

    public void setColFirst(int newColFirst) {
        buffer.setPosition(4);
        short currentValue = buffer.readShort();
        buffer.setPosition(4);
        // The word is read first and merged through INDEX_MASK, which keeps both relative flags
        // intact.
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, newColFirst));
    }

    public void setColLast(int newColLast) {
        buffer.setPosition(6);
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, newColLast));
    }

    public int getColFirst() {
        buffer.setPosition(4);
        // The flag bits are masked away, so a word of 0x8001 reads as column 1.
        return MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

    public int getColLast() {
        buffer.setPosition(6);
        return MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

    public boolean isColFirstRelative() {
        buffer.setPosition(4);
        return BitUtils.testFlag(buffer.readShort(), COL_RELATIVE_BIT);
    }

    public boolean isColLastRelative() {
        buffer.setPosition(6);
        return BitUtils.testFlag(buffer.readShort(), COL_RELATIVE_BIT);
    }

    public boolean isRowFirstRelative() {
        // The row flags sit in the column words, since the row fields at offsets 0 and 2 use all
        // 16 bits.
        buffer.setPosition(4);
        return BitUtils.testFlag(buffer.readShort(), ROW_RELATIVE_BIT);
    }

    public boolean isRowLastRelative() {
        buffer.setPosition(6);
        return BitUtils.testFlag(buffer.readShort(), ROW_RELATIVE_BIT);
    }

    public void setColFirstRelative(boolean newColFirstRelative) {
        buffer.setPosition(4);
        short currentValue = buffer.readShort();
        buffer.setPosition(4);
        buffer.writeShort(BitUtils.setFlag(newColFirstRelative, currentValue, COL_RELATIVE_BIT));
    }

    public void setColLastRelative(boolean newColLastRelative) {
        buffer.setPosition(6);
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort(BitUtils.setFlag(newColLastRelative, currentValue, COL_RELATIVE_BIT));
    }

    public void setRowFirstRelative(boolean newRowFirstRelative) {
        buffer.setPosition(4);
        short currentValue = buffer.readShort();
        buffer.setPosition(4);
        buffer.writeShort(BitUtils.setFlag(newRowFirstRelative, currentValue, ROW_RELATIVE_BIT));
    }

    public void setRowLastRelative(boolean newRowLastRelative) {
        buffer.setPosition(6);
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort(BitUtils.setFlag(newRowLastRelative, currentValue, ROW_RELATIVE_BIT));
    }

    public String toString() {
        String output = super.toString();
        // toString shows 0-based numbers with $ for absolute parts, e.g. rowFirst="$0".
        output += " rowFirst=\"" + (isRowFirstRelative() ? "" : "$") + getRowFirst() + "\"";
        output += " colFirst=\"" + (isColFirstRelative() ? "" : "$") + getColFirst() + "\"";
        output += " rowLast=\"" + (isRowLastRelative() ? "" : "$") + getRowLast() + "\"";
        output += " colLast=\"" + (isColLastRelative() ? "" : "$") + getColLast() + "\"";
        return output;
    }

    public void writeXml(XmlBuilder stream) {
        stream.startElement(this.getXmlName());

        stream.addAttribute("rowFirst", (isRowFirstRelative() ? "" : "$") + getRowFirst());
        stream.addAttribute("colFirst", (isColFirstRelative() ? "" : "$") + getColFirst());
        stream.addAttribute("rowLast", (isRowLastRelative() ? "" : "$") + getRowLast());
        stream.addAttribute("colLast", (isColLastRelative() ? "" : "$") + getColLast());
        writeAttributes(stream);

        stream.endElement();
    }

    public String getText() {
        StringBuffer output = new StringBuffer();
        output.append(attributesString());
        // Only the low five type bits are compared, so the error type 0x2B set by convertToError
        // matches 0x0B whatever the top bits are.
        if ((getType() & 0x1F) == 0x0B) {
            return output.append("#REF!").toString();
        }
        // An area over all rows reads as columns (A:B), one over all columns as rows (1:3).
        boolean allRows = getRowFirst() == 0 && getRowLast() == 0xFFFF;
        // A whole-sheet area matches allRows first and so prints in column form.
        boolean allColumns = !allRows && getColFirst() == 0 && getColLast() == 0xFF;

        // For example, rows 0..0xFFFF over columns 1..3, all relative, give B:D, and rows 4..6
        // over columns 0..0xFF give 5:7.
        if (!allColumns) {
            if (!isColFirstRelative()) {
                output.append("$");
            }
            output.append(CellReference2.toColumnLetters(getColFirst()));
        }

        if (!allRows) {
            if (!isRowFirstRelative()) {
                output.append("$");
            }
            // Rows are stored from 0 but shown from 1.
            output.append(getRowFirst() + 1);
        }

        output.append(":");

        if (!allColumns) {
            if (!isColLastRelative()) {
                output.append("$");
            }
            output.append(CellReference2.toColumnLetters(getColLast()));
        }

        if (!allRows) {
            if (!isRowLastRelative()) {
                output.append("$");
            }
            output.append(getRowLast() + 1);
        }

        return output.toString();
    }

    /**
     * A shift changes only references that start at or after firstRow or firstCol, and only on the
     * same sheet; whole columns (rows) keep their rows (columns).
     */
    public void shiftRange(int sourceSheet, int targetSheet, int firstRow, int rowShift, int firstCol, int colShift) {
        // Shifts apply only within one sheet; this form has no sheet index of its own to compare.
        if (sourceSheet != targetSheet) {
            return;
        }

        // For example, rows 3..65535 with firstRow 0 and rowShift 2 become rows 5..65535, because
        // an end already at 65535 is held in place.
        if (rowShift != 0 && !(getRowFirst() == 0 && getRowLast() == 0xFFFF)) {
            int currentRowFirst = getRowFirst();
            // A deletion that starts on an edge row makes the token an error, but the other edge
            // is still examined afterwards.
            if ((firstRow == currentRowFirst) && (rowShift < 0)) {
                convertToError();
            } else if (firstRow <= currentRowFirst) {
                int newRowFirst = currentRowFirst + rowShift;
                setRowFirst(newRowFirst);
            }

            int currentRowLast = getRowLast();
            if ((firstRow == currentRowLast) && (rowShift < 0)) {
                convertToError();
            } else if (firstRow <= currentRowLast && currentRowLast < 65535) {
                int newRowLast = currentRowLast + rowShift;
                setRowLast(newRowLast);
            }
        }

        // Columns mirror rows: whole-column areas 0..0xFF are skipped and an end at column 255
        // does not move. For example, columns 2..5 with firstCol 4 and colShift -1 become 2..4.
        if (colShift != 0 && !(getColFirst() == 0 && getColLast() == 0xFF)) {
            int currentColFirst = getColFirst();
            if (currentColFirst == firstCol && colShift < 0) {
                convertToError();
            } else if (firstCol <= currentColFirst) {
                int newColFirst = currentColFirst + colShift;
                setColFirst(newColFirst);
            }

            int currentColLast = getColLast();
            if (currentColLast == firstCol && colShift < 0) {
                convertToError();
            } else if (firstCol <= currentColLast && currentColLast < 255) {
                int newColLast = currentColLast + colShift;
                setColLast(newColLast);
            }
        }
    }

    private void convertToError() {
        // The token is given type 0x2B, its data kept and its value class applied again.
        setType((byte) 0x2B);
        super.setValueClass(super.getValueClass());
    }

    /**
     * There is no extern-sheet index here, so -1 is returned in its place.
     */
    public int getOperandCount() {
        return -1;
    }

}
