/*
 * Holds a fixed 8-byte axis record of four unsigned 16-bit fields: minimum, maximum, step and
 * flags. The base class reads and writes them in that one order through its buffer. Only bit 0 of
 * the flags word has an accessor; the other bits keep whatever was read.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class AxisRangeRecord extends BiffRecord
{
	/**
	 * Upper bound of the 16-bit fields; the setters here store any int without checking against
	 * it.
	 */
	public static final int UNSIGNED_SHORT_MAX = 65535;
    private static final int ENABLED_FLAG = 0x1;

    private int minValue = 0;
    private int maxValue = 0;
    private int step = 0;
    private int flags = 0;

    public AxisRangeRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    /**
     * Four 2-byte fields give 8.
     */
    protected int defaultLength()
    {
        return 8;
    }

    protected void writeData() throws IOException
    {
        super.buffer.writeUnsignedShort(this.minValue);
        super.buffer.writeUnsignedShort(this.maxValue);
        super.buffer.writeUnsignedShort(this.step);
        super.buffer.writeUnsignedShort(this.flags);
    }

    protected void readData() throws IOException
    {
        this.minValue = super.buffer.readUnsignedShort();
        this.maxValue = super.buffer.readUnsignedShort();
        this.step = super.buffer.readUnsignedShort();
        this.flags = super.buffer.readUnsignedShort();
    }

    public boolean isEnabled()
    {
        return BitUtils.testFlag(this.flags, ENABLED_FLAG);
    }

    public void setEnabled(boolean flag)
    {
        this.flags = BitUtils.setFlag(flag, this.flags, ENABLED_FLAG);
    }

    public int getMinValue()
    {
        return this.minValue;
    }

    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }

    public int getMaxValue()
    {
        return this.maxValue;
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    public int getStep()
    {
        return this.step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }
}
