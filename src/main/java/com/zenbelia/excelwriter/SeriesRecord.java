/*
 * Holds a fixed 12-byte series record of six unsigned 16-bit fields: the category and value data
 * types, their counts, and the bubble-size type and count. readData and writeData handle them in
 * that order, with DataType converting between stored codes and named instances. dump renders the
 * fields as an XML element through XmlBuilder, and toString returns that rendering.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

class SeriesRecord extends BiffRecord
{
    private DataType categoryDataType = DataType.NUMERIC;
    private DataType valueDataType = DataType.NUMERIC;
    private int categoryCount = 0;
    private int valueCount = 0;
    private DataType bubbleSizeDataType = DataType.NUMERIC;
    private int bubbleValueCount = 0;

    public SeriesRecord(short recordCode, int recordSize, long streamOffset)
    {
        super(recordCode, recordSize, streamOffset);
    }

    /**
     * Six 2-byte fields give 12.
     */
    protected int defaultLength()
    {
        return 12;
    }

    protected void writeData() throws IOException
    {
        // Types are written by their code. An unknown code that was read comes back from
        // DataType.fromCode carrying that code, so it is written out again as it was read.
        super.buffer.writeUnsignedShort(this.categoryDataType.getCode());
        super.buffer.writeUnsignedShort(this.valueDataType.getCode());
        super.buffer.writeUnsignedShort(this.categoryCount);
        super.buffer.writeUnsignedShort(this.valueCount);
        super.buffer.writeUnsignedShort(this.bubbleSizeDataType.getCode());
        super.buffer.writeUnsignedShort(this.bubbleValueCount);
    }

    protected void readData() throws IOException
    {
        this.categoryDataType = DataType.fromCode(super.buffer.readUnsignedShort());
        this.valueDataType = DataType.fromCode(super.buffer.readUnsignedShort());
        this.categoryCount = super.buffer.readUnsignedShort();
        this.valueCount = super.buffer.readUnsignedShort();
        this.bubbleSizeDataType = DataType.fromCode(super.buffer.readUnsignedShort());
        this.bubbleValueCount = super.buffer.readUnsignedShort();
    }

    public int getBubbleValueCount()
    {
        return this.bubbleValueCount;
    }

    public void setBubbleValueCount(int bubbleValueCount)
    {
        this.bubbleValueCount = bubbleValueCount;
    }

    public int getCategoryCount()
    {
        return this.categoryCount;
    }

    public void setCategoryCount(int categoryCount)
    {
        this.categoryCount = categoryCount;
    }

    public DataType getBubbleSizeDataType()
    {
        return this.bubbleSizeDataType;
    }

    public void setBubbleSizeDataType(DataType bubbleSizeDataType)
    {
        this.bubbleSizeDataType = bubbleSizeDataType;
    }

    public DataType getCategoryDataType()
    {
        return this.categoryDataType;
    }

    public void setCategoryDataType(DataType categoryDataType)
    {
        this.categoryDataType = categoryDataType;
    }

    public DataType getValueDataType()
    {
        return this.valueDataType;
    }

    public void setValueDataType(DataType valueDataType)
    {
        this.valueDataType = valueDataType;
    }

    public int getValueCount()
    {
        return this.valueCount;
    }

    public void setValueCount(int valueCount)
    {
        this.valueCount = valueCount;
    }

    /**
     * startElement and endElement bracket six addChild calls, in the same order as the binary
     * layout, so the builder is left at the level it had before.
     */
    public void dump(XmlBuilder textDumper)
    {
        textDumper.startElement("RecordSERIES");
        textDumper.addChild("mDataTypeCategory", this.categoryDataType);
        textDumper.addChild("mDataTypeValue", this.valueDataType);
        textDumper.addChild("mCategoryCount", this.categoryCount);
        textDumper.addChild("mValueCount", this.valueCount);
        textDumper.addChild("mDataTypeBubbleSize", this.bubbleSizeDataType);
        textDumper.addChild("mBubbleValueCount", this.bubbleValueCount);
        textDumper.endElement();
    }

    public String toString()
    {
        // A fresh builder is used on each call, so the string holds only this record's element.
        XmlBuilder textDumper = new XmlBuilder();
        this.dump(textDumper);
        return textDumper.toString();
    }

    static class DataType
    {
        /**
         * Must be declared above the constants, because each constructor registers into it while
         * the class initializes in textual order.
         */
        private static final Hashtable byCode = new Hashtable();

        public static final DataType DATE           = new DataType("Date", 0);
        public static final DataType NUMERIC        = new DataType("Numeric", 1);
        public static final DataType SEQUENCE       = new DataType("Sequence", 2);
        public static final DataType TEXT           = new DataType("Text", 3);

        private String label = null;
        private int code = 0;

        private DataType(String label, int code)
        {
            this.label = label;
            this.code = code;
            byCode.put(new Integer(this.code), this);
        }

        public String getLabel()
        {
            return this.label;
        }

        public int getCode()
        {
            return this.code;
        }

        /**
         * Lookups box the int as an Integer to match the keys the constructor stored. A code with
         * no constant gets a new "Unknown" instance, which the constructor registers, so a repeat
         * lookup of that code returns the same object.
         */
        public static DataType fromCode(int code)
        {
            DataType result = (DataType) byCode.get(new Integer(code));
            if (result == null)
            {
                result = new DataType("Unknown", code);
            }
            return result;
        }

        public String toString()
        {
            StringBuffer result = new StringBuffer();
            result.append("RecordSERIES.DataType");
            result.append(":");
            result.append(this.label);
            result.append(":");
            result.append(this.code);
            return result.toString();
        }
    }
}
