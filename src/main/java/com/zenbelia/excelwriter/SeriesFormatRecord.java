package com.zenbelia.excelwriter;

/**
 * TICK record (0x101E) of an axis: the major and minor tick marks, the position of the tick
 * labels, the background mode and colour of the labels, a flags word (A: automatic colour, B:
 * automatic background, mask B: automatic rotation), the label colour index and the rotation;
 * 30 bytes in all.
 */
class SeriesFormatRecord extends BiffRecord {

    public SeriesFormatRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    /**
     * This is 30 bytes: 4 one-byte fields, the 4-byte colour, 16 reserved bytes and 3 words.
     */
    protected int defaultLength() {
        return 0x001E;
    }

    /**
     * The order must match readData. The reserved bytes are written back exactly as read, so their
     * content survives a round trip.
     */
    protected void writeData() throws java.io.IOException {
        // Each of the first four values is written as a single byte.
        super.buffer.writeByte(majorTickType.getValue());
        super.buffer.writeByte(minorTickType.getValue());
        super.buffer.writeByte(labelPosition.getValue());
        super.buffer.writeByte(lineStyle.getValue());
        super.buffer.writeInt(color);
        super.buffer.writeBytesRange(reserved, 0, 16);
        super.buffer.writeUnsignedShort(flags);
        super.buffer.writeUnsignedShort(extraOne);
        super.buffer.writeUnsignedShort(rotation);
    }

    protected void readData() throws java.io.IOException {
        majorTickType = BorderStyle.fromValue(super.buffer.readByte());
        minorTickType = BorderStyle.fromValue(super.buffer.readByte());
        labelPosition = ColorIndex.fromValue(super.buffer.readByte());
        lineStyle = LineStyle.fromValue(super.buffer.readByte());
        color = super.buffer.readInt();
        super.buffer.readBytes(reserved, 0, 16);
        flags = super.buffer.readUnsignedShort();
        extraOne = super.buffer.readUnsignedShort();
        rotation = super.buffer.readUnsignedShort();
    }

    public BorderStyle getMajorTickType() {
        return majorTickType;
    }

    public void setMajorTickType(BorderStyle value) {
        majorTickType = value;
    }

    public BorderStyle getMinorTickType() {
        return minorTickType;
    }

    public void setMinorTickType(BorderStyle value) {
        minorTickType = value;
    }

    public ColorIndex getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(ColorIndex value) {
        labelPosition = value;
    }

    /**
     * Background mode of the labels: transparent or opaque.
     */
    public void setLineStyle(LineStyle value) {
        lineStyle = value;
    }

    public void setFlagA(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_A);
    }

    public void setFlagB(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_B);
    }

    /**
     * This sets bit 0x0020, not 0x0002.
     */
    public void setMaskB(boolean value) {
        flags = BitUtils.setFlag(value, flags, MASK_AUTO_ROTATION);
    }

    /**
     * Palette index of the label colour.
     */
    public void setExtraOne(int value) {
        extraOne = value;
    }

    private static final int MASK_A = 0x0001;
    private static final int MASK_B = 0x0002;
    private static final int MASK_AUTO_ROTATION = 0x0020;

    /**
     * These defaults apply to a record that is built rather than read.
     */
    private BorderStyle majorTickType = BorderStyle.outside;
    private BorderStyle minorTickType = BorderStyle.invisible;
    private ColorIndex labelPosition = ColorIndex.nextToAxis;
    private LineStyle lineStyle = LineStyle.transparent;
    /**
     * Neither colour nor rotation has a setter in this class. Each keeps its read value, or 0.
     */
    private int color = 0;
    private byte[] reserved = new byte[16];
    private int flags = 0;
    private int extraOne = 0;
    private int rotation = 0;
}
