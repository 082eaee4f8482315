/*
 * Formula operand token for an array constant. Its fixed main data is zeroed when the token is
 * built, and the array itself lives in the secondary buffer. That buffer holds the column count
 * less one, then the row count less one, then every value in row-major order. setValues writes
 * that layout and getValues reads it back through ConstantValue.readArray. getText and writeXml
 * both rebuild the grid from the buffer each time, since no values are kept in fields.
 */
package com.zenbelia.excelwriter;

class ArrayConstant extends Token {

    /**
     * Delegates to the no-argument constructor first, so the zeroed main data is in place before
     * readBuffer overwrites it from the stream.
     */
    public ArrayConstant(DataBuffer main) {
        this();
        readBuffer(main);
    }

    /**
     * After rewinding, the three writes fill 4 + 2 + 1 = 7 zero bytes of main data.
     */
    protected ArrayConstant() {
        super((byte) 32, 8, false, true, Token.ValueClass.REFERENCE, Category.OPERAND);
        mainBuffer.rewind();
        mainBuffer.writeInt(0);
        mainBuffer.writeShort((short) 0);
        mainBuffer.writeByte((byte) 0);
    }

    public ArrayConstant(ConstantValue[] values) {
        this();
        setValues(values);
    }

    public ArrayConstant(ConstantValue[][] values) {
        this();
        setValues(values);
    }

    public ConstantValue[][] getValues() {
        secondaryBuffer.rewind();
        return ConstantValue.readArray(secondaryBuffer);
    }

    /** Sets up an array constant from a one-dimensional list of values */
    public void setValues(ConstantValue[] values) {
        // Rewinding makes each call replace the earlier array rather than append to it.
        secondaryBuffer.rewind();
        // The column count less one is stored in one byte.
        secondaryBuffer.writeUnsignedByte((short)(byte) ((values.length - 1) & 0xFF));
        // A one-dimensional list is stored as a single row, so the row count less one is 0; three
        // values give a column byte of 2 and a row word of 0.
        secondaryBuffer.writeUnsignedShort(0);
        for (int i = 0; i < values.length; ++i) {
            values[i].writeTo(secondaryBuffer);
        }
    }

    public void setValues(ConstantValue[][] values) {
        // The first row's length sets the width, so an empty outer array fails here with
        // ArrayIndexOutOfBoundsException.
        int rowLength = values[0].length;
        // Every row must match the width of the first row; the error message reports the row
        // number counting from 1.
        for (int i = 0; i < values.length; ++i) {
            if (values[i].length != rowLength) {
                throw new ExcelWriterException("Array constants cannot be jagged: row " + (i + 1) + " has a different"
                        + " length that row 1");
            }
        }

        secondaryBuffer.rewind();
        secondaryBuffer.writeUnsignedByte((short)(byte) ((rowLength - 1) & 0xFF));
        // The row count less one is stored as a 16-bit value.
        secondaryBuffer.writeUnsignedShort(values.length - 1);
        // Values are written row by row: a 2x3 grid writes [0][0], [0][1], [0][2], then [1][0]
        // onward.
        for (int i = 0; i < values.length; ++i) {
            for (int j = 0; j < rowLength; ++j) {
                values[i][j].writeTo(secondaryBuffer);
            }
        }
    }

    /**
     * Produces text such as {1,2;3,4}, with commas between columns, semicolons between rows, and
     * any attribute text in front.
     */
    public String getText() {
        StringBuffer text = new StringBuffer(attributesString());
        ConstantValue[][] values = getValues();
        text.append("{");
        for (int row = 0; row < values.length; ++row) {
            for (int col = 0; col < values[row].length; ++col) {
                text.append(values[row][col]);
                if ((col + 1) != values[row].length) {
                    text.append(",");
                }
            }
            if ((row + 1) != values.length) {
                text.append(";");
            }
        }
        text.append("}");
        return text.toString();
    }

    /**
     * Writes one ArrayValueRow element per row, carrying its zero-based index and containing that
     * row's values, followed by the token attributes.
     */
    public void writeXml(XmlBuilder builder) {
        builder.startElement(super.getXmlName());
        ConstantValue[][] values = getValues();
        for (int i = 0; i < values.length; ++i) {
            builder.startElement("ArrayValueRow");
            builder.addAttribute("index", i);
            for (int j = 0; j < values[i].length; ++j) {
                values[i][j].writeXml(builder);
            }
            builder.endElement();
        }
        writeAttributes(builder);
        builder.endElement();
    }

}
