/*
 * Builds and gives access to a chart frame made of a fixed record sequence: frame options, begin,
 * line format, area pattern and end. The accessors read these by child position (0, 1, 2, 3 and
 * last), so the sequence must stay in that order. An optional gel frame is tracked separately and
 * can be added or removed. The sequence is built either by initDefaults on an empty element or by
 * parsing it from a record list in createDefault.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Frame class holds border information and style information. Clients can
 * add a GelFrame if necessary.
 */
class ElementFrame extends Element implements FrameOwner
{
    private ElementGelFrame gelFrame = null;
    
    /**
     * Appends the five records in the order the positional accessors expect. Calling it on a
     * non-empty frame shifts those positions.
     */
    public void initDefaults(boolean isManualPlotArea)
    {
        DataLabelFormatRecord border = (DataLabelFormatRecord) BiffRecord.create((short)0x1032);
        border.setBit2(true);
        border.setBit1(true);
        addChild(new RecordHandlerElement(border));
        addChild(new RecordHandlerElement((EmptyRecord2) BiffRecord.create((short)0x1033)));
        LineFormatRecord line = (LineFormatRecord) BiffRecord.create((short)0x1007);
        line.setColor(new RgbColor(0,0,0));
        line.setIndex(0x4d);
        line.setStyle(ChartLine.LineStyle.None);
        line.setAutoColor(true);
        addChild(new RecordHandlerElement(line));
        AreaPatternRecord area = (AreaPatternRecord) BiffRecord.create((short)0x100a);
        area.setForeground(new RgbColor(255,255,255));
        area.setBackgroundIndex(0x4e);
        area.setBackground(new RgbColor(0,0,0));
        area.setForegroundIndex(0x4d);
        
        // A manual plot area gets no automatic fill and no pattern. Otherwise the area is an
        // automatic solid fill.
        if (isManualPlotArea)
        {
            area.setAutoFill(false);
            area.setPattern(Pattern.None);
        }
        else
        {
            area.setAutoFill(true);
            area.setPattern(Pattern.Solid);
        }
        
        addChild(new RecordHandlerElement(area));
        addChild(new RecordHandlerElement((PaddingRecord) BiffRecord.create((short)0x1034)));
    }
    public AreaPatternRecord getArea()
    {
        // This relies on the area record being the fourth child. A gel frame inserted with
        // setFrame goes before the last child, so this position does not change.
        RecordHandlerElement rhe = (RecordHandlerElement)this.getChild(3);
        return (AreaPatternRecord) rhe.getRecord();
    }
    public LineFormatRecord getLine()
    {
        RecordHandlerElement rhe = (RecordHandlerElement)this.getChild(2);
        return (LineFormatRecord) rhe.getRecord();
    }
    public DataLabelFormatRecord getFrameRecord()
    {
        RecordHandlerElement rhe = (RecordHandlerElement)getChild(0);
        return (DataLabelFormatRecord) rhe.getRecord();
    }
    public BiffRecord getBeginRecord()
    {
        return ((RecordHandlerElement) getChild(1)).getRecord();
    }
    public BiffRecord getEndRecord()
    {
        // The end record is found as the last child. This holds after setFrame, but not after
        // addChild appends a gel frame at the end.
        return ((RecordHandlerElement) getChild(getChildCount() - 1)).getRecord();
    }
    public void addChild(RecordHandlerElement each)
    {
        super.addChild(each);
    }
    /**
     * Appends the gel frame after any existing children, unlike setFrame, which inserts it before
     * the end record.
     */
    public void addChild(ElementGelFrame gelFrame)
    {
        this.gelFrame = gelFrame;
        super.addChild(gelFrame);
    }
    public static ElementFrame createDefault() 
    {
        try 
        {
            // The records are built in sequence and run through the workbook parser, so the result
            // has the same structure as a frame read from a stream.
            RecordFactory rs = StandardRecordFactory.getInstance();
            
            Vector bits = new Vector();
            
            // read options
            DataLabelFormatRecord labels = (DataLabelFormatRecord)rs.createRecord((short)0x1032);
            labels.setBit2(true);
            bits.addElement(labels);
            
            // begin block
            bits.addElement(rs.createRecord((short)0x1033));
            
            // line properties
            LineFormatRecord line = (LineFormatRecord)rs.createRecord((short)0x1007);
            line.setAutoColor(true);
            line.setWeight(ChartLine.LineWeight.Hair);
            line.setIndex(77);
            bits.addElement(line);
            
            // area properties
            AreaPatternRecord area = (AreaPatternRecord) rs.createRecord((short) 0x100a);
            area.setAutoFill(true); 
            area.setBackground(new RgbColor(0, 0, 0));
            area.setForegroundIndex(77);
            area.setForeground(new RgbColor(255,255,255));
            area.setBackgroundIndex(78);
            bits.addElement(area);
            
            // end of section 
            bits.addElement(rs.createRecord((short)0x1034));
            
            // create an iterator 
            ElementIterator it = new ElementIterator(bits);
            BiffWorkbookParser giveMeYourFolk = new BiffWorkbookParser(it);
            
            return giveMeYourFolk.parseFrame();
        }
        catch (Exception oink)
        {
            // Any failure in building or parsing is wrapped, so callers only see
            // ExcelWriterException.
            throw new ExcelWriterException("Unable to create default Frame element.",oink);
        }
    }

    /**
     * cleans off the Gel Frame from the frame.
     */
    public void clear()
    {
        // Removes the gel frame child and forgets it. If no gel frame was set, this does nothing.
        if (gelFrame != null)
        {
            this.removeChild(gelFrame);
            gelFrame = null;
        }
    }

    /**
     * Retrieve a gel frame if it exists. 
     */
    public ElementGelFrame getFrame()
    {
        return gelFrame;    
    }
    
    public void setFrame(ElementGelFrame gelFrame)
    {
        this.gelFrame = gelFrame;
        // Inserting before the last child keeps the end record last. It assumes the frame already
        // holds its records, because an empty frame would give a position of -1.
        insertChild( gelFrame, getChildCount()-1);
    }

	
}
