package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a cell area, a condition type, a comparison operator and
 * six flags.
 */
class ConditionRecord extends BiffRecord {

    private int firstRow;
    private int lastRow;
    private int firstColumn;
    private int lastColumn;
    private ConditionType conditionType = ConditionType.right;
    private ComparisonOperator comparisonOperator = ComparisonOperator.medium;

    private int flags;

    private static final short flag1Bit = 0x0001;
    private static final short flag2Bit = 0x0002;
    private static final short flag3Bit = 0x0004;
    private static final short flag4Bit = 0x0008;
    private static final short flag5Bit = 0x0010;
    private static final short flag6Bit = 0x0020;

    /**
     * Constructor with parameters identical to parent class.
     *
     * @param code Type code of the new record.
     * @param len Length of the new record.
     * @param pos Input stream-relative position of the first byte of the record.
     */
    public ConditionRecord(short code, int len, long pos) {
        super(code, len, pos);
    }

    /**
     * Returns the size of this record.
     *
     * @return int
     */
    protected int defaultLength() {
        // The fixed size is 20 bytes, but writeData writes four 32-bit ints, two bytes and a
        // 16-bit value, which comes to 20 bytes.
        return 6 + 4 + 10;
    }

    /**
     * Writes the data fields of this record.
     *
     * @throws IOException Data writing error.
     */
    protected void writeData() throws IOException {
        buffer.writeInt(firstRow);
        buffer.writeInt(lastRow);
        buffer.writeInt(firstColumn);
        buffer.writeInt(lastColumn);
        // Only the type's code is written, as a single byte. readData maps it back using fromValue.
        buffer.writeByte(conditionType.getValue());
        buffer.writeByte(comparisonOperator.getValue());
        // All six flags share this one 16-bit word, with flag1 in bit 0 through flag6 in bit 5.
        buffer.writeUnsignedShort(flags);
    }

    /**
     * Parses the raw byte content of the record into instance fields.
     *
     * @throws IOException Parsing error.
     */
    protected void readData() throws IOException {
        firstRow = buffer.readInt();
        lastRow = buffer.readInt();
        firstColumn = buffer.readInt();
        lastColumn = buffer.readInt();
        // The field order must match writeData: the four area ints, then type, operator and flags.
        conditionType = ConditionType.fromValue(buffer.readByte());
        comparisonOperator = ComparisonOperator.fromValue(buffer.readByte());
        flags = buffer.readUnsignedShort();
    }

    /**
     * Gets the firstRow value.
     *
     * @return int first row.
     */
    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Sets the firstRow value.
     *
     * @param row The row value.
     */
    public void setFirstRow(int row) {
        this.firstRow = row;
    }

    /**
     * Gets the lastRow value.
     *
     * @return int last row.
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Sets the lastRow value.
     *
     * @param row The row value.
     */
    public void setLastRow(int row) {
        this.lastRow = row;
    }

    /**
     * Gets the firstColumn value.
     *
     * @return int first column.
     */
    public int getFirstColumn() {
        return firstColumn;
    }

    /**
     * Sets the firstColumn value.
     *
     * @param col The column value.
     */
    public void setFirstColumn(int col) {
        this.firstColumn = col;
    }

    /**
     * Gets the LastColumn value.
     *
     * @return int last column.
     */
    public int getLastColumn() {
        return lastColumn;
    }

    /**
     * Sets the lastColumn value.
     *
     * @param col The column value.
     */
    public void setLastColumn(int col) {
        this.lastColumn = col;
    }

    /**
     * Gets the conditionType value.
     *
     * @return ConditionType conditionType.
     */
    public ConditionType getConditionType() {
        return conditionType;
    }

    /**
     * Sets the conditionType value.
     *
     * @param type The ConditionType value.
     */
    public void setConditionType(ConditionType type) {
        this.conditionType = type;
    }

    /**
     * Gets the comparison operator value.
     *
     * @return ComparisonOperator comparisonOperator.
     */
    public ComparisonOperator getComparisonOperator() {
        return comparisonOperator;
    }

    /**
     * Sets the comparisonOperator value.
     *
     * @param oper The ComparisonOperator value.
     */
    public void setComparisonOperator(ComparisonOperator oper) {
        this.comparisonOperator = oper;
    }

    /**
     * Tests flag 1.
     *
     * @return boolean True if flag 1 is set.
     */
    public boolean isFlag1Set() {
        // Every flag accessor reads or changes only its own bit, leaving the other bits of flags
        // as they are.
        return BitUtils.testFlag(flags, flag1Bit);
    }

    /**
     * Sets flag 1 as input gives.
     *
     * @param val True if flag 1 is set.
     */
    public void setFlag1(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag1Bit);
    }

    /**
     * Tests flag 2.
     *
     * @return boolean True if flag 2 is set.
     */
    public boolean isFlag2Set() {
        return BitUtils.testFlag(flags, flag2Bit);
    }

    /**
     * Sets flag 2 as input gives.
     *
     * @param val True if flag 2 is set.
     */
    public void setFlag2(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag2Bit);
    }

    /**
     * Tests flag 3.
     *
     * @return boolean True if flag 3 is set.
     */
    public boolean isFlag3Set() {
        return BitUtils.testFlag(flags, flag3Bit);
    }

    /**
     * Sets flag 3 as input gives.
     *
     * @param val True if flag 3 is set.
     */
    public void setFlag3(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag3Bit);
    }

    /**
     * Tests flag 4.
     *
     * @return boolean True if flag 4 is set.
     */
    public boolean isFlag4Set() {
        return BitUtils.testFlag(flags, flag4Bit);
    }

    /**
     * Sets flag 4 according to the value input.
     *
     * @param val True if flag 4 is set.
     */
    public void setFlag4(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag4Bit);
    }

    /**
     * Tests flag 5.
     *
     * @return boolean True if flag 5 is set.
     */
    public boolean isFlag5Set() {
        return BitUtils.testFlag(flags, flag5Bit);
    }

    /**
     * Sets flag 5 according to the value input.
     *
     * @param val True if flag 5 is set.
     */
    public void setFlag5(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag5Bit);
    }

    /**
     * Tests flag 6.
     *
     * @return boolean True if flag 6 is set.
     */
    public boolean isFlag6Set() {
        return BitUtils.testFlag(flags, flag6Bit);
    }

    /**
     * Sets flag 6 according to the value input.
     *
     * @param val True if flag 6 is set.
     */
    public void setFlag6(boolean val) {
        flags = BitUtils.setFlag(val, flags, flag6Bit);
    }
}
