/*
 * Numbers the number-format records of a workbook and looks them up by format index or by format
 * string. A static table supplies the built-in formats below 50, and child records hold the custom
 * ones. positionByIndex maps a format index to a child position and is filled only by reindex and
 * createFormat. formatsByString lets getOrCreate reuse an existing format rather than add a
 * duplicate. maxIndex tracks the highest index in use, so new formats get the next free number.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * ElementFormats handles the responsibility of handling Format elements,
 * and giving arbitrary indexing to them.
 */
class ElementFormats extends IndexedElement
{
    /**
     * This table is static, so built-ins and any "Undocumented" entries that getFormat adds to it
     * are shared by every instance.
     */
    private static Hashtable builtInFormats = new Hashtable();
    private int maxIndex = 0;
    private Hashtable formatsByString = new Hashtable();
    private Hashtable positionByIndex = new Hashtable();
 
    /**
     * The built-in strings are seeded first, so getOrCreate finds a string such as "General"
     * without creating a custom record.
     */
    public ElementFormats(RecordHeader rh)
    {
        Enumeration els = builtInFormats.elements();
        while (els.hasMoreElements())
        {
            ElementIndexedRecord eir = (ElementIndexedRecord)els.nextElement();
            SizedStringRecord format = (SizedStringRecord) eir.getRecord();
            formatsByString.put(format.getText(),eir);
        }
        addRecord(rh);
    }
    
    /**
     * Each record's stored count becomes its index, and position counts children from zero. For
     * example, children with counts 164 and 165 map 164 to 0 and 165 to 1, and leave maxIndex at
     * 165.
     */
    public void reindex()
    {
        Iterator formatsIterator = childIterator();
        int position = 0;

        while (formatsIterator.hasNext())
        {
            ElementIndexedRecord eir = (ElementIndexedRecord)formatsIterator.next(); 

            int count = ((SizedStringRecord)eir.getRecord()).getCount();

            eir.setIndex(count);
            positionByIndex.put( new Integer( count), new Integer(position++));
            formatsByString.put( ((SizedStringRecord) eir.getRecord()).getText(), eir);
            maxIndex = Math.max(count, maxIndex);
        }
    }
    
    /**
     * The size taken before adding is the position where the newly added record is read back.
     * Records added here are marked to be retained, unlike those from createFormat.
     */
    public int addRecord(RecordHeader rh)
    {
        int count = getCount();
        int i =  super.addRecord(rh);
        ElementIndexedRecord format = (ElementIndexedRecord) getChildren().get(count);
        format.setMustBeRetained(true);
        return i;
    }

    /**
     * Create a new Format.
     */
    public ElementIndexedRecord createFormat(String formatString)
    {
        SizedStringRecord ssr = (SizedStringRecord) BiffRecord.create( (short)0x41e);
        ssr.setText(formatString);
        ElementIndexedRecord eir = new ElementIndexedRecord(ssr); 
        // The position is taken before addChild, so it is the index of the new child in the list.
        int actualPosition = getCount();
        
        addChild(eir);
        // New formats are numbered past every format index in use, and past the built-ins.
        int index = ensureMinimum() + 1;
        // Example: with maxIndex at 0, ensureMinimum raises it to 50, so the first new format gets
        // 51 and the next gets 52.
        maxIndex = index;
        eir.setIndex(index);
       
        // save index by position
        positionByIndex.put( new Integer(index), new Integer(actualPosition));
       
        // save in the table
        formatsByString.put( ((SizedStringRecord)eir.getRecord()).getText(), eir);
        // The record stores the same number as the element index, so a later reindex gives it the
        // same index again.
        ssr.setCount(index);
        eir.setMustBeRetained(false);
        
        return eir;
    }

    /**
     * ensureMinimum may raise maxIndex to 50 as a side effect. For example, 3 children with no
     * custom index above 50 give 3 + 50 = 53.
     */
    protected int getCapacity()
    {
        // return the size of this stream, plus the amount of space
        // needed to space the built-ins.
        return getChildren().size() + this.ensureMinimum();        
    }
    
    protected int getCount()
    {
        return getChildren().size();
    }

    /**
     * Keeps indexes below 50 reserved for built-ins.
     */
    private int ensureMinimum()
    {
        if (maxIndex < 50) maxIndex = 50;
        return maxIndex;
    }

    /**
     * Retrieve the format at the given index.
     */
    public ElementIndexedRecord getFormat(int count)
    {
        // Below 50 a missing built-in is created as "Undocumented", cached and returned.
        if (count < 50)
        {
            if (builtInFormats.containsKey( new Integer(count)))
                return (ElementIndexedRecord)builtInFormats.get(new Integer(count));
            else
            {
                builtInFormats.put( new Integer(count), createBuiltIn("Undocumented",count));
                return (ElementIndexedRecord)builtInFormats.get(new Integer(count));
            }
        }
        
        // Indexes of 50 or more never look at built-ins and need an entry made by reindex or
        // createFormat.
        return (ElementIndexedRecord)getChildren().get(getPosition(count));
    }
    
    protected int getPosition( int count)
    {
        Integer lookfor = new Integer(count);
        if (positionByIndex.containsKey(lookfor))
        {
            return ((Integer)positionByIndex.get(lookfor)).intValue();
        }
        else
        {
            // This is raised for an index that reindex or createFormat never recorded, including
            // records added only through addRecord.
            throw new ExcelWriterException("The Format at the specified index does not exist.");
        }
    }
    
    /**
     * The record's count and the element's index are set to the same number.
     */
    private static ElementIndexedRecord createBuiltIn(final String allowedFormat, int count)
    {
        // built-in formats.
        Object f = BiffRecord.create( (short)0x41e);
        SizedStringRecord ssr = (SizedStringRecord)f;
        ssr.setCount(count);
        ssr.setText(allowedFormat);
        ElementIndexedRecord ser = new ElementIndexedRecord(ssr);
        ser.setIndex(count);
        return ser;        
    }
    
    /**
     * Only 0x00 to 0x14 and 0x25 to 0x31 are predefined. Any other index below 50 is filled in
     * later by getFormat.
     */
    static 
    {
       builtInFormats.put(new Integer(0x00), createBuiltIn("General",0x00));
       builtInFormats.put(new Integer(0x01), createBuiltIn("0",0x01));
       builtInFormats.put(new Integer(0x02), createBuiltIn("0.00",0x02));
       builtInFormats.put(new Integer(0x03), createBuiltIn("#,##0",0x03));
       builtInFormats.put(new Integer(0x04), createBuiltIn("#,##0.00",0x04));
       builtInFormats.put(new Integer(0x05), createBuiltIn("($#,##0_);[Red]($#,##0)",0x05));
       builtInFormats.put(new Integer(0x06), createBuiltIn("($#,##0_);($#,##0)",0x06));
       builtInFormats.put(new Integer(0x07), createBuiltIn("($#,##0.00_);($#,##0.00)",0x07));
       builtInFormats.put(new Integer(0x08), createBuiltIn("($#,##0.00_);[Red]($#,##0.00)",0x08));
       builtInFormats.put(new Integer(0x09), createBuiltIn("0%",0x09));
       builtInFormats.put(new Integer(0x0a), createBuiltIn("0.00%",0x0a));
       builtInFormats.put(new Integer(0x0b), createBuiltIn("0.00E+00",0x0b));
       builtInFormats.put(new Integer(0x0c), createBuiltIn("# ?/?",0x0c));
       builtInFormats.put(new Integer(0x0d), createBuiltIn("# ??/??",0x0d));
       builtInFormats.put(new Integer(0x0e), createBuiltIn("m/d/yy",0x0e));
       builtInFormats.put(new Integer(0x0f), createBuiltIn("d-mmm-yy",0x0f));
       builtInFormats.put(new Integer(0x10), createBuiltIn("d-mmm",0x10));
       builtInFormats.put(new Integer(0x11), createBuiltIn("mmm-yy",0x11));
       builtInFormats.put(new Integer(0x12), createBuiltIn("h:mm AM/PM",0x12));
       builtInFormats.put(new Integer(0x13), createBuiltIn("h:mm:ss AM/PM",0x13));
       builtInFormats.put(new Integer(0x14), createBuiltIn("h:mm",0x14));
       builtInFormats.put(new Integer(0x25), createBuiltIn("(#,##0_);(#,##0)",0x25));
       builtInFormats.put(new Integer(0x26), createBuiltIn("(#,##0_);[Red](#,##0)",0x26));
       builtInFormats.put(new Integer(0x27), createBuiltIn("(#,##0.00_);(#,##0.00)",0x27));
       builtInFormats.put(new Integer(0x28), createBuiltIn("(#,##0.00_);[Red](#,##0.00)",0x28));
       builtInFormats.put(new Integer(0x29), createBuiltIn("(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)",0x29));
       builtInFormats.put(new Integer(0x2a), createBuiltIn("_($* #,##0_);_($* (#,##0);_(* \"-\"_);_(@_)",0x2a));
       builtInFormats.put(new Integer(0x2b), createBuiltIn("_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)",0x2b));
       builtInFormats.put(new Integer(0x2c), createBuiltIn("_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)",0x2c));
       builtInFormats.put(new Integer(0x2d), createBuiltIn("mm:ss",0x2d));
       builtInFormats.put(new Integer(0x2e), createBuiltIn("[h]:mm:ss",0x2e));
       builtInFormats.put(new Integer(0x2f), createBuiltIn("mm:ss.0",0x2f));
       builtInFormats.put(new Integer(0x30), createBuiltIn("##0.0E+0",0x30));
       builtInFormats.put(new Integer(0x31), createBuiltIn("@",0x31));
    }
    
    public String getFormatString(int index)
    {
        return ((SizedStringRecord)getFormat(index).getRecord()).getText();
    }
    
    /**
     * Matching is on the exact string. A miss always creates a new custom format with the next
     * index.
     */
    public ElementIndexedRecord getOrCreate(String fmtString)
    {
        // look to see whether the format already exists. 
        if (this.formatsByString.containsKey(fmtString))
            return (ElementIndexedRecord) formatsByString.get(fmtString);
        else
            return createFormat(fmtString);
    }
}
