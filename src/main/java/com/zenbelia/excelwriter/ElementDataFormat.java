package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * One DATAFORMAT block of a series or chart group: the data format record (point index, series
 * index, series number), BEGIN, the optional format records of the point or series in file order
 * (3D bar shape, line format, area format, pie format, series format, gel frame, marker format,
 * attached label) and END.
 */
class ElementDataFormat extends Element implements FrameOwner
{
    /**
     * Sids of the optional records in the order they must appear between BEGIN and END; the gel
     * frame sits between the series format (4189) and the marker format (4105).
     */
    private static final short[] RECORD_ORDER = {4191, 4103, 4106, 4107, 4189, 4105, 4108};

    /**
     * Also added as a child; clear depends on this field pointing to that child.
     */
    private ElementGelFrame gelFrame = null;

    public ElementDataFormat()
    {
    }

    /**
     * Builds a new block for the given point of a series. A null record gives an empty element,
     * which finds no records.
     */
    public ElementDataFormat(AxisRangeRecord dataFormat, int pointIndex)
    {
        // An element built from null has no children, so getDataFormatRecord fails on it.
        if (dataFormat != null)
        {
            // The point index is stored in the record's min value, where getPointIndex reads it
            // back.
            dataFormat.setMinValue(pointIndex);
            addChild(new RecordHandlerElement(dataFormat));
            // BEGIN then END; added records go between them from index 2 on.
            addChild(new RecordHandlerElement(BiffRecord.create((short) 4147)));
            addChild(new RecordHandlerElement(BiffRecord.create((short) 4148)));
        }
    }

    public void addChild(RecordHandlerElement child)
    {
        super.addChild(child);
    }

    public void addChild(ElementGelFrame frame)
    {
        gelFrame = frame;
        super.addChild(frame);
    }

    public AxisRangeRecord getDataFormatRecord()
    {
        // Child 0 must be the data format record.
        return (AxisRangeRecord) ((RecordHandlerElement) getChild(0)).getRecord();
    }

    /**
     * @return The index of the point this block formats, 0xFFFF for the whole series.
     */
    public int getPointIndex()
    {
        return getDataFormatRecord().getMinValue();
    }

    /**
     * @return The series number, which picks the automatic colour of the series.
     */
    public int getForeground()
    {
        return getDataFormatRecord().getStep();
    }

    /**
     * @return The index of the series this block belongs to.
     */
    public int getType()
    {
        return getDataFormatRecord().getMaxValue();
    }

    /**
     * @return The record of the given sid inside this block, or null.
     */
    public BiffRecord findRecord(short sid)
    {
        for (Iterator i = childIterator(); i.hasNext(); )
        {
            Element child = (Element) i.next();
            // Only direct children are searched; a record inside the gel frame is not found.
            if (child instanceof RecordHandlerElement && ((RecordHandlerElement) child).getRecordType() == sid)
                return ((RecordHandlerElement) child).getRecord();
        }
        return null;
    }

    /**
     * Creates a record of the given sid and puts it at its place in the block.
     */
    public BiffRecord addRecord(short sid)
    {
        BiffRecord record = BiffRecord.create(sid);
        int rank = rank(sid);
        // Index 2 is the first slot after the data format record and BEGIN.
        int position = 2;
        // passes the records that must come before the new one, stopping at END
        while (position < getChildCount() - 1)
        {
            Element child = getChild(position);
            // A gel frame ranks as the series format, so a new series format goes before the frame
            // and a marker format goes after it.
            int childRank = child instanceof ElementGelFrame
                ? rank((short) 4189) : rank(((RecordHandlerElement) child).getRecordType());
            // Stops at the first child of equal or higher rank, so a new record goes before any
            // record of the same sid.
            if (childRank >= rank)
                break;
            position++;
        }
        insertChild(new RecordHandlerElement(record), position);
        return record;
    }

    public ElementGelFrame getFrame()
    {
        return gelFrame;
    }

    /**
     * Puts the gel frame after the series format record, replacing any frame already there.
     */
    public void setFrame(ElementGelFrame frame)
    {
        // Removing the old frame first keeps the loop below from casting an ElementGelFrame.
        clear();
        gelFrame = frame;
        int position = 2;
        // Passes records ranked up to the series format, so the frame goes after it and before the
        // marker format.
        while (position < getChildCount() - 1
               && rank(((RecordHandlerElement) getChild(position)).getRecordType()) <= rank((short) 4189))
            position++;
        insertChild(frame, position);
    }

    /**
     * Drops the gel frame.
     */
    public void clear()
    {
        if (gelFrame != null)
        {
            removeChild(gelFrame);
            gelFrame = null;
        }
    }

    /**
     * Example: rank of 4105 is 5; a sid not in the list ranks 7, after every listed record.
     */
    private static int rank(short sid)
    {
        for (int i = 0; i < RECORD_ORDER.length; i++)
        {
            if (RECORD_ORDER[i] == sid)
                return i;
        }
        return RECORD_ORDER.length;
    }
}
