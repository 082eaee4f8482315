/*
 * Holds a FORMULA cell record in a byte buffer: the cached result as 8 bytes at offset 6, flag
 * bits at 14, a 4-byte chain index at 16 and the formula length at 20. From offset 22 come the
 * formula tokens, followed by any tail bytes up to the buffer's used size. The formula length at
 * offset 20 is the only boundary between tokens and tail, so both setters rely on it and then call
 * updateLength. dump writes the fields as XML and parses the token bytes into a tree.
 */
package com.zenbelia.excelwriter;

/**
 * Internal class representing an Excel FORMULA record.
 */
class FormulaRecord2 extends AbstractCellRecord implements FormulaData {
    private static final short FLAG_SHARED = (short) 0x0008;
    private static final short FLAG_ALWAYS_CALC = (short) 0x0001;
    private static final short FLAG_CALC_ON_LOAD = (short) 0x0002;

    public static long VALUE_TYPE_NUMERIC = 0;
    public static long VALUE_TYPE_STRING = 1;
    public static long VALUE_TYPE_BOOLEAN = 2;

    FormulaRecord2(short recType, int ixfe, long currentValue) {
        super(recType, ixfe, currentValue);
    }

    protected int defaultLength() {
        // 22 bytes cover the fixed fields through the length word, with no formula bytes yet.
        return 22;
    }

    public int getSize() {
        return super.buffer.getUsed();
    }

    private short readFlags() {
        buffer.setPosition(14);
        return buffer.readShort();
    }

    private void writeFlags(short val) {
        buffer.setPosition(14);
        buffer.writeShort(val);
    }

    public short getFlags() {
        return readFlags();
    }

    public boolean isAlwaysCalc() {
        return BitUtils.testFlag(readFlags(), FLAG_ALWAYS_CALC);
    }

    public boolean isCalcOnLoad() {
        return BitUtils.testFlag(readFlags(), FLAG_CALC_ON_LOAD);
    }

    public boolean isSharedFormula() {
        return BitUtils.testFlag(readFlags(), FLAG_SHARED);
    }

    public void setAlwaysCalc(boolean val) {
        writeFlags(BitUtils.setFlag(val, readFlags(), FLAG_ALWAYS_CALC));
    }

    public void setCalcOnLoad(boolean val) {
        writeFlags(BitUtils.setFlag(val, readFlags(), FLAG_CALC_ON_LOAD));
    }

    public void setSharedFormula(boolean val) {
        writeFlags(BitUtils.setFlag(val, readFlags(), FLAG_SHARED));
    }

    public long getCurrentValue() {
        buffer.setPosition(6);
        return buffer.readLong();
    }

    public void setCurrentValue(long newValue) {
        buffer.setPosition(6);
        buffer.writeLong(newValue);
    }

    private int readFormulaLength() {
        buffer.setPosition(20);
        return buffer.readUnsignedShort();
    }

    private void writeFormulaLength(int value) {
        buffer.setPosition(20);
        buffer.writeUnsignedShort(value);
    }

    public byte[] getFormulaBytes() {
        byte[] bytes = new byte[readFormulaLength()];
        buffer.setPosition(22);
        buffer.readBytes(bytes, 0, bytes.length);
        return bytes;
    }

    public byte[] getTailBytes() {
        int len = readFormulaLength();
        buffer.setPosition(22);
        // The tail is whatever follows the formula: with 40 bytes used and a 10-byte formula, 8
        // bytes are read from offset 32.
        byte[] unused = new byte[getSize() - 22 - len];
        buffer.setPosition(buffer.getPosition() + len);
        buffer.readBytes(unused, 0, unused.length);
        return unused;
    }

    public void setFormulaBytes(byte[] newData) {
        buffer.setExtensible(true);

        // The old tail is saved before anything is written, because formula bytes of a different
        // length would overwrite or misplace it; it is then written straight after the new
        // formula.
        byte[] extraData = getTailBytes();
        writeFormulaLength(newData.length);
        buffer.setPosition(22);
        buffer.writeBytes(newData);
        buffer.writeBytes(extraData);
        updateLength();
    }

    public void setTailBytes(byte[] newData) {
        buffer.setExtensible(true);

        int len = readFormulaLength();
        buffer.setPosition(22);
        // Skip the formula bytes
        buffer.setPosition(buffer.getPosition() + len);
        // The new tail is written directly after the current formula bytes, which are located by
        // the length at offset 20.
        buffer.writeBytes(newData);
        updateLength();
    }

    public int getChainIndex() {
        buffer.setPosition(16);
        return buffer.readInt();
    }

    public void setChainIndex(int value) {
        buffer.setPosition(16);
        buffer.writeInt(value);
    }

    public void dump(XmlBuilder stream) {
        stream.addAttribute("row", getRow());
        stream.addAttribute("column", getColumn());
        stream.addAttribute("ixfe", getIxfe());
        stream.addAttribute("CurrentValue", Long.toHexString(getCurrentValue()));
        stream.addAttribute("AlwaysCalc", isAlwaysCalc());
        stream.addAttribute("CalcOnLoad", isCalcOnLoad());
        stream.addAttribute("IsPartOfSharedFormula", isSharedFormula());
        stream.addAttribute("chn", Long.toHexString(getChainIndex()));
        stream.startElement("FormulaTree");
        stream.addAttribute("FormulaBytes", RecordStringUtils.toHexStringWithSeparator(getFormulaBytes(), " "));
        stream.addAttribute("TailBytes", RecordStringUtils.toHexStringWithSeparator(getTailBytes(), " "));

        // A new NameTable is passed as the parsing context, not any workbook this record belongs
        // to.
        FormulaParser2.parseFormula(
                new FormulaBuilder(getFormulaBytes(), getTailBytes(), new NameTable())).writeXml(stream);
        stream.endElement();
    }

}
