package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * DCONREF (0x51): the sheet range a pivot table reads its data from. Rows first and last come
 * first, then the first and last column and the sheet the range is on; rows inserted into that
 * sheet move the two row bounds. Only the rows are parsed, the rest is kept as read.
 */
class ExternalNameRecord extends BiffRecord {

    private int firstRow;
    private int lastRow;

    /**
     * Column bounds, name length, option byte and the name, as read.
     */
    private byte[] rest = new byte[0];

    protected ExternalNameRecord(short type, int size, long pos) {
        super(type, size, pos);
    }

    /**
     * A new record holds just the two row words, and rest stays empty.
     */
    protected int defaultLength() {
        return 4;
    }

    protected void readData() throws IOException {
        firstRow = buffer.readUnsignedShort();
        lastRow = buffer.readUnsignedShort();
        // Everything after the rows is kept raw, so writing reproduces the bytes as read.
        rest = new byte[buffer.getRemaining()];
        buffer.readBytes(rest, 0, rest.length);
    }

    protected void writeData() throws IOException {
        // Rows then rest, the same order readData uses.
        buffer.writeUnsignedShort(firstRow);
        buffer.writeUnsignedShort(lastRow);
        buffer.writeBytes(rest);
    }

    /**
     * Index is the first row of the range; the second index is the last row.
     */
    public int getIndex() {
        return firstRow;
    }

    public void setIndex(int row) {
        firstRow = row;
    }

    public int getSecondIndex() {
        return lastRow;
    }

    public void setSecondIndex(int row) {
        lastRow = row;
    }

    /**
     * The sheet name of the range; a leading control character (0x02 marks a sheet of this
     * workbook) is dropped. An empty name means no sheet.
     */
    public String getText() {
        // Bytes 0-1 are the column bounds, 2-3 the name length and 4 the option byte. Fewer than 5
        // bytes leaves no name.
        if (rest.length < 5) {
            return "";
        }
        int count = ByteUtil.readUnsignedShort(rest, 2);
        boolean wide = (rest[4] & 1) != 0;
        // Count is in characters, doubled for wide text and capped at the bytes left. For example,
        // count 3 wide reads 6 bytes from offset 5.
        byte[] chars = new byte[Math.min(count * (wide ? 2 : 1), rest.length - 5)];
        System.arraycopy(rest, 5, chars, 0, chars.length);
        String text = wide ? StringUtils.utf16Decode(chars) : StringUtils.latin1Decode(chars);
        return (text.length() > 0 && text.charAt(0) < ' ') ? text.substring(1) : text;
    }
}
