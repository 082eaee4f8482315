package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Creates a default DropBar. Note that the Gel
 * frame needs to be manually set. 
 */
class ElementDropBar extends Element implements FrameOwner
{

    private ElementGelFrame gelFrame = null;
    private RecordHandlerElement lineRecord;
    private RecordHandlerElement areaRecord;

    
    /**
     * Adds a record to the current dropbar object.
     * 
     * @param each the record to be placed into this element
     */
    public void addChild(RecordHandlerElement each)
    {
        // A null record is ignored and never added.
        if (each == null) return;
        
        switch (each.getRecordType())
        {
            // Line and area records are remembered for the getters and are still added as ordinary
            // children.
            case 0x1007: // LineFormatRecord
                lineRecord = each;
                break;
                
            case 0x100a: // AreaPatternRecord
                areaRecord = each;
                break;
        }

        super.addChild(each);
    }
    
    /**
     * Adds the GelFrame to this element.
     */
    public void addChild(ElementGelFrame frame)
    {
        gelFrame = frame;
        super.addChild(frame);
    }
    
    /**
     * Creates a default ElementDropBar 
     * 
     * @param black
     *      selects which of the two default fill color settings is used.
     */
    public static ElementDropBar createDefault(boolean black)
    {
        try
        {
            RecordFactory rs = StandardRecordFactory.getInstance();
            
            // The records are put in parse order: options, begin, line, area, end. The parser
            // builds the element from them.
            Vector bits = new Vector();
            
            // read options
            ValueOffsetRecord options = (ValueOffsetRecord) rs.createRecord((short)0x103d);
            options.setOffset(100);
            bits.addElement(options);
            
            // begin block
            bits.addElement(rs.createRecord((short)0x1033));
            
            // line properties
            LineFormatRecord line = (LineFormatRecord)rs.createRecord((short)0x1007);
            line.setWeight(ChartLine.LineWeight.Hair);
            line.setAutoColor(true);
            line.setIndex(15);
            bits.addElement(line);
            
            // area properties
            AreaPatternRecord area = (AreaPatternRecord) rs.createRecord((short) 0x100a);
            area.setPattern(Pattern.Solid);
            area.setAutoFill(true);
            if (black)
            {
                area.setForeground(new RgbColor(255,255,255));
                // The two index pairs are swapped between the two settings, and each setting also
                // sets a different RGB color.
                area.setBackgroundIndex(0x9);
                area.setForegroundIndex(0x8);
            }
            else
            {
                area.setBackground( new RgbColor(255, 255, 255));
                area.setBackgroundIndex(0x8);
                area.setForegroundIndex(0x9);
            }
            bits.addElement(area);
            
            // end of section 
            bits.addElement(rs.createRecord((short)0x1034));
            
            // create an iterator 
            ElementIterator it = new ElementIterator(bits);
            BiffWorkbookParser giveMeYourFolk = new BiffWorkbookParser(it);
            return giveMeYourFolk.parseDropBar();
        }
        catch (Exception oink)
        {
            throw new ExcelWriterException("Unable to create default DropBar element.",oink);
        }
    }
    
    /**
     * Retrieve an area.
     */
    public AreaPatternRecord getArea()
    {
        // Throws NullPointerException if no 0x100a record was added.
        return (AreaPatternRecord)areaRecord.getRecord();
    }
    
    /**
     * Retrieve a line.
     */
    public LineFormatRecord getLine()
    {
        return (LineFormatRecord)lineRecord.getRecord();
    }
    
    /**
     * The options record is assumed to be the first child, as in createDefault.
     */
    public ValueOffsetRecord getOptions()
    {
        return (ValueOffsetRecord)((RecordHandlerElement)getChild(0)).getRecord();
    }
    
    /**
     * cleans off the GelFrame from the dropbar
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
     * Retrieve a GELFrame. 
     */
    public ElementGelFrame getFrame()
    {
        return gelFrame;
    }
    
    public void setFrame(ElementGelFrame frame)
    {
        gelFrame = frame;
        // The frame goes just before the last child, which is the end record, so it stays inside
        // the block.
        insertChild(frame, getChildCount() - 1);  // put frame before end 
    }
}
