package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Binds a name and a position in the file for a sheet.
 */
class BoundSheetRecord extends BiffRecord {

    /**
     * Mask to get at sheet type bits in flags field.
     */
    private static final int SHEET_TYPE_MASK = 0xFF00;

    /**
     * Mask to get at hidden state bits in flags field.
     */
    private static final int HIDDEN_STATE_MASK = 0x0003;

    /**
     * Offset in bytes to sheet substream
     **/
    private long targetOffset;

    /**
     * Field containing flags (hidden state, sheet type).
     */
    private int flags;

    /**
     * Name of worksheet.
     */
    private String sheetName;

    /**
     * Constructor.
     * @param type type of record
     * @param index index of record
     * @param size size of record
     */
    protected BoundSheetRecord(short type, int index, long size) {
        super(type, index, size);
    }

    /**
     * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
     */
    protected int defaultLength() {
        // This counts only the fixed fields: 4 bytes of offset plus 2 bytes of flags is 6, and the
        // remaining 2 of the 8 are not written by writeData in this class.
        return 8;
    }

    /** @see java.lang.Object#toString() */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(" Points to: ").append(targetOffset);
        return b.toString();
    }


    /**
     * @see com.zenbelia.excelwriter.BiffRecord#writeData()
     */
    protected void writeData() throws IOException {
        buffer.writeUnsignedInt(targetOffset);
        buffer.writeUnsignedShort(flags);
        // The name goes through the base class string writer rather than buffer.writeString, which
        // does not write a length.
        writeString(sheetName, true);
    }


    /**
     * @see com.zenbelia.excelwriter.BiffRecord#readData()
     */
    protected void readData() throws IOException {
        targetOffset = buffer.readUnsignedInt();
        flags = buffer.readUnsignedShort();
        // A single unsigned byte gives the name length, so it holds at most 255 characters.
        String sn = readString((int) buffer.readUnsignedByte());
        setSheetName(sn);
    }


    /**
     * Get the offset of the sheet record into the buffer.
     * @return offset of sheet record.
     */
    public long getTargetOffset() {
        return this.targetOffset;
    }


    /**
     * Set the target offset.
     * @param value The new offset.
     */
    public void setTargetOffset(long value) {
        targetOffset = value;
    }


    /**
     * Sets flags for sheet.
     * @param flags flags for sheet
     */
    public void setFlags(short flags) {
        this.flags = flags;
    }


    /**
     * Gets sheet name.
     * @return sheet name
     */
    public String getSheetName() {
        return sheetName;
    }


    /**
     * Sets sheet name.
     * @param name sheet name
     */
    public void setSheetName(String name) {
        // Each name change recomputes the record size as the string size plus the fixed part, so
        // the size stays in step with what writeData will write.
        sheetName = name;
        try {
            int sheetNameLength = stringSize(sheetName);
            int size = sheetNameLength + defaultLength();
            setLength(size);
        } catch (Exception ex) {
            throw new ExcelWriterException("Unable to calculate string length for string '" + name + "'", ex);
        }
    }


    /**
     * Gets sheet type.
     * @return sheet type.
     */
    public byte getSheetType() {
        // This keeps the high byte of the flags as the sheet type. The cast to byte keeps only 8
        // bits of the result.
        return (byte) MaskedUInt16.extractBits(flags, SHEET_TYPE_MASK);
    }


    /**
     * Gets hidden state.
     * @return hidden state.
     */
    public byte getHiddenState() {
        return (byte) MaskedUInt16.extractBits(flags, HIDDEN_STATE_MASK);
    }


    /**
     * Sets sheet type.
     * @param sheetType sheet type.
     */
    public void setSheetType(byte sheetType) {
        // The mask & 255 makes a negative byte argument count as 0 to 255 before it goes into the
        // bits.
        flags = MaskedUInt16.insertBits(flags, SHEET_TYPE_MASK, (sheetType & 255));
    }


    /**
     * Sets hidden state.
     * @param hiddenState hidden state.
     */
    public void setHiddenState(byte hiddenState) {
        // Only the two lowest bits are kept by the mask, so values above 3 lose their higher bits.
        flags = MaskedUInt16.insertBits(flags, HIDDEN_STATE_MASK, (hiddenState & 255));
    }


    /**
     * @see com.zenbelia.excelwriter.BiffRecord#dump(com.zenbelia.excelwriter.XmlBuilder)
     */
    public void dump(XmlBuilder dumper) {
        dumper.startElement("BOUNDSHEET");
        dumper.addAttribute("targetOffset", getTargetOffset());
        dumper.addAttribute("sheetname", getSheetName());
        dumper.addAttribute("sheettype", getSheetType());
        dumper.addAttribute("hiddenstate", getHiddenState());
        dumper.endElement();
    }

}
