/*
 * Holds the fixed 20-byte marker record: two 32-bit colors, four 16-bit fields (shape code, flags,
 * size, border width) and a trailing 32-bit value. The base class calls readData to decode its
 * buffer and writeData to encode it, both in that one order. Flag accessors test or set single
 * bits of the shared flags word through BitUtils. The color setters swap null for RgbColor(0), so
 * encoding never meets a null color.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

//------------------------------------------------------------------------
// DataPointMarkerRecord
//
// Describes the formatting for a DataPointMarker.
//------------------------------------------------------------------------
class DataPointMarkerRecord extends BiffRecord
{
    /**
     * Bit 0 of flags; 0x10 and 0x20 are the other two masks. Bits without a mask keep the value
     * read from the stream, since flags is written back whole.
     */
    private static final int FILL_FLAG = 0x01;

    private static final int SHADOW_FLAG = 0x10;
    private static final int SMOOTH_FLAG = 0x20;

    private RgbColor primaryColor = new RgbColor(0);
    private RgbColor secondaryColor = new RgbColor(0);
    private DataPointMarker.ShapeType shapeType = DataPointMarker.ShapeType.Square;
    private int flags = 0;
    private int size = 0;
    private int borderWidth = 0;
    /**
     * Stored as a long but encoded as an unsigned 32-bit field, so only values from 0 through
     * 4294967295 fit on disk.
     */
    private long dataValue = 0;

    public DataPointMarkerRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    /**
     * Two 4-byte colors, four 2-byte fields and one 4-byte value add up to 20.
     */
    protected int defaultLength()
    {
        return 20;
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedInt(this.primaryColor.toLong());
        super.buffer.writeUnsignedInt(this.secondaryColor.toLong());
        super.buffer.writeUnsignedShort(this.shapeType.getValue());
        super.buffer.writeUnsignedShort(this.flags);
        super.buffer.writeUnsignedShort(this.size);
        super.buffer.writeUnsignedShort(this.borderWidth);
        // The last field; writing it as a 32-bit unsigned int keeps the body at exactly
        // defaultLength bytes.
        super.buffer.writeUnsignedInt(this.dataValue);
    }

    protected void readData() throws IOException
    {
        this.primaryColor = new RgbColor(super.buffer.readUnsignedInt());
        this.secondaryColor = new RgbColor(super.buffer.readUnsignedInt());
        // The shape code is mapped back through ShapeType.findByValue, and shapeType keeps
        // whatever that lookup returns.
        this.shapeType = DataPointMarker.ShapeType.findByValue(super.buffer.readUnsignedShort());
        this.flags = super.buffer.readUnsignedShort();
        this.size = super.buffer.readUnsignedShort();
        this.borderWidth = super.buffer.readUnsignedShort();
        this.dataValue = super.buffer.readUnsignedInt();
    }

    public int getBorderWidth()
    {
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public int getSize()
    {
        return this.size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public boolean isVisible()
    {
        return BitUtils.testFlag(this.flags, FILL_FLAG);
    }

    public void setVisible(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, FILL_FLAG);
    }

    public boolean isFilled()
    {
        return BitUtils.testFlag(this.flags, SHADOW_FLAG);
    }

    public void setFilled(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, SHADOW_FLAG);
    }

    public boolean isSmoothed()
    {
        return BitUtils.testFlag(this.flags, SMOOTH_FLAG);
    }

    public void setSmoothed(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, SMOOTH_FLAG);
    }

    public long getDataValue()
    {
        return this.dataValue;
    }

    public void setDataValue(long dataValue)
    {
        this.dataValue = dataValue;
    }

    public DataPointMarker.ShapeType getShapeType()
    {
        return this.shapeType;
    }

    public void setShapeType(DataPointMarker.ShapeType shapeType)
    {
        this.shapeType = shapeType;
    }

    public RgbColor getSecondaryColor()
    {
        return this.secondaryColor;
    }

    public void setSecondaryColor(RgbColor secondaryColor)
    {
        if (secondaryColor == null)
        {
            secondaryColor = new RgbColor(0);
        }
        this.secondaryColor = secondaryColor;
    }

    public RgbColor getPrimaryColor()
    {
        return this.primaryColor;
    }

    public void setPrimaryColor(RgbColor primaryColor)
    {
        if (primaryColor == null)
        {
            primaryColor = new RgbColor(0);
        }
        this.primaryColor = primaryColor;
    }
}
