package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * This class represents the MsofbtClientAnchor records.
 */
class ClientAnchorRecord extends EscherRecord {

    /**
     * This value is the number of parts into which a row must be
     * divided to compute the EscherAnchor's record position fraction.
     */
    public static final double ROW_SCALE = 256;

    /**
     * This value is the number of parts into which a column must be
     * divided to compute the EscherAnchor's record position fraction.
     */
    public static final double COLUMN_SCALE = 1024;

    /**
     * This masked value indicates that the shape does not move when its
     * parent cell(s) move.
     */
    private static final int FLAG_NO_POSITION_FIXUP = 1;

    /**
     * This masked value indicates that the shape does not change its size
     * when its parent cell(s) change sizes.
     */
    private static final int FLAG_NO_SIZE_FIXUP = 2;

    /**
     * Indicates  resize and location behavior.
     * Default value is that it has a fixed size.
     * Corresponds to the mGrbit field of MsoSubrecordCLIENTANCHOR.
     */
    private int flags = FLAG_NO_SIZE_FIXUP;

    /**
     * The left column serial number.  This corresponds to the mFirstColInt
     * field of MsoSubrecordCLIENTANCHOR.
     */
    private int firstColumn = 0;

    /**
     * The fraction of the width of the first column.  This corresponds to the
     * value computed from dividing the mFirstColFractional field of
     * MsoSubrecordCLIENTANCHOR by {@link #COLUMN_SCALE}.
     */
    private double firstColumnFraction = 0;

    /**
     * The top row serial number.  This corresponds to the mFirstRowInt
     * field of MsoSubrecordCLIENTANCHOR.
     */
    private int firstRow = 0;

    /**
     * The fraction of the height of the first row.  This corresponds to the
     * value computed from dividing the mFirstRowFractional field of
     * MsoSubrecordCLIENTANCHOR by {@link #ROW_SCALE}.
     */
    private double firstRowFraction = 0;

    /**
     * The right column serial number.  This corresponds to the mLastColInt
     * field of MsoSubrecordCLIENTANCHOR.
     */
    private int lastColumn = 0;

    /**
     * The fraction of the width of the last column.  This corresponds to the
     * value computed from dividing the mLastColFractional field of
     * MsoSubrecordCLIENTANCHOR by {@link #COLUMN_SCALE}.
     */
    private double lastColumnFraction = 0;

    /**
     * The bottom row serial number.  This corresponds to the mLastRowInt
     * field of MsoSubrecordCLIENTANCHOR.
     */
    private int lastRow = 0;

    /**
     * The fraction of the height of the last row.  This corresponds to the
     * value computed from dividing the mLastRowFractional field of
     * MsoSubrecordCLIENTANCHOR by {@link #ROW_SCALE}.
     */
    private double lastRowFraction = 0;

    /**
     * The fields keep their defaults until parse runs or the setters are called.
     */
    public ClientAnchorRecord(DrawingHeader hdr) {
        super(hdr);
    }

    /**
     * {@inheritDoc}
     */
    protected EscherRecord copyInto(EscherRecord copy) {
        ClientAnchorRecord ca = (ClientAnchorRecord) copy;
        // Every field is copied, so the copy is independent of this record except for the header
        // handled by the caller.
        ca.flags = flags;
        ca.firstColumn = firstColumn;
        ca.firstColumnFraction = firstColumnFraction;
        ca.firstRow = firstRow;
        ca.firstRowFraction = firstRowFraction;
        ca.lastColumn = lastColumn;
        ca.lastColumnFraction = lastColumnFraction;
        ca.lastRow = lastRow;
        ca.lastRowFraction = lastRowFraction;
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    protected void writeContent(DataBuffer output) throws IOException {
        // The field order here must match parse and the 18-byte size reported by getDataSize: nine
        // unsigned shorts.
        output.writeUnsignedShort(flags);
        output.writeUnsignedShort(firstColumn);
        output.writeUnsignedShort(encodeFirstColumnFraction());
        output.writeUnsignedShort(firstRow);
        output.writeUnsignedShort(encodeFirstRowFraction());
        output.writeUnsignedShort(lastColumn);
        output.writeUnsignedShort(encodeLastColumnFraction());
        output.writeUnsignedShort(lastRow);
        output.writeUnsignedShort(encodeLastRowFraction());
    }

    /**
     * {@inheritDoc}
     */
    public void parse(byte[] record, int startIndex) {
        // The fields are read in the same order they are written, with each one taking two bytes.
        int index = startIndex;
        flags = ByteUtils.readUnsignedShort(record, index);
        index += 2;

        firstColumn = ByteUtils.readUnsignedShort(record, index);
        index += 2;

        decodeFirstColumnFraction(ByteUtils.readUnsignedShort(record, index));
        index += 2;
        firstRow = ByteUtils.readUnsignedShort(record, index);

        index += 2;
        decodeFirstRowFraction(ByteUtils.readUnsignedShort(record, index));
        index += 2;
        lastColumn = ByteUtils.readUnsignedShort(record, index);

        index += 2;
        decodeLastColumnFraction(ByteUtils.readUnsignedShort(record, index));
        index += 2;
        lastRow = ByteUtils.readUnsignedShort(record, index);

        index += 2;
        decodeLastRowFraction(ByteUtils.readUnsignedShort(record, index));

    }

    /**
     * {@inheritDoc}
     */
    public int getDataSize() {
        // This is nine 16-bit fields, 9 × 2 = 18 bytes. It must change if writeContent changes.
        return 18;
    }

    /**
     * Read the firstColumnFraction of the record.
     *
     * @return firstColumnFraction The fraction of the width of the first column.
     */
    public double getFirstColumnFraction() {
        return firstColumnFraction;
    }

    /**
     * Read the firstColumnFraction of the record. Used for serialization.
     *
     * @return firstColumnFraction The value that is written to disk.
     */
    private int encodeFirstColumnFraction() {
        // The cast truncates. For example, 0.5 becomes 512 and 0.9999 becomes 1023. Fractions of
        // 64 or more would go past the unsigned short range.
        return (int) (firstColumnFraction * COLUMN_SCALE);
    }

    /**
     * Write the firstColumnFraction of the record.
     *
     * @param firstColumnFraction The fraction of the width of the first column.
     */
    private void decodeFirstColumnFraction(int firstColumnFraction) {
        // The division is done in double because COLUMN_SCALE is a double. For example, 256
        // becomes 0.25.
        this.firstColumnFraction = firstColumnFraction / COLUMN_SCALE;
    }

    /**
     * Write the firstColumnFraction of the record.
     *
     * @param firstColumnFraction The fraction of the width of the first column.
     */
    public void setFirstColumnFraction(double firstColumnFraction) {
        this.firstColumnFraction = firstColumnFraction;
    }

    /**
     * Read the firstColumn of the record.
     *
     * @return firstColumn The left Column serial number.
     */
    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * Write the firstColumn of the record.
     *
     * @param firstColumn The left Column serial number.
     */
    public void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    /**
     * Read the firstRowFraction of the record.
     *
     * @return firstRowFraction The fraction of the height of the first row.
     */
    public double getFirstRowFraction() {
        return firstRowFraction;
    }

    /**
     * Read the firstRowFraction of the record. Used for serialization (see
     * {@link #writeRecordData(com.zenbelia.excelwriter.DataBuffer)}).
     *
     * @return firstRowFraction The value that is written to disk
     */
    private int encodeFirstRowFraction() {
        // The row scale is 256, so 0.5 is written as 128. The cast truncates rather than rounds.
        return (int) (firstRowFraction * ROW_SCALE);
    }

    /**
     * Write the firstRowFraction of the record.
     *
     * @param firstRowFraction The fraction of the height of the first row.
     */
    private void decodeFirstRowFraction(int firstRowFraction) {
        // The result is 0 up to just under 256/256. For example, 64 becomes 0.25.
        this.firstRowFraction = firstRowFraction / ROW_SCALE;
    }

    /**
     * Write the firstRowFraction of the record.
     *
     * @param firstRowFraction The fraction of the height of the first row.
     */
    public void setFirstRowFraction(double firstRowFraction) {
        this.firstRowFraction = firstRowFraction;
    }

    /**
     * Read the firstRow of the record.
     *
     * @return firstRow The top Row serial number.
     */
    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Write the firstRow of the record.
     *
     * @param firstRow The top Row serial number.
     */
    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    /**
     * Read the lastColumnFraction of the record.
     *
     * @return lastColumnFraction The fraction of the width of the last column.
     */
    public double getLastColumnFraction() {
        return lastColumnFraction;
    }

    /**
     * Read the lastColumnFraction of the record. Used for serialization.
     *
     * @return lastColumnFraction The value that is written to disk
     */
    private int encodeLastColumnFraction() {
        // The column scale is 1024. The cast truncates.
        return (int) (lastColumnFraction * COLUMN_SCALE);
    }

    /**
     * Write the lastColumnFraction of the record.
     *
     * @param lastColumnFraction The fraction of the width of the last column.
     */
    private void decodeLastColumnFraction(int lastColumnFraction) {
        // The stored value is divided by 1024.
        this.lastColumnFraction = lastColumnFraction / COLUMN_SCALE;
    }

    /**
     * Write the lastColumnFraction of the record.
     *
     * @param lastColumnFraction The fraction of the width of the last column.
     */
    public void setLastColumnFraction(double lastColumnFraction) {
        this.lastColumnFraction = lastColumnFraction;
    }

    /**
     * Read the lastColumn of the record.
     *
     * @return lastColumn The right Column serial number.
     */
    public int getLastColumn() {
        return lastColumn;
    }

    /**
     * Write the lastColumn of the record.
     *
     * @param lastColumn The right Column serial number.
     */
    public void setLastColumn(int lastColumn) {
        this.lastColumn = lastColumn;
    }

    /**
     * Read the lastRowFraction of the record.
     *
     * @return lastRowFraction The fraction of the height of the last row.
     */
    public double getLastRowFraction() {
        return lastRowFraction;
    }

    /**
     * Read the lastRowFraction of the record. Used for serialization.
     *
     * @return lastRowFraction The value that is written to disk.
     */
    private int encodeLastRowFraction() {
        // The row scale is 256. The cast truncates.
        return (int) (lastRowFraction * ROW_SCALE);
    }

    /**
     * Write the lastRowFraction of the record.
     *
     * @param lastRowFraction The fraction of the height of the last row.
     */
    private void decodeLastRowFraction(int lastRowFraction) {
        // The stored value is divided by 256.
        this.lastRowFraction = lastRowFraction / ROW_SCALE;
    }

    /**
     * Write the lastRowFraction of the record.
     *
     * @param lastRowFraction The fraction of the height of the last row.
     */
    public void setLastRowFraction(double lastRowFraction) {
        this.lastRowFraction = lastRowFraction;
    }

    /**
     * Read the lastRow of the record.
     *
     * @return lastRow The bottom row serial number.
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Write the lastRow of the record.
     *
     * @param lastRow The bottom row serial number.
     */
    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    /**
     * Returns true if the shape does not change size with respect to it's anchor.
     *
     * @return true if the size is fixed.
     */
    public boolean isNoSizeFixup() {
        return BitUtils.testFlag(flags, FLAG_NO_SIZE_FIXUP);
    }

    /**
     * Sets whether the shape does not change size with respect to it's anchor.
     *
     * @param noSizeFixup true to fix the size.
     */
    public void setNoSizeFixup(boolean noSizeFixup) {
        // Only this bit changes; the other flag bits are kept.
        flags = BitUtils.setFlag(noSizeFixup, flags, FLAG_NO_SIZE_FIXUP);
    }

    /**
     * Returns true if the shape does not change anchor location with respect to it's anchor.
     *
     * @return true if the location is fixed.
     */
    public boolean isNoPositionFixup() {
        return BitUtils.testFlag(flags, FLAG_NO_POSITION_FIXUP);
    }

    /**
     * Sets whether the shape does not change anchor location with respect to it's anchor.
     *
     * @param noPositionFixup true to fix the location.
     */
    public void setNoPositionFixup(boolean noPositionFixup) {
        // Only this bit changes; the other flag bits are kept.
        flags = BitUtils.setFlag(noPositionFixup, flags, FLAG_NO_POSITION_FIXUP);
    }

    /**
     * {@inheritDoc}
     */
    public void dump(XmlBuilder d) {
        d.startElement("MsoSubrecordCLIENTANCHOR");
        super.header.dump(d);

        d.addChild("mGrbit", RecordStringUtils.toHex(flags, 4));
        d.addChild("mGrbitNoPositionFixup", isNoPositionFixup());
        d.addChild("mGrbitNoSizeFixup", isNoSizeFixup());
        d.addChild("mFirstColInt", String.valueOf(firstColumn));
        // This prints the decoded fraction, not the raw value stored on disk.
        d.addChild("mFirstColFractional", String.valueOf(firstColumnFraction));
        d.addChild("mFirstRowInt", String.valueOf(firstRow));
        d.addChild("mFirstRowFractional", String.valueOf(firstRowFraction));
        d.addChild("mLastColInt", String.valueOf(lastColumn));
        d.addChild("mLastColFractional", String.valueOf(lastColumnFraction));
        d.addChild("mLastRowInt", String.valueOf(lastRow));
        d.addChild("mLastRowFractional", String.valueOf(lastRowFraction));

        d.endElement();
    }
}
