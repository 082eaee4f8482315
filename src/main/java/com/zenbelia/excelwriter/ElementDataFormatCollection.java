package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * The DATAFORMAT blocks of a series (or of a chart): one for the whole series, with point index
 * 0xFFFF, and one for each point formatted on its own.
 */
class ElementDataFormatCollection extends Element
{
    public void addChild(ElementDataFormat format)
    {
        super.addChild(format);
    }

    /**
     * @return The block of the given point (0xFFFF for the whole series), or null.
     */
    public ElementDataFormat getFormat(int pointIndex)
    {
        // The first block whose point index matches wins, so a later block with the same index is
        // never returned.
        for (Iterator i = childIterator(); i.hasNext(); )
        {
            ElementDataFormat format = (ElementDataFormat) i.next();
            if (format.getPointIndex() == pointIndex)
                return format;
        }
        return null;
    }

    /**
     * @return The block that formats the whole series, or null.
     */
    public ElementDataFormat getMainFormat()
    {
        return getFormat(0xFFFF);
    }

    /**
     * @return The data format record of the whole series, which holds its index and number.
     */
    public AxisRangeRecord getDataFormatRecord()
    {
        // Throws NullPointerException when the collection holds no whole-series block with index
        // 0xFFFF.
        return getMainFormat().getDataFormatRecord();
    }

    /**
     * Adds an empty block for the given point, carrying the series index and number of the
     * series block.
     */
    public ElementDataFormat addFormat(int pointIndex)
    {
        AxisRangeRecord record = (AxisRangeRecord) BiffRecord.create((short) 4102);
        // The new record copies max value and step from the series record, so a collection without
        // a series block fails here.
        AxisRangeRecord main = getDataFormatRecord();
        record.setMaxValue(main.getMaxValue());
        record.setStep(main.getStep());
        ElementDataFormat format = new ElementDataFormat(record, pointIndex);
        addChild(format);
        return format;
    }
}
