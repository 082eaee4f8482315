package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one 20-byte extended-format record, either a cell format or a style format, packed into
 * bitfields. A style format keeps a list of child formats, and its setters push each new value
 * down to every child that has not marked that group as its own.
 */
class CellXf extends BiffRecord {
    private int fontIndex;
    private int formatIndex;
    private short flags;
    private static short lockedBit = 1 << 0;
    private static short hiddenBit = 1 << 1;
    private static short styleXfBit = 1 << 2;
    private static short quotePrefixBit = 1 << 3;
    /**
     * Bits 4-15 of flags hold the parent index, so it ranges over 0 to 0xFFF. Storing 0x0FFF marks
     * a format as having no parent.
     */
    private static short parentXfMask = (short)0xFFF0;
    private short alignmentFlags;
    private static short hAlignMask = 0x0007;
    private static short wrapTextBit = 1 << 3;
    private static short vAlignMask = (short) (0x0007 << 4);
    private static short justifyLastBit = (short)(1 << 7);
    /**
     * This covers the high byte of alignmentFlags. getRotation masks the extracted value with
     * 0xFF, so only 0 to 255 comes back.
     */
    private static short rotationMask = (short) (0x00FF << 8);
    private short protectionFlags;
    private static short indentMask = 0x000F;
    private static short showFormulaBit = 1 << 4;
    private static short hiddenFormulaBit = 1 << 5;
    /**
     * This field shares protectionFlags with the indent, the formula flags and the dirty bits at
     * 10-15. A write through this mask must leave those other bits untouched.
     */
    private static short textDirectionMask = (short)(3 << 6);


    // Dirty bits: a format whose dirty bit is set keeps its own values
    //  and is skipped when the parent's values propagate to its children.
    private static short fontDirtyBit = (short)(1 << 10);
    private static short formatDirtyBit = (short)(1 << 11);
    private static short alignmentDirtyBit = (short)(1 << 12);
    private static short protectionDirtyBit = (short)(1 << 13);
    private static short borderDirtyBit = (short)(1 << 14);
    private static short fillDirtyBit = (short)(1<<15);
    private short borderStyles;
    private static short leftBorderMask = 0x000F;
    private static short rightBorderMask = 0x00F0;
    private static short topBorderMask = 0x0F00;
    private static short bottomBorderMask = (short) (0xF000);
    private short borderColors;
    private static short leftColorMask = 0x007F;
    private static short rightColorMask = 0x3F80;
    /**
     * Only the top two bits of borderColors are covered here, so the stored value is a
     * DirectionType rather than a palette index.
     */
    private static short diagonalDirectionMask = (short) (0xC000);
    private int fillFlags;
    private static int topColorMask = 0x007F;
    private static int bottomColorMask = 0x3F80;
    private static int diagonalColorMask = 0x3F80 << 7;
    /**
     * 0x3F80 << 7 is 0x1FC000, bits 14-20 of fillFlags. That gives a seven-bit color, 0 to 0x7F,
     * in the same range as the other colors.
     */
    private static int fillColorMask = 0x3F80 << 7;
    private static int diagonalStyleMask = 0x01E0 << 16;
    /**
     * 0xFC00 << 16 sets bits 26-31, so the pattern uses the top six bits of fillFlags, including
     * the sign bit.
     */
    private static int fillPatternMask = (int)(0xFC00 << 16);
    private short patternColors;
    private static short patternColor1Mask = 0x007F;
    private static short patternColor2Mask = 0x3F80;
    /**
     * This flag sits at bit 14 of patternColors, above the two 7-bit pattern colors. It is written
     * to the file along with them.
     */
    private static short xfDirtyBit = (short)(1<<14);

    public static final int MAX_BYTE = 0xFF;

    /**
     * Created lazily. It stays null until a child is added, and it is only used when this object
     * is a style format.
     */
    private ArrayList children;

    public CellXf(short recordType, int recordSize, long offset) {
        super(recordType, recordSize, offset);
    }

    protected int defaultLength() {
        // The record body is 2+2+2+2+2+2+2+4+2 = 20 bytes, matching the writes in writeRecordData.
        // This size must change whenever those writes change.
        return 20;
    }

    protected void writeData() throws IOException {

        // Before writing, a style format is forced to have no quote prefix, a parent index of
        // 0x0FFF and the xf dirty flag cleared. These changes stay on the object after the write.
        if (isStyleXf()) {
            setQuotePrefix(false);
            setParentXfIndex(0x0FFF);
            setXfDirty(false);
        }

        buffer.writeUnsignedShort(fontIndex);
        buffer.writeUnsignedShort(formatIndex);
        buffer.writeShort(flags);
        buffer.writeShort(alignmentFlags);
        buffer.writeShort(protectionFlags);
        buffer.writeShort(borderStyles);
        buffer.writeShort(borderColors);
        //the patterns fill
        boolean swapColors = false;
        // A None pattern whose background is not PALETTE_57 is promoted to Solid here. That
        // promotion is permanent and is not undone after the write.
        if ((getFillPattern() == Pattern.Solid) || ( getFillPattern() == Pattern.None && getFillBackgroundColor() != PaletteColor2.PALETTE_57.getIndex())) {
            // solid fills are written with foreground and background colors swapped
            setFillPattern(Pattern.Solid, false);
            swapColors = true;
            int temp = getFillBackgroundColor();;
            setFillBackgroundColor(getFillForegroundColor(), false);
            setFillForegroundColor(temp, false);
        }
        buffer.writeInt(fillFlags);
        buffer.writeShort(patternColors);

        // return the colors to thier original positions;
        if(swapColors) {
            int temp = getFillBackgroundColor();;
            setFillBackgroundColor(getFillForegroundColor(), false);
            setFillForegroundColor(temp, false);
        }
    }

    protected void readData() throws IOException {
        fontIndex = buffer.readUnsignedShort();
        formatIndex = buffer.readUnsignedShort();
        flags = buffer.readShort();
        alignmentFlags = buffer.readShort();
        protectionFlags = buffer.readShort();
        borderStyles = buffer.readShort();
        borderColors = buffer.readShort();
        fillFlags = buffer.readInt();
        patternColors = buffer.readShort();
        //the patterns fill
        if (getFillPattern() == Pattern.Solid) {
            int temp = getFillBackgroundColor();;
            setFillBackgroundColor(getFillForegroundColor(), false);
            setFillForegroundColor(temp, false);
        }
    }

    /**
     * @return the index of the Font applied to this object.
     */
    public int getFontIndex() {
        return fontIndex;
    }

    /**
     * Sets the index of the font for this cell format. Sets this object as dirty.
     * Propogates to all CellXfs that are not also marked as formatDirty.
     *
     * @param fontIndex A valid font index from the FontRecord.
     */
    public void setFontIndex(int fontIndex) {
        setFontIndex(fontIndex,true, true);
    }

    /**
     * Sets the font index; propagation to the children can be skipped.
     * @param fontIndex the new value
     * @param populateChildren true value will cause this to alter the childrens flags. this can be skipped if the
     *              children are known to already have the correct value.
     * @param setDirty true to mark this cell format as dirty when the value changes
     */
    public void setFontIndex(int fontIndex, boolean populateChildren, boolean setDirty) {
        if (fontIndex > 0xFFFF) {
            fontIndex = 0xFFFF;
        }
        if (fontIndex < 0) {
            fontIndex = 0;
        }

        // The dirty bit is only set when the value actually changes. This is the bit that the
        // propagation loop below checks.
        if(setDirty && isCellXf() && getFontIndex() != fontIndex) {
            setFormatDirty(true);
        }

        this.fontIndex = fontIndex;

        if (isCellXf() || !populateChildren) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isFormatDirty()) {
                // Children are updated with setDirty false, so inherited values never mark a child
                // as overriding them.
                child.setFontIndex(fontIndex, true, false);
            }
        }
    }

    /**
     * @return the index of the Format applied to this object.
     */
    public int getFormatIndex() {
        return formatIndex;
    }

    /**
     * Sets the index of the format for this cell format. Sets this object as dirty.
     * Propagates to all CellXfs that are not also marked as FontDirty.
     *
     * @param formatIndex A valid format index from the FormatRecord.
     */
    public void setFormatIndex(int formatIndex) {
        setFormatIndex(formatIndex,true);
    }


    /**
     * Sets the index of the format for this cell format. Sets this object as dirty.
     *
     * @param formatIndex A valid format index from the FormatRecord.
     */
    public void setFormatIndex(int formatIndex, boolean populateChildren) {
        if (formatIndex > 0xFFFF) {
            formatIndex = 0xFFFF;
        }
        if (formatIndex < 0) {
            formatIndex = 0;
        }

        if(populateChildren&& isCellXf() &&  this.getFormatIndex() != formatIndex) {
            setFontDirty(true);
        }
        this.formatIndex = formatIndex;

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isFontDirty()) {
                // Passing false keeps the child from marking itself dirty. Because a child is a
                // cell format, propagation stops there.
                child.setFormatIndex(formatIndex, false);
            }
        }
    }

    /**
     * @return true if the cell is locked.
     */
    public boolean isLocked() {
        return BitUtils.testFlag(flags, lockedBit);
    }

    /**
     * Sets the locked flag for this cell format. Sets this object as dirty.
     *
     * @param locked true to lock cells with this format.
     */
    public void setLocked(boolean locked) {
        setLocked(locked,true);
    }

    /**
     * A real change on a cell format sets the fill-dirty flag. Propagation from a style format
     * skips children that have fill-dirty set.
     */
    public void setLocked(boolean locked, boolean populateChildren) {
        if (populateChildren && isCellXf() && isLocked() != locked) {
            setFillDirty(true);
        }

        flags = BitUtils.setFlag(locked, flags, lockedBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isFillDirty()) {
                child.setLocked(locked, false);
            }
        }
    }

    /**
     * @return true if the cell formula is hidden.
     */
    public boolean isHidden() {
        return BitUtils.testFlag(flags, hiddenBit);
    }

    /**
     * Sets the hidden flag for this cell format. Sets this object as dirty.
     *
     * @param hidden true to hide the cell formula.
     */
    public void setHidden(boolean hidden) {
        setHidden(hidden,true);
    }

    public void setHidden(boolean hidden, boolean populateChildren) {
        if (populateChildren && isCellXf() && isHidden() != hidden) {
            setFillDirty(true);
        }

        flags = BitUtils.setFlag(hidden, flags, hiddenBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isFillDirty()) {
                child.setHidden(hidden, false);
            }
        }
    }

    /**
     * Only valid for CellXfs.
     *
     * @return true if the quote prefix flag is set.
     */
    public boolean isQuotePrefix() {
        return BitUtils.testFlag(flags, quotePrefixBit);
    }

    /**
     * Only valid for CellXfs. Used to indicate whether cell
     * text was stored with a leading apostrophe.
     */
    public void setQuotePrefix(boolean bool) {
        flags = BitUtils.setFlag(bool, flags, quotePrefixBit);
    }

    /**
     * @return true if this object is a cell style.
     */
    public boolean isStyleXf() {
        return BitUtils.testFlag(flags, styleXfBit);
    }

    /**
     * Sets whether this object is a style format or a cell format.
     *
     * @param styleXf If true, object is a cell style.
     *                If false, object is a cell format.
     */
    public void setStyleXf(boolean styleXf) {
        flags = BitUtils.setFlag(styleXf, flags, styleXfBit);
    }

    /**
     * @return true if this object is a cell format.
     */
    public boolean isCellXf() {
        return !isStyleXf();
    }

    /**
     * Sets whether this object is a style format or a cell format.
     *
     * @param cellXf If true, object is a cell format.
     *               If false, object is a cell style.
     */
    public void setCellXf(boolean cellXf) {
        setStyleXf(!cellXf);
    }

    /**
     * @return The index of the parent Xf for this format.
     */
    public int getParentXfIndex() {
        return MaskedUInt16.extractBits(flags, parentXfMask);
    }

    /**
     * Sets the index of the parent Xf for this format.
     * Does not set objact as dirty.
     *
     * @param parentXfIndex The index of a valid CellXf or StyleXf
     */
    public void setParentXfIndex(int parentXfIndex) {
        flags = (short) MaskedUInt16.insertBits(flags, parentXfMask, parentXfIndex);
    }

    /**
     * @return One of HAlign
     */
    public Style.HAlign getHAlign() {
        int bits = MaskedUInt16.extractBits(alignmentFlags, hAlignMask);
        return Style.HAlign.findByValue(bits);
    }

    /**
     * Sets Horizontal alignment for this format. Sets this object as dirty.
     *
     * @param hAlign the horizontal alignment
     */
    public void setHAlign(Style.HAlign hAlign) {
        setHAlign(hAlign,true);
    }

    /**
     *
     * @param hAlign the new alignment
     * @param populateChildren if true, marks this cell format as dirty when the value changes
     */
    public void setHAlign(Style.HAlign hAlign, boolean populateChildren) {
        if (populateChildren && isCellXf() && getHAlign() != hAlign) {
            setAlignmentDirty(true);
        }

        alignmentFlags = (short) MaskedUInt16.insertBits(alignmentFlags,
                hAlignMask, hAlign.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setHAlign(hAlign, false);
            }
        }
    }

    /**
     * @return true if the justify last flag is set
     */
    public boolean isJustifyLast() {
        return BitUtils.testFlag(alignmentFlags, justifyLastBit);
    }

    /**
     * Sets the justify last flag. Sets this object as dirty.
     *
     * @param justifyLast the new value
     */
    public void setJustifyLast(boolean justifyLast) {
        setJustifyLast(justifyLast,true);
    }

    public void setJustifyLast(boolean justifyLast, boolean populateChildren) {
        if (populateChildren && isCellXf() && isJustifyLast() != justifyLast) {
            setAlignmentDirty(true);
        }

        alignmentFlags = BitUtils.setFlag(justifyLast, alignmentFlags, justifyLastBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setJustifyLast(justifyLast, false);
            }
        }
    }

    /**
     * @return true if auto wrap text is enabled for cell
     */
    public boolean isWrapText() {
        return BitUtils.testFlag(alignmentFlags, wrapTextBit);
    }

    /**
     * Sets whether text in cell wraps.
     *
     * @param wrapText If is true, the cell contains auto wrap text.
     */
    public void setWrapText(boolean wrapText) {
        setWrapText(wrapText,true);
    }

    public void setWrapText(boolean wrapText, boolean populateChildren) {
        if (populateChildren && isCellXf() && isWrapText() != wrapText) {
            setAlignmentDirty(true);
        }

        alignmentFlags = BitUtils.setFlag(wrapText, alignmentFlags, wrapTextBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setWrapText(wrapText, false);
            }
        }
    }

    /**
     * @return One of VAlign
     */
    public Style.VAlign getVAlign() {
        int bits = MaskedUInt16.extractBits(alignmentFlags, vAlignMask);
        return Style.VAlign.findByValue(bits);
    }

    /**
     * Sets vertical alignment for this format. Sets this object as dirty.
     *
     * @param vAlign the vertical alignment
     */
    public void setVAlign(Style.VAlign vAlign) {
        setVAlign(vAlign,true);
    }

    public void setVAlign(Style.VAlign vAlign, boolean populateChildren) {
        if (populateChildren && isCellXf() && getVAlign() != vAlign) {
            setAlignmentDirty(true);
        }

        alignmentFlags = (short) MaskedUInt16.insertBits(alignmentFlags,
                vAlignMask, vAlign.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setVAlign(vAlign, false);
            }
        }
    }

    /**
     * Degrees of rotation:
     *   0 - 90 = 0 to 90 degrees
     *   91 - 180 = -1 to -90 degrees
     *   any other stored value is returned as 255
     *
     * @return the degree of rotation for this cell format
     */
    public int getRotation() {
        int bite = MaskedUInt16.extractBits(this.alignmentFlags,
                rotationMask);
        // only the low byte holds the rotation
        bite &= 0xFF;
        // Stored values map back to degrees: 45 returns 45, 135 returns -45, and 180 returns -90.
        if (bite <= 90) {
            return bite;
        }
        if (bite <= 180) {
            return 0 - (bite - 90);
        }
        return 255;
    }

    /**
     * Sets the degree of rotation for this cell format. Sets this object as dirty.
     *
     * @param degrees Degrees of rotation. Possible values are:
     *   0 - 90 = 0 to 90 degrees
     *   -1 - -90 = stored as 91 to 180
     *   255
     */
    public void setRotation(int degrees) {
        setRotation(degrees,true);
    }

    /**
     * The input is normalised first. Anything above 90 becomes 90 unless it is 255. Negative
     * degrees are stored as 90 + |d|, so -30 is stored as 120 and -200 is stored as 180.
     */
    public void setRotation(int degrees, boolean populateChildren) {
        if (degrees > 90) {
            if (degrees != 255) {
                degrees = 90;
            }
        } else if (degrees < 0) {
            if (degrees < -90) {
                degrees = -90;
            }
            degrees = 90 + Math.abs(degrees);
            if (degrees > 180) {
                degrees = 180;
            }
        }

        // This compares getRotation(), which returns signed degrees, with the stored form. A
        // negative rotation therefore always counts as changed.
        if (populateChildren && isCellXf() && getRotation() != degrees) {
            setAlignmentDirty(true);
        }

        this.alignmentFlags = (short) MaskedUInt16.insertBits(
                this.alignmentFlags, rotationMask, degrees);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setRotation(degrees, false);
            }
        }
    }

    /**
     * @return the level in cell indentation
     */
    public int getIndent() {
        return MaskedUInt16.extractBits(protectionFlags, indentMask);
    }

    /**
     * Sets the level in cell indentation. Sets this object as dirty.
     *
     * @param indent the level in cell indentation
     */
    public void setIndent(int indent) {
        setIndent(indent,true);
    }

    /**
     * Indent is clamped to 0..15 because it occupies a four-bit field.
     */
    public void setIndent(int indent, boolean populateChildren) {
        if (indent < 0) {
            indent = 0;
        }
        if (indent > 15) {
            indent = 15;
        }

        if (populateChildren && isCellXf() && getIndent() != indent) {
            setAlignmentDirty(true);
        }

        protectionFlags = (short) MaskedUInt16.insertBits(protectionFlags, indentMask, indent);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setIndent(indent, false);
            }
        }
    }


    /**
     * @return true if the show formula flag is set.
     */
    public boolean isShowFormula() {
        return BitUtils.testFlag(protectionFlags, showFormulaBit);
    }

    /**
     * Sets the show formula flag. Sets this object as dirty.
     *
     * @param showFormula the new value
     */
    public void setShowFormula(boolean showFormula) {
        setShowFormula(showFormula,true);
    }

    public void setShowFormula(boolean showFormula, boolean populateChildren) {
        if (populateChildren && isCellXf() && isShowFormula() != showFormula) {
            setAlignmentDirty(true);
        }

        protectionFlags = BitUtils.setFlag(showFormula, protectionFlags, showFormulaBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setShowFormula(showFormula, false);
            }
        }
    }

    /**
     * @return true if the hidden formula flag is set.
     */
    public boolean isHiddenFormula() {
        return BitUtils.testFlag(protectionFlags, hiddenFormulaBit);
    }

    /**
     * Sets the hidden formula flag. Sets this object as dirty.
     *
     * @param hidden the new value
     */
    public void setHiddenFormula(boolean hidden) {
        setHiddenFormula(hidden,true);
    }

    public void setHiddenFormula(boolean hidden, boolean populateChildren) {
        if (populateChildren && isCellXf() && isHiddenFormula() != hidden) {
            setAlignmentDirty(true);
        }

        protectionFlags = BitUtils.setFlag(hidden, protectionFlags, hiddenFormulaBit);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setHiddenFormula(hidden, false);
            }
        }
    }

    /**
     * @return the reading order of text content in cell.
     */
    public Style.TextDirection getTextDirection() {
        int bits = MaskedUInt16.extractBits(protectionFlags,
                textDirectionMask);
        return Style.TextDirection.findByValue(bits);
    }

    /**
     * Sets the reading order of text content in cell. Sets this object as dirty.
     *
     * @param textDirection the reading order
     */
    public void setTextDirection(Style.TextDirection textDirection) {
        setTextDirection(textDirection,true);
    }

    public void setTextDirection(Style.TextDirection textDirection, boolean populateChildren) {
        if (populateChildren && isCellXf() && getTextDirection() != textDirection) {
            setAlignmentDirty(true);
        }

        protectionFlags = (short) MaskedUInt16.insertBits(protectionFlags,
                textDirectionMask, textDirection.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isAlignmentDirty()) {
                child.setTextDirection(textDirection, false);
            }
        }
    }

    /**
     * @return true if the font dirty flag is set
     */
    public boolean isFontDirty() {
        return BitUtils.testFlag(protectionFlags, fontDirtyBit);
    }

    /**
     * @param isDirty the new value of the font dirty flag
     */
    public void setFontDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, fontDirtyBit);
    }

    /**
     * @return true if the format dirty flag is set
     */
    public boolean isFormatDirty() {
        return BitUtils.testFlag(protectionFlags, formatDirtyBit);
    }

    /**
     * @param isDirty the new value of the format dirty flag
     */
    public void setFormatDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, formatDirtyBit);
    }

    /**
     * @return true if the alignment dirty flag is set
     */
    public boolean isAlignmentDirty() {
        return BitUtils.testFlag(protectionFlags, alignmentDirtyBit);
    }

    /**
     * @param isDirty the new value of the alignment dirty flag
     */
    public void setAlignmentDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, alignmentDirtyBit);
    }

    /**
     * @return true if the protection dirty flag is set
     */
    public boolean isProtectionDirty() {
        return BitUtils.testFlag(protectionFlags, protectionDirtyBit);
    }

    /**
     * @param isDirty the new value of the protection dirty flag
     */
    public void setProtectionDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, protectionDirtyBit);
    }

    /**
     * @return true if the border dirty flag is set
     */
    public boolean isBorderDirty() {
        return BitUtils.testFlag(protectionFlags, borderDirtyBit);
    }

    /**
     * @param isDirty the new value of the border dirty flag
     */
    public void setBorderDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, borderDirtyBit);
    }

    /**
     * @return true if the fill dirty flag is set
     */
    public boolean isFillDirty() {
        return BitUtils.testFlag(protectionFlags, fillDirtyBit);
    }

    /**
     * @param isDirty the new value of the fill dirty flag
     */
    public void setFillDirty(boolean isDirty) {
        protectionFlags = BitUtils.setFlag(isDirty, protectionFlags, fillDirtyBit);
    }

    /**
     * Sets all six dirty flags (the used-attribute bits of the XF) to the same value.
     *
     * @param isDirty the new value of every dirty flag
     */
    public void setAllDirty(boolean isDirty) {
        setFontDirty(isDirty);
        setFormatDirty(isDirty);
        setAlignmentDirty(isDirty);
        setProtectionDirty(isDirty);
        setBorderDirty(isDirty);
        setFillDirty(isDirty);
    }

    //Border Styles
    /**
     *
     * @return the left border style
     */
    public Border.LineStyle getLeftBorderStyle() {
        int bits = MaskedUInt16.extractBits(borderStyles, leftBorderMask);
        return Border.LineStyle.findByValue(bits);
    }

    /**
     * Sets the left border style. Sets this object as dirty.
     *
     * @param style the new style
     */
    public void setLeftBorderStyle(Border.LineStyle style) {
        setLeftBorderStyle(style,true);
    }

    public void setLeftBorderStyle(Border.LineStyle style, boolean populateChildren) {
        if (populateChildren && isCellXf() && getLeftBorderStyle() != style) {
            setProtectionDirty(true);
        }

        this.borderStyles = (short) MaskedUInt16.insertBits(
                this.borderStyles, leftBorderMask, style.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setLeftBorderStyle(style, false);
            }
        }
    }

    /**
     *
     * @return the right border style
     */
    public Border.LineStyle getRightBorderStyle() {
        int bits = MaskedUInt16.extractBits(borderStyles, rightBorderMask);
        return Border.LineStyle.findByValue(bits);
    }

    /**
     * Sets the right border style. Sets this object as dirty.
     *
     * @param style the new style
     */
    public void setRightBorderStyle(Border.LineStyle style) {
        setRightBorderStyle(style,true);
    }

    public void setRightBorderStyle(Border.LineStyle style, boolean populateChildren) {
        if (populateChildren && isCellXf() && getRightBorderStyle() != style) {
            setProtectionDirty(true);
        }

        this.borderStyles = (short) MaskedUInt16.insertBits(
                this.borderStyles, rightBorderMask, style.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setRightBorderStyle(style, false);
            }
        }
    }

    /**
     *
     * @return the top border style
     */
    public Border.LineStyle getTopBorderStyle() {
        int bits = MaskedUInt16.extractBits(borderStyles, topBorderMask);
        return Border.LineStyle.findByValue(bits);
    }

    /**
     * Sets the top border style. Sets this object as dirty.
     *
     * @param style the new style
     */
    public void setTopBorderStyle(Border.LineStyle style) {
        setTopBorderStyle(style,true);
    }

    public void setTopBorderStyle(Border.LineStyle style, boolean populateChildren) {
        if (populateChildren && isCellXf() && getTopBorderStyle() != style) {
            setProtectionDirty(true);
        }

        this.borderStyles = (short) MaskedUInt16.insertBits(
                this.borderStyles, topBorderMask, style.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setTopBorderStyle(style, false);
            }
        }
    }

    /**
     *
     * @return the bottom border style
     */
    public Border.LineStyle getBottomBorderStyle() {
        int bits = MaskedUInt16.extractBits(borderStyles, bottomBorderMask);
        // The mask covers bits 12-15, and the extra 0xF keeps the result within 0..15 however
        // extractBits handles the high bit of the short.
        bits = bits & 0xF;
        return Border.LineStyle.findByValue(bits);
    }

    /**
     * Sets the bottom border style. Sets this object as dirty.
     *
     * @param style the new style
     */
    public void setBottomBorderStyle(Border.LineStyle style) {
        setBottomBorderStyle(style, true);
    }

    public void setBottomBorderStyle(Border.LineStyle style, boolean populateChildren) {
        if (populateChildren && isCellXf() && getBottomBorderStyle() != style) {
            setProtectionDirty(true);
        }

        this.borderStyles = (short) MaskedUInt16.insertBits(
                this.borderStyles, bottomBorderMask, style.getValue());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setBottomBorderStyle(style, false);
            }
        }
    }

    //Border Colors
    /**
     *
     * @return the left border color
     */
    public int getLeftBorderColor() {
        return MaskedUInt16.extractBits(borderColors, leftColorMask);
    }

    /**
     * Sets the left border color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setLeftBorderColor(int color) {
        setLeftBorderColor(color, true);
    }

    /**
     * Palette colors are clamped to 0..0x7F to fit a seven-bit field. For example, 200 becomes 127
     * and -5 becomes 0.
     */
    public void setLeftBorderColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getLeftBorderColor() != color) {
            setProtectionDirty(true);
        }

        borderColors = (short) MaskedUInt16.insertBits(
                borderColors, leftColorMask, color);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setLeftBorderColor(color, false);
            }
        }
    }

    /**
     *
     * @return the right border color
     */
    public int getRightBorderColor() {
        return MaskedUInt16.extractBits(borderColors, rightColorMask);
    }

    /**
     * Sets the right border color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setRightBorderColor(int color) {
        setRightBorderColor(color,true);
    }

    public void setRightBorderColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getRightBorderColor() != color) {
            setProtectionDirty(true);
        }

        borderColors = (short) MaskedUInt16.insertBits(
                borderColors, rightColorMask, color);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setRightBorderColor(color, false);
            }
        }
    }

    /**
     *
     * @return the diagonal border direction (the XF's diagonal flags)
     */
    public DirectionType getDiagonalDirection() {
        return DirectionType.fromIndex(MaskedUInt16.extractBits(borderColors, diagonalDirectionMask));
    }

    /**
     * Sets the diagonal border direction. Sets this object as dirty.
     *
     * @param flag The new value
     */
    public void setDiagonalDirection(DirectionType flag) {
        setDiagonalDirection(flag,true);
    }

    public void setDiagonalDirection(DirectionType flag, boolean populateChildren) {
        if (populateChildren && isCellXf() && getDiagonalDirection() != flag) {
            setProtectionDirty(true);
        }

        borderColors = (short) MaskedUInt16.insertBits(
                borderColors, diagonalDirectionMask, flag.getIndex());

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setDiagonalDirection(flag, false);
            }
        }
    }

    /**
     *
     * @return the top border color
     */
    public int getTopBorderColor() {
        // The top border color is stored in the low seven bits of fillFlags, not in
        // borderColors; bottom and diagonal follow it.
        return BitfieldInt.extractBits(fillFlags, topColorMask);
    }

    /**
     * Sets the top border color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setTopBorderColor(int color) {
        setTopBorderColor(color, true);
    }

    public void setTopBorderColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getTopBorderColor() != color) {
            setProtectionDirty(true);
        }

        fillFlags = BitfieldInt.replaceBits(
                fillFlags, topColorMask, color);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setTopBorderColor(color, false);
            }
        }
    }

    /**
     *
     * @return the bottom border color
     */
    public int getBottomBorderColor() {
        // The bottom border color is stored in bits 7-13 of fillFlags, not in borderColors.
        return BitfieldInt.extractBits(fillFlags, bottomColorMask);
    }

    /**
     * Sets the bottom border color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setBottomBorderColor(int color) {
        setBottomBorderColor(color, true);
    }

    public void setBottomBorderColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getBottomBorderColor() != color) {
            setProtectionDirty(true);
        }

        fillFlags = BitfieldInt.replaceBits(
                fillFlags, bottomColorMask, color);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setBottomBorderColor(color, false);
            }
        }
    }

    /**
     *
     * @return the diagonal border color
     */
    public int getDiagonalBorderColor() {
        return BitfieldInt.extractBits(fillFlags, diagonalColorMask);
    }

    /**
     * Sets the diagonal border color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setDiagonalBorderColor(int color) {
        setDiagonalBorderColor(color, true);
    }

    public void setDiagonalBorderColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getDiagonalBorderColor() != color) {
            setProtectionDirty(true);
        }

        fillFlags = BitfieldInt.replaceBits(
                fillFlags, diagonalColorMask, color);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setDiagonalBorderColor(color, false);
            }
        }
    }

    /**
     *
     * @return the background fill color
     */
    public int getFillColor() {
        return BitfieldInt.extractBits(fillFlags, fillColorMask);
    }

    /**
     * Sets the background fill color. Sets this object as dirty.
     *
     * @param color The new color
     */
    public void setFillColor(int color) {
        setFillColor(color, true);
    }

    public void setFillColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }

        if (populateChildren && isCellXf() && getFillColor() != color) {
            setProtectionDirty(true);
        }

        fillFlags = BitfieldInt.replaceBits(
                    fillFlags, fillColorMask, color);

        if (isCellXf()) {
            return;

        }
        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setFillColor(color, false);
            }
        }
    }

    /**
     *
     * @return the diagonal border line style
     */
    public Border.LineStyle getDiagonalBorderStyle() {
        int bits = BitfieldInt.extractBits(fillFlags, diagonalStyleMask);
        return Border.LineStyle.findByValue(bits);
    }

    /**
     * Sets the diagonal border line style. Sets this object as dirty.
     *
     * @param style the new style
     */
    public void setDiagonalBorderStyle(Border.LineStyle style) {
        setDiagonalBorderStyle(style,true);
    }

    public void setDiagonalBorderStyle(Border.LineStyle style, boolean populateChildren) {
        if (populateChildren && isCellXf() && getDiagonalBorderStyle() != style) {
            setProtectionDirty(true);
        }

        // This writes through the diagonal style mask, bits 21-24 of fillFlags.
        int style_ = style.getValue();
        fillFlags = BitfieldInt.replaceBits(
                fillFlags, diagonalStyleMask,style_);

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isProtectionDirty()) {
                child.setDiagonalBorderStyle(style, false);
            }
        }
    }

    /**
     *
     * @return the cell fill pattern
     */
    public Pattern getFillPattern() {
        return Pattern.findByValue(BitfieldInt.extractBits(fillFlags, fillPatternMask));
    }

    /**
     * Sets the cell fill pattern. Sets this object as dirty.
     *
     * @param pattern The fill pattern
     */
    public void setFillPattern(Pattern pattern) {
        setFillPattern(pattern, true);
    }

    /**
     * Pattern changes and the two pattern colors set and check the border-dirty flag.
     */
    public void setFillPattern(Pattern pattern, boolean populateChildren) {
        if (populateChildren && isCellXf() && getFillPattern() != pattern) {
            setBorderDirty(true);
        }

        fillFlags = BitfieldInt.replaceBits(fillFlags, fillPatternMask,
                pattern.getValue());

        if (isCellXf()) {
            return;
        }
        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isBorderDirty()) {
                child.setFillPattern(pattern, false);
            }
        }
    }

    /**
     *
     * @return the first colour of the pattern
     */
    public int getFillForegroundColor() {
        return MaskedUInt16.extractBits(patternColors, patternColor1Mask);
    }

    /**
     * Sets the first colour of a pattern. Sets this object as dirty.
     *
     * @param color The new colour
     */
    public void setFillForegroundColor(int color) {
        setFillForegroundColor(color, true);
    }

    public void setFillForegroundColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }
        if (populateChildren && isCellXf() && getFillForegroundColor() != color) {
            setBorderDirty(true);
        }

        patternColors = (short) MaskedUInt16.insertBits(
                patternColors, patternColor1Mask, (color));

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isBorderDirty()) {
                child.setFillForegroundColor(color, false);
            }
        }
    }

    /**
     *
     * @return the second colour of the pattern
     */
    public int getFillBackgroundColor() {
        return MaskedUInt16.extractBits(patternColors, patternColor2Mask);
    }

    /**
     * Sets the second colour of a pattern. Sets this object as dirty.
     *
     * @param color The new colour
     */
    public void setFillBackgroundColor(int color) {
        setFillBackgroundColor(color, true);
    }

    public void setFillBackgroundColor(int color, boolean populateChildren) {
        if (color > 0x7F) {
            color = 0x7F;
        }
        if (color < 0) {
            color = 0;
        }
        if (populateChildren && isCellXf() && getFillBackgroundColor() != color) {
            setBorderDirty(true);
        }

        patternColors = (short) MaskedUInt16.insertBits(
                patternColors, patternColor2Mask, (color));

        if (isCellXf()) {
            return;
        }

        // Propogate through all un-dirty children.
        Iterator children = childIterator();
        while (children.hasNext()) {
            CellXf child = (CellXf) children.next();
            if (!child.isBorderDirty()) {
                child.setFillBackgroundColor(color, false);
            }
        }
    }

    /**
     * @return true if the xf dirty flag is set
     */
    public boolean isXfDirty() {
        return BitUtils.testFlag(patternColors, xfDirtyBit);
    }

    /**
     * @param xfDirty the new value of the xf dirty flag
     */
    public void setXfDirty(boolean xfDirty) {
        patternColors = BitUtils.setFlag(xfDirty, patternColors, xfDirtyBit);
    }

    /**
     * Resets all "Dirty" flags on this object to false.
     */
    public void resetDirtyFlags() {
        setBorderDirty(false);
        setProtectionDirty(false);
        setFillDirty(false);
        setAlignmentDirty(false);
        setFormatDirty(false);
        setFontDirty(false);
    }

    /**
     * Returns an empty iterator when no list exists, so reading children never creates one.
     */
    public Iterator childIterator() {
        if (children == null) {
            return EmptyIterator.getInstance();
        }
        return children.iterator();
    }

    /**
     * Adding the same instance twice is ignored. Objects that are equal but not the same instance
     * are both added.
     */
    public void addChild(CellXf child) {
        if (!containsChild(child)) {
            getChildren().add(child);
        }
    }

    // compares by identity, not by equals()
    private boolean containsChild(final Object another) {
        if (children == null) return false;
        for (int i=0; i<children.size(); i++) {
            Object child = children.get(i);
            if ((child == another) ) return true;
        }
        return false;
    }


    /**
     * Returns the list of children, creating it if needed
     */
    public ArrayList getChildren() {
        if( children == null) {
            children = new ArrayList();
        }
        return children;
    }

    public void clearChildren() {
        if( children != null) children.clear();
    }

    /**
     * Unlike clearChildren, this drops the list itself, so the next getChildren call creates a new
     * one.
     */
    public void releaseChildren() {
        children = null;
    }

    /**
     * Writes a text represenation of this object
     *
     * @param td The XmlBuilder used to print BiffRecord objects
     */
    public void dump(XmlBuilder td) {
        if (isCellXf()) {
            td.startElement("CellXF");
        } else {
            td.startElement("StyleXF");
        }
        super.dump(td);
        td.endElement();
    }

    /**
     * Compares the stored fields of two CellXf objects.
     *
     * @param o The other object to compare with.
     * @return true if the object equal, otherwise return false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CellXf)) {
            return false;
        }

        CellXf other = ((CellXf) o);

        try {
            afterRead();
            other.afterRead();
        } catch (IOException e) {
            throw new ExcelWriterException(e);
        }

        if (other.formatIndex != this.formatIndex) {
            return false;
        }

        if (other.fontIndex != this.fontIndex) {
            return false;
        }

        if (other.flags != this.flags) {
            return false;
        }

        if (other.alignmentFlags != this.alignmentFlags) {
            return false;
        }

        if (other.protectionFlags != this.protectionFlags) {
            return false;
        }

        if (other.borderStyles != this.borderStyles) {
            return false;
        }

        if (other.borderColors != this.borderColors) {
            return false;
        }

        if (other.fillFlags != this.fillFlags) {
            return false;
        }

        if (other.patternColors != this.patternColors) {
            return false;
        }

        return true;
    }
}
