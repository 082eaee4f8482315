/*
 * Represents a three-dimensional area operand in a formula token stream. The layout is a 2-byte
 * extern-sheet index at offset 0, rowFirst and rowLast as unsigned 16-bit values at offsets 2 and
 * 4, then colFirst and colLast words at offsets 6 and 8. In each column word the low 14 bits hold
 * the column and the top two bits mark the column and row as relative. Every accessor seeks its
 * own offset in the shared buffer before reading or writing, so calls may come in any order.
 * getText turns the bytes into formula text, taking the sheet name from the Workbook2. shiftRange
 * moves the bounds when rows or columns change on the referenced sheet, and turns the token into
 * its error form when an edge is deleted.
 */
package com.zenbelia.excelwriter;

class Area3DReference extends Token implements Adjustable {

    /**
     * These are flag bits in the column words; a clear bit means absolute and is rendered with a
     * leading $.
     */
    private static final short COL_RELATIVE_BIT = (short) 0x4000;
    private static final short ROW_RELATIVE_BIT = (short) 0x8000;
    /**
     * The low 14 bits of a column word hold the column index itself.
     */
    private static final short INDEX_MASK = (short) 0x3FFF;

    /**
     * Resolves the extern-sheet index to a sheet name in getText.
     */
    private Workbook2 externSheets = null;

    public Area3DReference(DataBuffer data, Workbook2 newExternSheets) {
        this(newExternSheets);
        readBuffer(data);
    }

    protected Area3DReference(Workbook2 newExternSheets) {
        super((byte) 0x3B, 11, false, false, ValueClass.REFERENCE, Category.OPERAND);
        externSheets = newExternSheets;
    }

    public Area3DReference(int rowFirst, boolean rowFirstRelative,
                           int rowLast, boolean rowLastRelative,
                           int colFirst, boolean colFirstRelative,
                           int colLast, boolean colLastRelative,
                           int newExternSheetIndex,
                           Workbook2 newExternSheets) {
        this(newExternSheets);
        // The order of these calls does not change the result, because each setter reads its word
        // first: index setters keep the flag bits and flag setters keep the index bits.
        setExternSheetIndex(newExternSheetIndex);
        setRowFirst(rowFirst);
        setRowFirstRelative(rowFirstRelative);
        setRowLast(rowLast);
        setRowLastRelative(rowLastRelative);
        setColFirst(colFirst);
        setColFirstRelative(colFirstRelative);
        setColLast(colLast);
        setColLastRelative(colLastRelative);
    }

    public Area3DReference(int newExternSheetIndex,
                           AreaReference ref,
                           Workbook2 newExternSheets) {
        this(newExternSheets);
        setExternSheetIndex(newExternSheetIndex);
        // Copies the 8 area bytes of ref (two row values, then two column words) after the 2-byte
        // sheet index, so its relative flags come across unchanged.
        buffer.setPosition(2);
        ref.buffer.setPosition(0);
        buffer.writeFromBuffer(ref.buffer, 8);
    }

    public void setExternSheetIndex(int externSheetIndex) {
        buffer.setPosition(0);
        buffer.writeUnsignedShort(externSheetIndex);
    }

    /**
     * Returns the extern-sheet index at offset 0, shown as ixti in toString and writeXml; getText
     * and shiftRange use it to pick the sheet.
     */
    public int getOperandCount() {
        buffer.setPosition(0);
        return buffer.readUnsignedShort();
    }

    public void setRowFirst(int newRowFirst) {
        buffer.setPosition(2);
        buffer.writeUnsignedShort(newRowFirst);
    }

    public void setRowLast(int newRowLast) {
        buffer.setPosition(4);
        buffer.writeUnsignedShort(newRowLast);
    }

    public int getRowFirst() {
        buffer.setPosition(2);
        return buffer.readUnsignedShort();
    }

    public int getRowLast() {
        buffer.setPosition(4);
        return buffer.readUnsignedShort();
    }

    public void setColFirst(int newColFirst) {
        buffer.setPosition(6);
        // The word is read first and merged through INDEX_MASK, so only the 14 column bits change
        // and both relative flags survive.
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, newColFirst));
    }

    public void setColLast(int newColLast) {
        buffer.setPosition(8);
        short currentValue = buffer.readShort();
        buffer.setPosition(8);
        buffer.writeShort((short) MaskedUInt16.insertBits(currentValue, INDEX_MASK, newColLast));
    }

    public int getColFirst() {
        buffer.setPosition(6);
        // The flag bits are masked off, so a stored word of 0xC002 gives column 2.
        return MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

    public int getColLast() {
        buffer.setPosition(8);
        return MaskedUInt16.extractBits(buffer.readShort(), INDEX_MASK);
    }

    public boolean isColFirstRelative() {
        buffer.setPosition(6);
        return BitUtils.testFlag(buffer.readShort(), COL_RELATIVE_BIT);
    }

    public boolean isColLastRelative() {
        buffer.setPosition(8);
        return BitUtils.testFlag(buffer.readShort(), COL_RELATIVE_BIT);
    }

    public boolean isRowFirstRelative() {
        // Row relativity lives in the column word at offset 6 rather than beside the row value at
        // offset 2, because the row fields use all 16 bits.
        buffer.setPosition(6);
        return BitUtils.testFlag(buffer.readShort(), ROW_RELATIVE_BIT);
    }

    public boolean isRowLastRelative() {
        buffer.setPosition(8);
        return BitUtils.testFlag(buffer.readShort(), ROW_RELATIVE_BIT);
    }

    public void setColFirstRelative(boolean newColFirstRelative) {
        buffer.setPosition(6);
        // This read-modify-write keeps the column index and the row flag and changes only
        // COL_RELATIVE_BIT.
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort(BitUtils.setFlag(newColFirstRelative, currentValue, COL_RELATIVE_BIT));
    }

    public void setColLastRelative(boolean newColLastRelative) {
        buffer.setPosition(8);
        short currentValue = buffer.readShort();
        buffer.setPosition(8);
        buffer.writeShort(BitUtils.setFlag(newColLastRelative, currentValue, COL_RELATIVE_BIT));
    }

    public void setRowFirstRelative(boolean newRowFirstRelative) {
        buffer.setPosition(6);
        short currentValue = buffer.readShort();
        buffer.setPosition(6);
        buffer.writeShort(BitUtils.setFlag(newRowFirstRelative, currentValue, ROW_RELATIVE_BIT));
    }

    public void setRowLastRelative(boolean newRowLastRelative) {
        buffer.setPosition(8);
        short currentValue = buffer.readShort();
        buffer.setPosition(8);
        buffer.writeShort(BitUtils.setFlag(newRowLastRelative, currentValue, ROW_RELATIVE_BIT));
    }

    public String toString() {
        String output = super.toString();
        output += " ixti=\"" + getOperandCount() + "\"";
        // Absolute parts get a $ before the number, e.g. rowFirst="$4"; the numbers here stay
        // 0-based, unlike getText.
        output += " rowFirst=\"" + (isRowFirstRelative() ? "" : "$") + getRowFirst() + "\"";
        output += " colFirst=\"" + (isColFirstRelative() ? "" : "$") + getColFirst() + "\"";
        output += " rowLast=\"" + (isRowLastRelative() ? "" : "$") + getRowLast() + "\"";
        output += " colLast=\"" + (isColLastRelative() ? "" : "$") + getColLast() + "\"";
        return output;
    }

    public void writeXml(XmlBuilder stream) {
        stream.startElement(this.getXmlName());
        stream.addAttribute("ixti", getOperandCount());
        stream.addAttribute("rowFirst", (isRowFirstRelative() ? "" : "$") + getRowFirst());
        stream.addAttribute("colFirst", (isColFirstRelative() ? "" : "$") + getColFirst());
        stream.addAttribute("rowLast", (isRowLastRelative() ? "" : "$") + getRowLast());
        stream.addAttribute("colLast", (isColLastRelative() ? "" : "$") + getColLast());
        writeAttributes(stream);

        stream.endElement();
    }

    public String getText() {
        StringBuffer output = new StringBuffer(attributesString());

        // The sheet name is prefixed even in the error form, so that text reads as name!#REF!.
        output.append(externSheets.getSheetName(getOperandCount()));
        output.append("!");
        // 0x3D, which convertToError sets, masks to 0x1D, so this test catches the error form
        // whatever the top bits of the type are.
        if ((getType() & 0x1F) == 0x1D) {
            return output.append("#REF!").toString();
        }
        // An area over all rows reads as columns (A:B), one over all columns as rows (1:3).
        boolean allRows = getRowFirst() == 0 && getRowLast() == 0xFFFF;
        // allColumns is tested only when allRows is false, so an area over the whole sheet prints
        // in column form.
        boolean allColumns = !allRows && getColFirst() == 0 && getColLast() == 0xFF;

        // For example, rows 2..4 and columns 0..2, all relative, give A3:C5 after the sheet name;
        // with colFirst absolute the text is $A3:C5.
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
            // Stored rows count from 0, but rows in the text count from 1.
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

    public void shiftRange(int sourceSheet, int targetSheet, int firstRow, int rowShift,
                           int firstCol, int colShift) {
        // The shift applies only when targetSheet equals this token's own sheet index; sourceSheet
        // plays no part.
        if (targetSheet != getOperandCount()) {
            return;
        }

        // Row shifts leave areas over every row alone. For example, rows 5..10 with firstRow 3 and
        // rowShift 2 become rows 7..12; with firstRow 8 only the end moves, giving 5..12.
        if (rowShift != 0 && !(getRowFirst() == 0 && getRowLast() == 0xFFFF)) {
            int currentRowFirst = getRowFirst();
            // A removal (negative shift) that starts exactly on an edge turns the token into an
            // error, but the other bound is still checked and may be moved afterwards.
            if ((firstRow == currentRowFirst) && (rowShift < 0)) {
                convertToError();
            } else if (firstRow <= currentRowFirst) {
                int newRowFirst = currentRowFirst + rowShift;
                setRowFirst(newRowFirst);
            }

            int currentRowLast = getRowLast();
            if ((firstRow == currentRowLast) && (rowShift < 0)) {
                convertToError();
            } else if (firstRow <= currentRowLast) {
                int newRowLast = currentRowLast + rowShift;
                setRowLast(newRowLast);

            }
        }

        // Columns follow the same rules, and areas over all columns 0..0xFF are skipped.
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
            } else if (firstCol <= currentColLast) {
                int newColLast = currentColLast + colShift;
                setColLast(newColLast);
            }
        }

        // A call with no shift at all and both first indices set to -1 turns the reference into an
        // error outright.
        if (colShift == 0 && rowShift == 0 && firstCol == -1 && firstRow == -1) {
            convertToError();
        }
    }

    private void convertToError() {
        // The token is given type 0x3D, its data kept and its value class applied again.
        setType((byte) 0x3D);
        super.setValueClass(super.getValueClass());
    }

}
