package com.zenbelia.excelwriter;

/**
 * One value of an array constant, as written in the extra data after the formula tokens.
 */
abstract class ConstantValue {

    public abstract void writeTo(DataBuffer buffer);

    public abstract void writeXml(XmlBuilder builder);

    /**
     * Reads an array constant's values: column count less one, row count less one, then the
     * values row by row.
     */
    public static ConstantValue[][] readArray(DataBuffer buffer) {
        // One byte for columns and two for rows, each stored less one: bytes 2 and 0 give 3
        // columns and 1 row.
        int cols = buffer.readUnsignedByte() + 1;
        int rows = buffer.readUnsignedShort() + 1;
        ConstantValue[][] values = new ConstantValue[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                values[r][c] = read(buffer);
            }
        }
        return values;
    }

    private static ConstantValue read(DataBuffer buffer) {
        // Every value starts with a type byte. Numbers and booleans then take 8 bytes; any other
        // type throws.
        byte kind = buffer.readByte();
        switch (kind) {
            case 0x01:
                return new NumberArrayValue(buffer.readDouble());
            case 0x02:
                return new StringArrayValue(XlsStrings.readString(buffer));
            case 0x04:
                return new BoolArrayValue(buffer.readLong() != 0);
            default:
                throw new ExcelWriterException("Unsupported array constant value type " + kind);
        }
    }
}
