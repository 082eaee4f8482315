/*
 * Models one chart value axis as an ordered list of child records. While children are added, the
 * frame, axis, layout, font and format records are recognised and their positions remembered, so a
 * placeholder in a slot can later be replaced in place by a new real record when a getter needs
 * it, or put back by clearFrame. The grid, axis and wall lines live in an axis line collection
 * that the line getters search and extend. createDefault assembles a record list and passes it
 * through the workbook parser to get the same structure as a parsed axis.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

class ElementValueAxis extends Element implements FrameOwner
{
    private RecordHandlerElement axisRecord;    // The Axis (4126) element
    private RecordHandlerElement layoutRecord;
    private RecordHandlerElement frameRecord;
    /**
     * frameIndex, fontIndex, axisIndex and formatIndex hold each record's child position, taken
     * just before it was appended; setChildAt uses them to swap records without moving other
     * children.
     */
    private int frameIndex;
    private int fontIndex;
    private ElementFontX fontElement;
    private int axisIndex;
    private int formatIndex;
    private ElementIFMT formatElement;

    /**
     * Created on first use; it keeps every ElementUnknown child so removeUnknowns can empty them.
     */
    private Vector unknowns = null;

    /**
     * Set only by setAxisLines; addChild(ElementAxisLineCollection) appends without setting it,
     * and the four line getters and clearFrame need it set.
     */
    private ElementAxisLineCollection axisLines;
    private ElementGelFrame gelFrame = null;
    private Vector unknownList()
    {
        if(unknowns == null)
            unknowns = new Vector();
        return unknowns;
    }

    /**
     * Null children are ignored; record types 4106, 4126 and 4127 are also remembered as frame,
     * axis and layout records, while any other type is just appended.
     */
    public void addChild(RecordHandlerElement child)
    {
        if(child == null)
            return;

        int id = ((RecordHandlerElement)child).getRecordType();
        switch(id)
        {
        case 4106 :
            setFrameRecord(child);
            break;
        case 4126 :
            setAxisRecord(child);
            break;
        case 4127 :
            setLayoutRecord(child);
            break;

        }
        super.addChild(child);
    }

    public void addChild(ElementGelFrame child)
    {
        gelFrame = child;
        super.addChild(child);
    }

    public void addChild(ElementIFMT child)
    {
        // The count is read before the add, so it equals the new child's slot: with three children
        // present, formatIndex becomes 3.
        formatIndex = getChildCount();
        formatElement = child;
        super.addChild(formatElement);
    }

    public void addChild(ElementUnknown child)
    {
        unknownList().addElement(child);
        super.addChild(child);
    }

    public void addChild(ElementAxisLineCollection axisLines)
    {
        super.addChild(axisLines);
    }

    private void setAxisRecord(RecordHandlerElement child)
    {
        axisRecord = child;
        axisIndex = getChildCount();
    }

    private void setLayoutRecord(RecordHandlerElement child)
    {
        layoutRecord = (RecordHandlerElement)child;
    }

    /**
     * Appends the collection and keeps it as the one the line getters search.
     */
    public void setAxisLines(ElementAxisLineCollection child)
    {
        axisLines = child;
        addChild(axisLines);
    }

    private void setFrameRecord(RecordHandlerElement child)
    {
        frameIndex = getChildCount();
        frameRecord = (RecordHandlerElement)child;
    }

    /**
     * Returns the existing major grid line or creates one in the collection, so repeated calls
     * give the same line.
     */
    public ElementAxisLine getMajorLine()
    {
        ElementAxisLine retVal = axisLines.findLine(ChartLineTypeRecord.LineType.MAJOR_GRID_LINE);
        if(retVal == null)
            retVal = axisLines.createLine(ChartLineTypeRecord.LineType.MAJOR_GRID_LINE);
        return retVal;
    }

    public ElementAxisLine getMinorLine()
    {
        ElementAxisLine retVal = axisLines.findLine(ChartLineTypeRecord.LineType.MINOR_GRID_LINE);
        if(retVal == null)
            retVal = axisLines.createLine(ChartLineTypeRecord.LineType.MINOR_GRID_LINE);
        return retVal;
    }

    public ElementAxisLine getAxisLine()
    {
        ElementAxisLine retVal = axisLines.findLine(ChartLineTypeRecord.LineType.AXIS_LINE);
        if(retVal == null)
            retVal = axisLines.createLine(ChartLineTypeRecord.LineType.AXIS_LINE);
        return retVal;
    }

    public ElementAxisLine getFrameLine()
    {
        ElementAxisLine retVal = axisLines.findLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
        if(retVal == null)
            retVal = axisLines.createLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
        return retVal;
    }

    /**
     * Turns a placeholder frame slot into a new 4106 record in the same position; otherwise
     * returns the record already held.
     */
    public RecordHandlerElement getFrame2()
    {
        if (frameRecord.isPlaceholder())
        {
            frameRecord = new RecordHandlerElement(BiffRecord.create((short) 4106));
            setChildAt(frameRecord, frameIndex);
        }
        return frameRecord;
    }

    public ElementAxisLineCollection getAxisLines()
    {
        return axisLines;
    }

    public ElementFontX getFont()
    {
        return fontElement;
    }

    public void addChild(ElementFontX fontX)
    {
        fontElement = fontX;
        fontIndex = getChildCount();
        super.addChild(fontX);
    }

    /**
     * Requires a font element to have been added; a placeholder font counts as no font.
     */
    public boolean hasFont()
    {
        return !fontElement.isPlaceholder();
    }

    /**
     * Replaces a placeholder font with a new 4134 record at fontIndex before returning its record.
     */
    public SeriesIndexRecord getFontRecord()
    {
        if (fontElement.isPlaceholder())
        {
            fontElement = new ElementFontX(BiffRecord.create((short) 4134));
            setChildAt(fontElement, fontIndex);
        }

        return (SeriesIndexRecord)fontElement.getRecord();
    }

    /**
     * Same placeholder swap for the 4174 format record at formatIndex.
     */
    public SingleIntRecord getFormatRecord()
    {
        if (formatElement.isPlaceholder())
        {
            formatElement = new ElementIFMT(BiffRecord.create((short) 4174));
            setChildAt(formatElement, formatIndex);
        }
        return (SingleIntRecord)formatElement.getRecord();
    }

    public RecordHandlerElement getAxisRecord()
    {
        return axisRecord;
    }

    /**
     * Replaces a placeholder axis record with a new 4126 record from the standard factory at
     * axisIndex.
     */
    public SeriesFormatRecord getAxisFormat()
    {
        if (axisRecord.isPlaceholder())
        {
            RecordFactory rfactory = StandardRecordFactory.getInstance();
            axisRecord = new RecordHandlerElement(rfactory.createRecord((short) 4126));
            setChildAt(axisRecord, axisIndex);
        }
        return (SeriesFormatRecord)axisRecord.getRecord();
    }

    /**
     * When no layout record was added, one is built with flags A to E set and inserted at position
     * 2, the slot it holds in createDefault's list.
     */
    public AxisScaleRecord getLayoutRecord()
    {
        if(layoutRecord == null)
        {
            AxisScaleRecord record = (AxisScaleRecord) StandardRecordFactory.getInstance().createRecord((short) 4127);
            record.setFlagE(true);
            record.setFlagC(true);
            record.setFlagB(true);
            record.setFlagA(true);
            record.setFlagD(true);

            layoutRecord = new RecordHandlerElement(record);
            insertChild(layoutRecord, 2);
        }
        return (AxisScaleRecord)layoutRecord.getRecord();
    }

    public int getAxisId()
    {
        // The axis data record is the first child
        return ((ChartGuidRecord) ((RecordHandlerElement) getChild(0)).getRecord()).getIndex();
    }

    /**
     * Reads child 0, which must be a record handler holding the axis data record.
     */
    public ChartGuidRecord getAxisData()
    {
        return (ChartGuidRecord) ((RecordHandlerElement)getChild(0)).getRecord();
    }

    /**
     * Builds the record list in order: axis data, a 4147 record, the layout record, then the
     * primary-axis records, the omitWall records and a closing 4148 record; the parser turns the
     * list into an axis element, and any failure is rethrown as ExcelWriterException.
     */
    protected static ElementValueAxis createDefault(AxisType axisType, boolean omitGrid, boolean omitWall)
    {
        try
        {
            Vector children = new Vector();

            RecordFactory rfactory = StandardRecordFactory.getInstance();
            ChartGuidRecord axisData = (ChartGuidRecord)(rfactory.createRecord((short) 4125));
            // The index set here is what getAxisId later reads from child 0.
            axisData.setIndex(1);

            children.addElement(axisData);
            children.addElement(rfactory.createRecord((short) 4147));
            AxisScaleRecord layoutRecord = (AxisScaleRecord)(rfactory.createRecord((short) 4127));
            layoutRecord.setFlagE(true);
            layoutRecord.setFlagC(true);
            layoutRecord.setFlagB(true);
            layoutRecord.setFlagA(true);
            layoutRecord.setFlagD(true);
            children.addElement(layoutRecord);

            // The axis record and the optional major grid line are added only for the primary
            // axis; a secondary axis gets neither.
            if(axisType == AxisType.Primary)
            {
                SeriesFormatRecord axisRecord = (SeriesFormatRecord)(rfactory.createRecord((short) 4126));
                axisRecord.setMajorTickType(BorderStyle.outside);
                axisRecord.setLabelPosition(ColorIndex.nextToAxis);
                axisRecord.setLineStyle(LineStyle.transparent);
                axisRecord.setFlagB(true);
                axisRecord.setFlagA(true);
                axisRecord.setMaskB(true);
                axisRecord.setExtraOne(77);
                children.addElement(axisRecord);

                if(!omitGrid)
                {
                    ChartLineTypeRecord lineTypeRecord = (ChartLineTypeRecord)(rfactory.createRecord((short) 4129));
                    lineTypeRecord.setLineType(ChartLineTypeRecord.LineType.MAJOR_GRID_LINE);
                    children.addElement(lineTypeRecord);

                    LineFormatRecord lineFormatRecord = (LineFormatRecord)(rfactory.createRecord((short) 4103));
                    lineFormatRecord.setIndex(77);
                    lineFormatRecord.setColor(new RgbColor(0,0,0));
                    lineFormatRecord.setWeight(ChartLine.LineWeight.Hair);
                    lineFormatRecord.setAutoColor(true);
                    lineFormatRecord.setGlowing(true);

                    children.addElement(lineFormatRecord);
                }
            }
            // When omitWall is set, a wall-or-floor line with its format and a solid 4106 area
            // pattern are added, regardless of axis type.
            if(omitWall)
            {
                ChartLineTypeRecord lineTypeRecord = (ChartLineTypeRecord)(rfactory.createRecord((short) 4129));
                lineTypeRecord.setLineType(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
                children.addElement(lineTypeRecord);

                LineFormatRecord lineFormatRecord = (LineFormatRecord)(rfactory.createRecord((short) 4103));
                lineFormatRecord.setColor(new RgbColor(0,0,0));
                lineFormatRecord.setIndex(77);
                lineFormatRecord.setAutoColor(true);
                lineFormatRecord.setWeight(ChartLine.LineWeight.Hair);

                children.addElement(lineFormatRecord);

                AreaPatternRecord areaPatternRecord = (AreaPatternRecord)(rfactory.createRecord((short) 4106));
                areaPatternRecord.setPattern(Pattern.Solid);
                areaPatternRecord.setForeground(new RgbColor(255,255,255));
                areaPatternRecord.setBackgroundIndex(78);
                areaPatternRecord.setBackground(new RgbColor(0,0,0));
                areaPatternRecord.setForegroundIndex(77);

                children.addElement(areaPatternRecord);
            }
            // The closing record stays last, and setFrame inserts just before the last child.
            children.addElement(rfactory.createRecord((short) 4148));

            ElementIterator it = new ElementIterator(children);
            BiffWorkbookParser eb = new BiffWorkbookParser(it);
            ElementValueAxis va = eb.parseValueAxis();
            return va;
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Unable to create default ValueAxis element.", e);
        }
    }

    /**
     * Puts a 4106 placeholder back into the frame slot, when one was tracked, so getFrame2 can
     * refill it, and removes the wall-or-floor line.
     */
    public void clearFrame()
    {
        if(frameRecord != null)
        {
            // The slot keeps an empty placeholder, so getFrame2 can fill it again.
            frameRecord = new PlaceholderElement((short) 4106);
            setChildAt(frameRecord, frameIndex);
        }
        axisLines.removeLine(ChartLineTypeRecord.LineType.WALL_OR_FLOOR_LINE);
    }

    /**
     * Removes the gel frame child if present; the other children stay.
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
     * Runs the record cleaner on every call, then empties each tracked ElementUnknown while
     * leaving the elements themselves as children.
     */
    public void removeUnknowns()
    {
        try
        {
            accept(new ElementRecordCleaner());
        }
        catch(IOException e)
        {
            throw new ExcelWriterException("Failed removing unknowns from Axis", e);
        }

        if(unknownList().size() > 0)
        {
            Iterator it = unknownList().iterator();
            while(it.hasNext())
            {
                ((ElementUnknown)it.next()).removeAllChildren();
            }
        }
    }

    public ElementGelFrame getFrame()
    {
        return gelFrame;
    }

    /**
     * Inserts the frame just before the current last child, which in createDefault's layout is the
     * closing 4148 record.
     */
    public void setFrame(ElementGelFrame frame)
    {
        gelFrame = frame;
        insertChild(frame, getChildCount()-1);
    }
}
