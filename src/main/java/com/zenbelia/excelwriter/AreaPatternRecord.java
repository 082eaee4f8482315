/*
 * Holds a fixed 16-byte chart fill record: two 32-bit colors, then the pattern, flags and two
 * palette indexes as 16-bit values. The base class drives serialization: readData fills the fields
 * from its buffer, writeData emits them in the same order, and defaultLength gives the fixed body
 * size. Accessors called between those steps change the fields in memory only. The flag bits share
 * one word through BitUtils, and the color setters never leave a color null.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class AreaPatternRecord extends BiffRecord
{
    /**
     * Bit 0 of the flags word; bit 1 is the invert mask below. Flag bits without a mask keep the
     * value readData loaded, because flags is stored and written back as a whole.
     */
    private static final int FILL_AUTO_MASK = 0x1;
    private static final int INVERT_MASK = 0x2;

    private RgbColor foreground = new RgbColor(0);
    private RgbColor background = new RgbColor(0);
    private Pattern pattern = Pattern.None;
    private int flags = 0;
    private int backgroundIndex = 0;
    private int foregroundIndex = 0;

    public AreaPatternRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    /**
     * Two 4-byte colors plus four 2-byte fields make 16.
     */
    protected int defaultLength()
    {
        return 16;
    }

    protected void writeData() throws IOException
    {
        // Foreground is written before background; the first index field, named the background
        // index, is the foreground's palette index (every caller sets it so); readData follows
        // the same order.
        super.buffer.writeUnsignedInt(this.foreground.toLong());
        super.buffer.writeUnsignedInt(this.background.toLong());
        super.buffer.writeUnsignedShort(this.pattern.getValue());
        super.buffer.writeUnsignedShort(this.flags);
        super.buffer.writeUnsignedShort(this.backgroundIndex);
        super.buffer.writeUnsignedShort(this.foregroundIndex);
    }

    /**
     * Reads the fields in exactly the write order. Swapping any two would shift every later field
     * whenever their sizes differ.
     */
    protected void readData() throws IOException
    {
        this.foreground = new RgbColor(super.buffer.readUnsignedInt());
        this.background = new RgbColor(super.buffer.readUnsignedInt());
        this.pattern = Pattern.findByValue(super.buffer.readUnsignedShort());
        this.flags = super.buffer.readUnsignedShort();
        this.backgroundIndex = super.buffer.readUnsignedShort();
        this.foregroundIndex = super.buffer.readUnsignedShort();
    }

    public boolean isAutoFill()
    {
        return BitUtils.testFlag(this.flags, FILL_AUTO_MASK);
    }

    public void setAutoFill(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FILL_AUTO_MASK);
    }

    public boolean isInverted()
    {
        return BitUtils.testFlag(this.flags, INVERT_MASK);
    }

    public void setInverted(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, INVERT_MASK);
    }

    public int getForegroundIndex()
    {
        return this.foregroundIndex;
    }

    public void setForegroundIndex(int foregroundIndex)
    {
        this.foregroundIndex = foregroundIndex;
    }

    public int getBackgroundIndex()
    {
        return this.backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex)
    {
        this.backgroundIndex = backgroundIndex;
    }

    public Pattern getPattern()
    {
        return this.pattern;
    }

    public void setPattern(Pattern pattern)
    {
        this.pattern = pattern;
    }

    public RgbColor getBackground()
    {
        return this.background;
    }

    /**
     * A null color becomes RgbColor(0), so writeData can call toLong without a null check.
     */
    public void setBackground(RgbColor background)
    {
        if (background == null)
        {
            background = new RgbColor(0);
        }
        this.background = background;
    }

    public RgbColor getForeground()
    {
        return this.foreground;
    }

    public void setForeground(RgbColor foreground)
    {
        if (foreground == null)
        {
            foreground = new RgbColor(0);
        }
        this.foreground = foreground;
    }
}
