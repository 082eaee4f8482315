/*
 * Holds a 32-byte text-formatting record: two 1-byte alignments, a 2-byte display-mode code, a
 * 32-bit colour, four signed 32-bit margins, then flags, angle, anchor flags and a signed padding
 * word. readData decodes the enumerated parts through each type's lookup and writeData encodes
 * them back with getValue or getCode, in the same field order. Every field has a default, so a
 * fresh record can be written without being read first. The flags word holds twelve single-bit
 * flags plus a three-bit text orientation, and anchorFlags packs an anchor type and an anchor id,
 * both accessed through MaskedUInt16.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

class ChartTextProperties extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private ChartRegion.HorizontalAlignment horizontalAlignment = ChartRegion.HorizontalAlignment.Left;
    private ChartRegion.VerticalAlignment verticalAlignment = ChartRegion.VerticalAlignment.Top;
    /**
     * The 16-bit display-mode code written third; it is separate from getTextOrientation, which
     * lives in bits of flags.
     */
    private TextDisplayMode orientation = TextDisplayMode.TRANSPARENT;
    /**
     * Colour value zero; written as an unsigned 32-bit value taken from toLong.
     */
    private RgbColor pattern = new RgbColor(0L);
    /**
     * Margins are signed 32-bit ints, written with writeInt and read with readInt, so negative
     * margins survive a round trip.
     */
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    /**
     * Holds the single-bit flags and the text orientation bits; the mask constants below keep the
     * two groups apart.
     */
    private int flags = 0;
    private int angle = 0;
    /**
     * Only read or changed through MaskedUInt16 with MASK_15 and MASK_65520.
     */
    private int anchorFlags = 0;
    /**
     * A signed short written with writeShort, so values from -32768 to 32767 round-trip.
     */
    private short padding = 0;

    //--- Constructor(s) ------------------------------------
    public ChartTextProperties(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        // 1 + 1 + 2 + 4 + 4 × 4 + 2 + 2 + 2 + 2 = 32 bytes, matching the writes in writeData.
        return 32;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        // Each alignment takes one byte, so its value is cast to short for writeUnsignedByte.
        super.buffer.writeUnsignedByte((short) horizontalAlignment.getValue());
        super.buffer.writeUnsignedByte((short) verticalAlignment.getValue());
        super.buffer.writeUnsignedShort(orientation.getCode());
        super.buffer.writeUnsignedInt(pattern.toLong());
        super.buffer.writeInt(marginTop);
        super.buffer.writeInt(marginBottom);
        super.buffer.writeInt(marginLeft);
        super.buffer.writeInt(marginRight);
        super.buffer.writeUnsignedShort(flags);
        super.buffer.writeUnsignedShort(angle);
        super.buffer.writeUnsignedShort(anchorFlags);
        super.buffer.writeShort(padding);
    }

    /**
     * Reads in exactly writeData's order; moving a line would misalign every field after it.
     */
    protected void readData() throws IOException {
        horizontalAlignment = ChartRegion.HorizontalAlignment.findByValue(super.buffer.readUnsignedByte());
        verticalAlignment = ChartRegion.VerticalAlignment.findByValue(super.buffer.readUnsignedByte());
        orientation = TextDisplayMode.fromCode(super.buffer.readUnsignedShort());
        pattern = new RgbColor(super.buffer.readUnsignedInt());
        marginTop = super.buffer.readInt();
        marginBottom = super.buffer.readInt();
        marginLeft = super.buffer.readInt();
        marginRight = super.buffer.readInt();
        flags = super.buffer.readUnsignedShort();
        angle = super.buffer.readUnsignedShort();
        anchorFlags = super.buffer.readUnsignedShort();
        padding = super.buffer.readShort();
    }

    //--- Accessor methods for fields ------------------------------------
    public TextDisplayMode getOrientation() {
        return orientation;
    }

    public void setOrientation(TextDisplayMode orientation) {
        this.orientation = orientation;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public ChartRegion.HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(ChartRegion.HorizontalAlignment horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;
    }

    public RgbColor getPattern() {
        return pattern;
    }

    public void setPattern(RgbColor pattern) {
        this.pattern = pattern;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public short getPadding() {
        return padding;
    }

    public void setPadding(short padding) {
        this.padding = padding;
    }

    public ChartRegion.VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(ChartRegion.VerticalAlignment verticalAlignment)
    {
        this.verticalAlignment = verticalAlignment;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    //--- Accessor methods for flags ------------------------------------
    private static final int MASK_128 = 128;

    /**
     * The single-bit masks below are 1 to 128 (bits 0 to 7) and 2048, 4096, 8192 and 16384 (bits
     * 11 to 14); none overlaps MASK_1792, so a flag setter never disturbs the text orientation.
     */
    public boolean isFlag128() {
        return BitUtils.testFlag(flags, MASK_128);
    }

    public void setFlag128(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_128);
    }

    private static final int MASK_16 = 16;

    public boolean isFlag16() {
        return BitUtils.testFlag(flags, MASK_16);
    }

    public void setFlag16(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_16);
    }

    private static final int MASK_1 = 1;

    public boolean isFlag1() {
        return BitUtils.testFlag(flags, MASK_1);
    }

    public void setFlag1(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_1);
    }

    private static final int MASK_64 = 64;

    public boolean isFlag64() {
        return BitUtils.testFlag(flags, MASK_64);
    }

    public void setFlag64(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_64);
    }

    private static final int MASK_32 = 32;

    public boolean isFlag32() {
        return BitUtils.testFlag(flags, MASK_32);
    }

    public void setFlag32(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_32);
    }

    private static final int MASK_8192 = 8192;

    public boolean isFlag8192() {
        return BitUtils.testFlag(flags, MASK_8192);
    }

    public void setFlag8192(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_8192);
    }

    private static final int MASK_2 = 2;

    public boolean isFlag2() {
        return BitUtils.testFlag(flags, MASK_2);
    }

    public void setFlag2(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_2);
    }

    private static final int MASK_16384 = 16384;

    public boolean isFlag16384() {
        return BitUtils.testFlag(flags, MASK_16384);
    }

    public void setFlag16384(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_16384);
    }

    private static final int MASK_2048 = 2048;

    public boolean isFlag2048() {
        return BitUtils.testFlag(flags, MASK_2048);
    }

    public void setFlag2048(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_2048);
    }

    private static final int MASK_4 = 4;

    public boolean isFlag4() {
        return BitUtils.testFlag(flags, MASK_4);
    }

    public void setFlag4(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_4);
    }

    private static final int MASK_4096 = 4096;

    public boolean isFlag4096() {
        return BitUtils.testFlag(flags, MASK_4096);
    }

    public void setFlag4096(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_4096);
    }

    private static final int MASK_8 = 8;

    public boolean isFlag8() {
        return BitUtils.testFlag(flags, MASK_8);
    }

    public void setFlag8(boolean flag) {
        flags = BitUtils.setFlag(flag, flags, MASK_8);
    }

    /**
     * 1792 is 256 + 512 + 1024, the three bits between the low byte flags and the 2048 flag.
     */
    private static final int MASK_1792 = 1792;

    // The text orientation is stored in bits 8-10 of the flags
    public TextOrientation getTextOrientation() {
        // MaskedUInt16.extractBits pulls the masked bits out of flags, and
        // TextOrientation.findByValue maps the result to an instance that is never null.
        return TextOrientation.findByValue(MaskedUInt16.extractBits(flags, MASK_1792));
    }

    public void setTextOrientation(TextOrientation val) {
        // insertBits replaces only the bits under MASK_1792, leaving the twelve single-bit flags
        // as they were; val must not be null, since getValue is called on it.
        flags = MaskedUInt16.insertBits(flags, MASK_1792, val.getValue());
    }

    /**
     * Fixed set of orientation instances held in a static table keyed by their value boxed as
     * Integer.
     */
    static class TextOrientation implements StyleMarker
    {
        //--- Instance variables ------------------------------------
        private String label;
        private int value;
        /**
         * Declared before the constants, so it is already 0 when they are built, and NONE,
         * TOP_TO_BOTTOM, COUNTERCLOCKWISE_90 and CLOCKWISE_90 receive 0, 1, 2 and 3 in declaration
         * order.
         */
        private static int nextOrdinal = 0;
        /**
         * Declared before the constants so the constructor can register each one as it is built.
         */
        private static Hashtable instancesByValue = new Hashtable();
        public static final TextOrientation NONE = new TextOrientation("None", 0);
        public static final TextOrientation TOP_TO_BOTTOM = new TextOrientation("TopToBottom", 1);
        public static final TextOrientation COUNTERCLOCKWISE_90 = new TextOrientation("Counterclockwise90", 2);
        public static final TextOrientation CLOCKWISE_90 = new TextOrientation("Clockwise90", 3);

        //--- Constructor(s) ------------------------------------
        private TextOrientation(String label, int value)
        {
            this.label = label;
            this.value = nextOrdinal++;
            instancesByValue.put(new Integer(this.value), this);
        }

        //--- Methods ------------------------------------
        public int getValue()
        {
            return value;
        }

        //--- Methods for Object ------------------------------------
        public String toString()
        {
            return label;
        }

        //--- Static methods ------------------------------------
        public static TextOrientation findByValue(int value)
        {
            // A value with no registered instance yields a new instance labelled "Unknown" rather
            // than null.
            TextOrientation result = (TextOrientation) instancesByValue.get(new Integer(value));
            if (result == null)
            {
                result = new TextOrientation("Unknown", value);
            }
            return result;
        }

    }

    // The anchor type is stored in the low 4 bits of the anchor flags, the anchor id in the upper 12 bits
    public DataLabelPlacement getAnchorType() {
        // MASK_15 is the low four bits; the extracted code is mapped to a placement by
        // DataLabelPlacement.fromCode.
        return DataLabelPlacement.fromCode(MaskedUInt16.extractBits(anchorFlags, MASK_15));
    }

    public void setAnchorType(DataLabelPlacement val) {
        anchorFlags = MaskedUInt16.insertBits(anchorFlags, MASK_15, val.getCode());
    }

    /**
     * 15 and 65520 together cover all 16 bits of anchorFlags without overlapping, so setting the
     * type never alters the id and setting the id never alters the type.
     */
    private static final int MASK_15 = 15;
    private static final int MASK_65520 = 65520;

    public void setAnchorId(int val) {
        // Replaces only the bits under MASK_65520, so the anchor type in the low four bits stays
        // as it was set.
        anchorFlags = MaskedUInt16.insertBits(anchorFlags, MASK_65520, val);
    }
}
