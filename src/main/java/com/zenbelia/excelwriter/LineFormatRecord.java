/*
 * Holds the fixed 12-byte line record: a 32-bit color, then style, weight, flags and index as
 * 16-bit fields. The base class calls readData and writeData, which keep one field order. The
 * style and weight values are converted through their getValue and findByValue methods. Flag
 * accessors work on single bits of the shared flags word.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

//------------------------------------------------------------------------
// LineFormatRecord
//
// Describes the formatting for a line.
//------------------------------------------------------------------------
class LineFormatRecord extends BiffRecord
{
    /**
     * Bits 0, 2 and 3 have masks here. Bit 1 and the higher bits keep whatever readData loaded,
     * since flags is written back as a whole.
     */
    private static final int AUTO_COLOR_MASK                    = 0x00000001;
    private static final int SHADOW_MASK                        = 0x00000004;
    private static final int GLOW_MASK                          = 0x00000008;

    private RgbColor color = new RgbColor(0);
    private ChartLine.LineStyle style = ChartLine.LineStyle.Solid;
    private ChartLine.LineWeight weight = ChartLine.LineWeight.Narrow;
    private int flags = 0;
    private int index = 0;

    public LineFormatRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    /**
     * Four bytes of color plus four 2-byte fields give 12.
     */
    protected int defaultLength()
    {
        return 12;
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedInt(this.color.toLong());
        super.buffer.writeUnsignedShort(this.style.getValue());
        super.buffer.writeUnsignedShort(this.weight.getValue());
        super.buffer.writeUnsignedShort(this.flags);
        super.buffer.writeUnsignedShort(this.index);
    }

    protected void readData() throws IOException
    {
        // Fields are read in the same order writeData emits them. Reordering any of them would
        // misalign every later field.
        this.color = new RgbColor(super.buffer.readUnsignedInt());
        this.style = ChartLine.LineStyle.findByValue(super.buffer.readUnsignedShort());
        this.weight = ChartLine.LineWeight.findByValue(super.buffer.readShort());
        this.flags = super.buffer.readUnsignedShort();
        this.index = super.buffer.readUnsignedShort();
    }

    public RgbColor getColor()
    {
        return this.color;
    }

    /**
     * Null becomes RgbColor(0), so writeData can call color.toLong unguarded.
     */
    public void setColor(RgbColor color)
    {
        if (color == null)
        {
            color = new RgbColor(0);
        }
        this.color = color;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public ChartLine.LineStyle getStyle()
    {
        return this.style;
    }

    public void setStyle(ChartLine.LineStyle style)
    {
        this.style = style;
    }

    public ChartLine.LineWeight getWeight()
    {
        return this.weight;
    }

    public void setWeight(ChartLine.LineWeight weight)
    {
        this.weight = weight;
    }

    public boolean isAutoColor()
    {
        return BitUtils.testFlag(this.flags, AUTO_COLOR_MASK);
    }

    public void setAutoColor(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, AUTO_COLOR_MASK);
    }

    public boolean isShadowed()
    {
        return BitUtils.testFlag(this.flags, SHADOW_MASK);
    }

    public void setShadowed(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, SHADOW_MASK);
    }

    public void setGlowing(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, GLOW_MASK);
    }
}
