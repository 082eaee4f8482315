/*
 * Wraps one XF (extended format) record and reads and writes cell formatting through it. Each
 * setter writes into the record from extendedFormat.getXfRecord() and sets that property's
 * FormatProperty bit in changeFlags. mergeFrom later reads another format's bits and copies only
 * the flagged properties into this one. Font, borders, colors and style wrapper are built on first
 * use and cached on the instance. deriveFormat copies the XF record in the workbook's XF table,
 * links it to a parent, and wraps it in a subclass chosen by the style type and the newProps
 * argument.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class CellFormat2
        implements Cloneable
{

    /**
     * The XF element every getter and setter goes through. getIndex returns its position in the
     * workbook's XF table.
     */
    protected ElementXF extendedFormat;
    private ElementFonts fonts;
    private ElementFormats formats;
    /**
     * Attached font built on the first getFont call. It is not rebuilt when setFont later changes
     * the XF font index.
     */
    private CellFont font;
    private FormatContext palette = null;
    /**
     * Cache of the fill background color, filled by getBackgroundColor or setBackgroundColor.
     * setForegroundColor tests it for null to decide whether to reset the background index.
     */
    private Color2 backgroundColor = null;
    private Color2 foregroundColor = null;
    private Style style = null;
    private ExcelReader workbook;
    /**
     * Bit mask of FormatProperty codes. A bit is set by each setter and also by getFont and
     * getBorders, even when those are only read. mergeFrom on another format uses this mask to
     * choose what to copy.
     */
    private long changeFlags;
    private BorderApplier borderSet;
    /**
     * Result of the first getDerivedFormat call, kept so that later calls return the same derived
     * format.
     */
    private CellFormat2 nextFormat;

    protected Object clone()
            throws CloneNotSupportedException
    {
        // Object.clone is shallow, so the clone shares extendedFormat, the cached font, colors,
        // borders and style with this object.
        return super.clone();
    }

    public CellFormat2(ExcelReader workbook, ElementXF format, ElementFonts fonts, ElementFormats formats, FormatContext palette)
    {
        this.workbook = workbook;
        extendedFormat = format;
        this.fonts = fonts;
        this.formats = formats;
        this.palette = palette;
    }

    public boolean isLocked()
    {
        return extendedFormat.getXfRecord().isLocked();
    }

    /**
     * Reads the XF hidden bit, the same bit setHidden writes.
     */
    public boolean isHidden()
    {
        return extendedFormat.getXfRecord().isHidden();
    }

    public Style.VAlign getVerticalAlignment()
    {
        return extendedFormat.getXfRecord().getVAlign();
    }


    public long getChangeFlags()
    {
        return changeFlags;
    }

    public void setChangeFlags(long changeFlags)
    {
        this.changeFlags = changeFlags;
    }

    public Style.HAlign getHorizontalAlignment()
    {
        return extendedFormat.getXfRecord().getHAlign();
    }

    public boolean isWrapText()
    {
        return extendedFormat.getXfRecord().isWrapText();
    }

    public CellFont getFont()
    {
        if (font == null)
        {
            // Takes the record that fonts.copyRecord returns for the current font index and points
            // the XF at that record's index, so the CellFont edits the record the XF now uses.
            ElementIndexedRecord fontElement = this.fonts.copyRecord(extendedFormat.getXfRecord().getFontIndex());
            extendedFormat.getXfRecord().setFontIndex(fontElement.getIndex());
            font = new CellFont(fontElement, this.palette, this.fonts, this);
        }

        // Set on every call, including pure reads, so even a format whose font was only inspected
        // will have its font copied by a later mergeFrom.
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.FONT.getCode());
        return font;
    }

    public void setLocked(boolean value)
    {
        extendedFormat.getXfRecord().setLocked(value);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.CELL_LOCKED.getCode());
    }

    public void setHorizontalAlignment(Style.HAlign horizontalAlignment)
    {
        extendedFormat.getXfRecord().setHAlign(horizontalAlignment);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.HORIZONTAL_ALIGNMENT.getCode());
    }

    public void setVerticalAlignment(Style.VAlign verticalAlignment)
    {
        extendedFormat.getXfRecord().setVAlign(verticalAlignment);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.VERTICAL_ALIGNMENT.getCode());
    }

    public void setWrapText(boolean value)
    {
        extendedFormat.getXfRecord().setWrapText(value);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.WRAP_TEXT.getCode());
    }

    public int getFormatIndex()
    {
        return extendedFormat.getXfRecord().getFormatIndex();
    }

    public String getFormatString()
    {
        return formats.getFormatString(extendedFormat.getXfRecord().getFormatIndex());
    }

    public void setFormat(String format)
    {
        ElementIndexedRecord newFormat = formats.getOrCreate(format);
        extendedFormat.getXfRecord().setFormatIndex(newFormat.getIndex());
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.NUMBER_FORMAT.getCode());
    }

    public Color2 getForegroundColor()
    {
        if (foregroundColor == null)
        {
            foregroundColor = palette.getColor(extendedFormat.getXfRecord().getFillForegroundColor());
        }
        return foregroundColor;
    }

    public void setBackgroundColor(Color2 color)
    {
        backgroundColor = color;
        // No palette check is made here, unlike setForegroundColor, and a null color fails at
        // getIndex.
        int index = backgroundColor.getIndex();
        extendedFormat.getXfRecord().setFillBackgroundColor(index);
        if (extendedFormat.getXfRecord().getFillPattern() == Pattern.None)
        {
        }
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.BACKGROUND_COLOR.getCode());
    }

    public void setForegroundColor(Color2 color)
    {
        // Only palette colors are accepted; a custom color throws before anything is written.
        if (color.isCustomColor())
        {
            throw new IllegalArgumentException("The foreground color must" +
                    "be a palette color.");
        }

        foregroundColor = color;
        int index = foregroundColor.getIndex();
        extendedFormat.getXfRecord().setFillForegroundColor(index);
        if (extendedFormat.getXfRecord().getFillPattern() == Pattern.None)
        {
            // With no fill pattern the foreground color would have nothing to fill, so a None
            // pattern is switched to Solid.
            extendedFormat.getXfRecord().setFillPattern(Pattern.Solid);
        }
        // backgroundColor is still null only if neither getBackgroundColor nor setBackgroundColor
        // has run on this object. In that case the background index is written as 0.
        if (backgroundColor == null)
        {
            extendedFormat.getXfRecord().setFillBackgroundColor(0x00);
        }
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.FOREGROUND_COLOR.getCode());
    }

    public Color2 getBackgroundColor()
    {
        if (backgroundColor == null)
        {
            backgroundColor = palette.getColor(extendedFormat.getXfRecord().getFillBackgroundColor());
        }
        return backgroundColor;
    }

    public Pattern getPattern()
    {
        return extendedFormat.getXfRecord().getFillPattern();
    }

    public void setPattern(Pattern pattern)
    {
        extendedFormat.getXfRecord().setFillPattern(pattern);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.PATTERN.getCode());
    }

    public int getIndex()
    {
        return extendedFormat.getIndex();
    }

    public Style getStyle()
    {
        if (style == null)
        {
            // Formats of the CellStyleData subclass get a CellDataStyle and all others get a
            // StyleImpl. The first result is cached, so the wrapper type is fixed from then on.
            if (this instanceof CellStyleData)
            {
                style = new CellDataStyle((CellStyleData) this);
            }
            else
            {
                style = new StyleImpl(this);
            }
        }
        return style;
    }

    public void applyBorders(BorderApplier targetSet)
    {
        // Copies the line style and then the color of each of the six parts from this format's
        // borders to targetSet. Each getBorders call here also sets this format's BORDER flag.
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.Left), Border.Part.Left);
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.Top), Border.Part.Top);
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.Right), Border.Part.Right);
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.Bottom), Border.Part.Bottom);
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.DiagonalDown), Border.Part.DiagonalDown);
        targetSet.setPartLineStyle(getBorders().getPartLineStyle(Border.Part.DiagonalUp), Border.Part.DiagonalUp);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.Left), Border.Part.Left);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.Top), Border.Part.Top);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.Right), Border.Part.Right);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.Bottom), Border.Part.Bottom);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.DiagonalDown), Border.Part.DiagonalDown);
        targetSet.setPartColor(getBorders().getPartColor(Border.Part.DiagonalUp), Border.Part.DiagonalUp);
    }

    /**
     * Returns a new <code>CellFont</code> for this format's font record
     * that is not attached to this format.
     *
     * @return a <code>CellFont</code> object for the font of this format
     */

    public CellFont getFontCopy()
    {
        // Unlike getFont, this leaves the XF font index and changeFlags as they are, and builds
        // the CellFont with the two-argument constructor.
        ElementIndexedRecord fontElement = this.fonts.copyRecord(extendedFormat.getXfRecord().getFontIndex());
        return new CellFont(fontElement, this.palette);
    }

    /**
     * Points this format at the font record of the given
     * <code>CellFont</code>.
     *
     * @param font a <code>CellFont</code> object representing the font
     *             to set at this cell
     */

    public void setFont(CellFont font)
    {
        extendedFormat.getXfRecord().setFontIndex(font.getIndex());
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.FONT.getCode());
    }

    public CellFormat2 deriveFormat(boolean newProps)
    {
        CellFormat2 newFormat = null;
        ElementXF fmtCopy;
        int parentIndex;

        // If this format's style is a GlobalStyle, the new XF takes this XF as its parent;
        // otherwise it takes this XF's own parent. For example, a style XF at index 5 gives parent
        // 5, while a cell XF at index 20 whose parent is 0 gives parent 0.
        if (getStyle() instanceof GlobalStyle)
        {
            parentIndex = getIndex();
        }
        else
        {
            parentIndex = extendedFormat.getXfRecord().getParentXfIndex();
        }
        // The new XF is a copy of this XF in the workbook's XF table, so it starts with the same
        // attributes before its parent is set.
        fmtCopy = (ElementXF) workbook.getXfs().copyRecord(getIndex());
        fmtCopy.getXfRecord().setParentXfIndex(parentIndex);
        if (getStyle() instanceof GlobalStyle && !(getStyle() instanceof NamedStyle))
        {
            // An unnamed style leaves all its attributes to its cells in the file (no STYLE record
            // names it); the new cell XF still follows it, so it starts with no attribute of its own.
            fmtCopy.getXfRecord().setAllDirty(false);
        }
        // When newProps is true the copy becomes a CellStyleData, and only in this branch is it
        // passed to resolveParent.
        if (newProps)
        {
            newFormat = new CellStyleData(workbook, fmtCopy, workbook.getFonts(), workbook.getFormats(), workbook.getPalette());

            workbook.getXfs().resolveParent(workbook,fmtCopy.getXfRecord());

        }
        else
        {
            if (getStyle() instanceof GlobalStyle)
            {
                newFormat = new StyledElement(workbook, fmtCopy, workbook.getFonts(), workbook.getFormats(), workbook.getPalette());
            }
            else
            {
                // Casts this to NamedStyleElement; a format of any other class reaches this branch
                // only by throwing ClassCastException.
                newFormat = new NamedStyleElement(workbook, ((NamedStyleElement)this).getElementStyle(), fmtCopy, workbook.getFonts(), workbook.getFormats(), workbook.getPalette());
            }
        }
        return newFormat;
    }

    private void copyTo(CellFormat2 target)
    {
        applyBorders(target.getBorders());
        // Copying through the target's setters sets each matching flag on the target. The final
        // setChangeFlags then replaces the target's flags with this format's flags.
        // setForegroundColor throws here if this format's foreground color is custom.
        target.setForegroundColor(getForegroundColor());
        target.setBackgroundColor(getBackgroundColor());
        target.setLocked(isLocked());
        target.setHidden(isHidden());
        target.setHorizontalAlignment(getHorizontalAlignment());
        target.setRotation(getRotation());
        target.setPattern(getPattern());
        target.setShrinkToFit(isShrinkToFit());
        target.setVerticalAlignment(getVerticalAlignment());
        target.setWrapText(isWrapText());
        target.setIndentLevel(getIndentLevel());
        target.setChangeFlags(changeFlags);
    }

    private void setBorderSet(BorderApplier change)
    {
        borderSet = change;
    }


    public CellXf getXf()
    {
        return extendedFormat.getXfRecord();
    }

    public void applyFont(CellFont target)
    {
        getFont().copyAttributesFrom(target);
    }

    public BorderApplier getBorders()
    {
        // Built on first use over the same XF record and palette, then shared by applyBorders,
        // mergeBorders and callers.
        if (borderSet == null)
        {
            borderSet = new BorderApplier(extendedFormat.getXfRecord(), palette);
        }
        // Set on every call, even read-only ones, like the FONT flag in getFont.
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.BORDER.getCode());
        return borderSet;
    }

    public boolean isShrinkToFit()
    {
        // Reads the XF record's ShowFormula field, the same field setShrinkToFit writes.
        return extendedFormat.getXfRecord().isShowFormula();
    }

    public void setShrinkToFit(boolean shrinkToFit)
    {
        extendedFormat.getXfRecord().setShowFormula(shrinkToFit);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.SHRINK_TO_FIT.getCode());
    }

    public int getIndentLevel()
    {
        return extendedFormat.getXfRecord().getIndent();
    }

    public void setIndentLevel(int indent)
    {
        // Clamps to the range 0 to 15 before writing. For example, -2 becomes 0, 20 becomes 15,
        // and 7 is kept.
        if (indent < 0)
        {
            indent = 0;
        }
        else if (indent > 15)
        {
            indent = 15;
        }

        extendedFormat.getXfRecord().setIndent(indent);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.INDENT_LEVEL.getCode());
    }

    public void setTextDirection(Style.TextDirection value)
    {
        // Sets no change flag, and neither does setJustifyLast, so mergeFrom never copies text
        // direction or justify-last.
        extendedFormat.getXfRecord().setTextDirection(value);
    }

    public Style.TextDirection getTextDirection()
    {
        return extendedFormat.getXfRecord().getTextDirection();
    }


    /**
     * Reads the XF justify-last bit, the same bit setJustifyLast writes.
     */
    public boolean isJustifyLast()
    {
        return extendedFormat.getXfRecord().isJustifyLast();
    }

    public void setJustifyLast(boolean justifyLast)
    {
        extendedFormat.getXfRecord().setJustifyLast(justifyLast);
    }


    public void setRotation(int rotation)
    {
        extendedFormat.getXfRecord().setRotation(rotation);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.ROTATION.getCode());
    }

    public int getRotation()
    {
        return extendedFormat.getXfRecord().getRotation();
    }

    public void setHidden(boolean value)
    {
        extendedFormat.getXfRecord().setHidden(value);
        changeFlags = BitUtils.setFlag(true, changeFlags, FormatProperty.HIDDEN.getCode());
    }

    public CellFormat2 getDerivedFormat()
    {
        // The first call derives with newProps true; later calls return that cached format even if
        // this format has changed since.
        if (nextFormat == null)
        {
            nextFormat = this.deriveFormat(true);
        }
        return nextFormat;
    }

    public void mergeFrom(CellFormat2 target)
    {
        // Each test checks one single-bit code against the target's mask. For example, flags 33 (1
        // + 32) copy only the background color and the number format. Every setter used here sets
        // the same bit on this format.
        long f = target.getChangeFlags();
        if ((FormatProperty.BACKGROUND_COLOR.getCode() & f) == FormatProperty.BACKGROUND_COLOR.getCode())
        {
            // Background is applied before foreground, which fills the backgroundColor cache, so
            // when both bits are set setForegroundColor does not reset the background index to 0.
            setBackgroundColor(target.getBackgroundColor());
        }
        if ((FormatProperty.CELL_LOCKED.getCode() & f) == FormatProperty.CELL_LOCKED.getCode())
        {
            setLocked(target.isLocked());
        }
        if ((FormatProperty.FOREGROUND_COLOR.getCode() & f) == FormatProperty.FOREGROUND_COLOR.getCode())
        {
            setForegroundColor(target.getForegroundColor());
        }
        if ((FormatProperty.FONT.getCode() & f) == FormatProperty.FONT.getCode())
        {
            // Copies the target font's attributes onto this format's own font, which getFont sets
            // up, rather than sharing the target's font record.
            applyFont(target.getFont());
        }
        if ((FormatProperty.HORIZONTAL_ALIGNMENT.getCode() & f) == FormatProperty.HORIZONTAL_ALIGNMENT.getCode())
        {
            setHorizontalAlignment(target.getHorizontalAlignment());
        }
        if ((FormatProperty.NUMBER_FORMAT.getCode() & f) == FormatProperty.NUMBER_FORMAT.getCode())
        {
            // Copied by format string rather than by index, and resolved through this format's own
            // formats table with getOrCreate.
            setFormat(target.getFormatString());
        }
        if ((FormatProperty.PATTERN.getCode() & f) == FormatProperty.PATTERN.getCode())
        {
            setPattern(target.getPattern());
        }
        if ((FormatProperty.VERTICAL_ALIGNMENT.getCode() & f) == FormatProperty.VERTICAL_ALIGNMENT.getCode())
        {
            setVerticalAlignment(target.getVerticalAlignment());
        }
        if ((FormatProperty.WRAP_TEXT.getCode() & f) == FormatProperty.WRAP_TEXT.getCode())
        {
            setWrapText(target.isWrapText());
        }
        if ((FormatProperty.SHRINK_TO_FIT.getCode() & f) == FormatProperty.SHRINK_TO_FIT.getCode())
        {
            setShrinkToFit(target.isShrinkToFit());
        }
        if ((FormatProperty.ROTATION.getCode() & f) == FormatProperty.ROTATION.getCode())
        {
            setRotation(target.getRotation());
        }
        if ((FormatProperty.HIDDEN.getCode() & f) == FormatProperty.HIDDEN.getCode())
        {
            setHidden(target.isHidden());
        }
        if ((FormatProperty.INDENT_LEVEL.getCode() & f) == FormatProperty.INDENT_LEVEL.getCode())
        {
            setIndentLevel(target.getIndentLevel());
        }
        if ((FormatProperty.BORDER.getCode() & f) == FormatProperty.BORDER.getCode())
        {
            mergeBorders(target.getBorders());
        }
    }

    private void mergeBorders(BorderApplier source)
    {
        // Same six line styles and six colors as applyBorders, but copied from source into this
        // format. getBorders sets this format's BORDER flag.
        BorderApplier borders = getBorders();
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.Left), Border.Part.Left);
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.Top), Border.Part.Top);
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.Right), Border.Part.Right);
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.Bottom), Border.Part.Bottom);
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.DiagonalDown), Border.Part.DiagonalDown);
        borders.setPartLineStyle(source.getPartLineStyle(Border.Part.DiagonalUp), Border.Part.DiagonalUp);
        borders.setPartColor(source.getPartColor(Border.Part.Left), Border.Part.Left);
        borders.setPartColor(source.getPartColor(Border.Part.Top), Border.Part.Top);
        borders.setPartColor(source.getPartColor(Border.Part.Right), Border.Part.Right);
        borders.setPartColor(source.getPartColor(Border.Part.Bottom), Border.Part.Bottom);
        borders.setPartColor(source.getPartColor(Border.Part.DiagonalDown), Border.Part.DiagonalDown);
        borders.setPartColor(source.getPartColor(Border.Part.DiagonalUp), Border.Part.DiagonalUp);
    }

    /**
     * Named bit codes for changeFlags. Each code is a distinct power of two from 1 to 8192, so
     * codes combine into one mask and mergeFrom tests each alone.
     */
    static class FormatProperty
            implements StyleMarker
    {
        protected String name;
        private int code;
        private int nextCode = 0;
        /**
         * Declared before the constants so it exists when their constructors register them. Placed
         * after them, static initialisation would fail with a NullPointerException.
         */
        private static Hashtable registry = new Hashtable();
        /**
         * Registered under the class name followed by the code. For example, FONT is stored as
         * com.zenbelia.excelwriter.CellFormat2$FormatProperty4.
         */
        public static final FormatProperty BACKGROUND_COLOR = new FormatProperty("BackgroundColor", 1);
        public static final FormatProperty CELL_LOCKED = new FormatProperty("CellLocked", 2);
        public static final FormatProperty FONT = new FormatProperty("Font", 4);
        public static final FormatProperty FOREGROUND_COLOR = new FormatProperty("ForegroundColor", 8);
        public static final FormatProperty HORIZONTAL_ALIGNMENT = new FormatProperty("HorizontalAlignment", 16);
        public static final FormatProperty NUMBER_FORMAT = new FormatProperty("NumberFormat", 32);
        public static final FormatProperty PATTERN = new FormatProperty("Pattern", 64);
        public static final FormatProperty VERTICAL_ALIGNMENT = new FormatProperty("VerticalAlignment", 128);
        public static final FormatProperty WRAP_TEXT = new FormatProperty("WrapText", 256);
        public static final FormatProperty BORDER = new FormatProperty("Border", 512);
        public static final FormatProperty SHRINK_TO_FIT = new FormatProperty("ShrinkToFit", 1024);
        public static final FormatProperty ROTATION = new FormatProperty("Rotation", 2048);
        public static final FormatProperty INDENT_LEVEL = new FormatProperty("IndentLevel", 4096);
        public static final FormatProperty HIDDEN = new FormatProperty("Hidden", 8192);

        protected FormatProperty(String name)
        {
            this.name = name;
            this.code = this.nextCode++;
            registry.put(this.getClass().getName() + this.code, this);
        }

        protected FormatProperty(String name, int code)
        {
            this.name = name;
            this.code = code;
            nextCode = code;
            registry.put(this.getClass().getName() + this.code, this);
        }

        public String toString()
        {
            return name;
        }

        public int getCode()
        {
            return code;
        }

        protected static FormatProperty lookup(String name, int code)
        {
            // The key is name + code in the same form the constructors use; an unknown key throws
            // RuntimeException instead of returning null.
            FormatProperty cp = (FormatProperty) registry.get(name + code);
            if (cp != null)
            {
                return cp;
            }
            throw new RuntimeException("Unknown enumerated value: " + name + code);
        }

        public static FormatProperty lookupByClass(Class cls, int code)
        {
            // Builds the key from the given class's full name, so it finds only constants
            // registered by that exact class.
            String clsName = cls.getName();
            FormatProperty cp = (FormatProperty) registry.get(clsName + code);
            if (cp != null)
            {
                return cp;
            }
            throw new RuntimeException("Unknown enumerated value: " + clsName + code);
        }
    }
}
