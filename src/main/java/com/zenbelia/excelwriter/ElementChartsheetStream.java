package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The substream of a chart, on its own chart sheet or embedded in a worksheet drawing: BOF,
 * page setup, font bases, protection, drawing, UNITS, the CHART block, DIMENSIONS, the series
 * indexes, the chart sheet's window records and EOF.
 */
class ElementChartsheetStream extends ElementSheet implements ScannableElement
{
    /** BOF of a chart substream: BIFF8, type 0x20, build and history fields as Excel writes. */
    private static final byte[] CHART_BOF = {
        0x00, 0x06, 0x20, 0x00, (byte) 0xBB, 0x0D, (byte) 0xCC, 0x07,
        (byte) 0xC1, (byte) 0x80, 0x00, 0x00, 0x06, 0x03, 0x00, 0x00};

    /**
     * Set by addChild; getTextCollection needs it, so it must be set first.
     */
    private ElementChart chart = null;

    public void addChild(ElementChart chart)
    {
        this.chart = chart;
        super.addChild(chart);
    }

    public ElementChart getChart()
    {
        return chart;
    }

    /**
     * An embedded chart stands in its shape's client data as a placeholder after the OBJ record.
     */
    public TokenSource createScanner()
    {
        return new SingleValueScanner(new Placeholder(this));
    }

    /**
     * The chart stream as a drawing placeholder: its size and bytes are those of the whole
     * substream, BOF to EOF.
     */
    static class Placeholder extends Element implements DrawingElement2
    {
        private final ElementChartsheetStream stream;

        Placeholder(ElementChartsheetStream stream)
        {
            this.stream = stream;
            addChild(stream);
        }

        public ElementChartsheetStream getStream()
        {
            return stream;
        }

        public int getSize() throws IOException
        {
            // The size comes from walking the whole substream each time, so it grows with every
            // record added.
            SizeCounter counter = new SizeCounter();
            stream.accept(counter);
            return (int) counter.getTotal();
        }

        public void writeTo(java.io.OutputStream out) throws IOException
        {
            // Writes the same records the counter walks, so the bytes written match getSize.
            stream.accept(new RecordWriter(out));
        }

        public void dump(XmlBuilder d)
        {
            stream.writeTo(d);
        }
    }

    public ElementTextCollection getTextCollection()
    {
        return chart.getTextCollection();
    }

    /**
     * Puts the record in place of the child of the same type, or before EOF when there is none.
     */
    public void setRecord(RecordHandlerElement record)
    {
        // Only the first child of that type is replaced.
        int index = indexOfType(record.getRecordType());
        if (index != -1)
        {
            removeChildAt(index);
            insertChild(record, index);
        }
        else
        {
            // Type 10 is EOF, so a new record goes just before it; EOF stays last.
            insertChild(record, indexOfType((short) 10));
        }
    }

    /**
     * Drops the window records only a chart sheet has (WINDOW2 and SCL), as the chart moves onto
     * a worksheet.
     */
    public void removeRedundantRecords()
    {
        int index;
        // 574 is WINDOW2 and 160 is SCL; each loop removes every direct copy.
        while ((index = indexOfType((short) 574)) != -1)
            removeChildAt(index);
        while ((index = indexOfType((short) 160)) != -1)
            removeChildAt(index);
    }

    private int indexOfType(short type)
    {
        // Only direct children are searched, so the SCL inside the CHART block is never removed.
        for (int i = 0; i < getChildCount(); i++)
        {
            Element child = getChild(i);
            if (child instanceof RecordHandlerElement && ((RecordHandlerElement) child).getRecordType() == type)
                return i;
        }
        return -1;
    }

    /**
     * Builds the stream of a new, empty chart: no chart groups and no series yet; the chart type
     * is set on it afterwards. A chart sheet also gets its window record.
     */
    public static ElementChartsheetStream create(boolean chartSheet)
    {
        try
        {
            ElementChartsheetStream result = new ElementChartsheetStream();

            // 2057 is BOF, built from the fixed bytes above rather than from record defaults.
            result.addChild(new RecordHandlerElement(fromBytes((short) 2057, CHART_BOF)));

            ElementPageSetup pageSetup = new ElementPageSetup();
            pageSetup.addChild(RecordHandlerElement.create((short) 20));
            pageSetup.addChild(RecordHandlerElement.create((short) 21));
            pageSetup.addChild(RecordHandlerElement.create((short) 131));
            pageSetup.addChild(RecordHandlerElement.create((short) 132));
            pageSetup.addChild(new PlaceholderElement((short) 38));
            pageSetup.addChild(new PlaceholderElement((short) 39));
            pageSetup.addChild(new PlaceholderElement((short) 40));
            pageSetup.addChild(new PlaceholderElement((short) 41));
            pageSetup.addChild(RecordHandlerElement.create((short) 161));
            result.addChild(pageSetup);

            result.addChild(new ElementFontBasis());
            // UNITS, with two zero bytes of content.
            result.addChild(new RecordHandlerElement(fromBytes((short) 4097, new byte[2])));
            result.addChild(createChart());
            // 512 is DIMENSIONS; it follows the CHART block.
            result.addChild(RecordHandlerElement.create((short) 512));

            ElementSeriesIndexCollection indexes = new ElementSeriesIndexCollection();
            // One series index per source type, in the order labels, values, other.
            SourceTypeRecord.SourceType[] types = {SourceTypeRecord.SourceType.labels,
                SourceTypeRecord.SourceType.values, SourceTypeRecord.SourceType.other};
            for (int i = 0; i < types.length; i++)
            {
                SourceTypeRecord index = (SourceTypeRecord) BiffRecord.create((short) 4197);
                index.setSourceType(types[i]);
                ElementSeriesIndex seriesIndex = new ElementSeriesIndex();
                seriesIndex.addChild(new RecordHandlerElement(index));
                indexes.addChild(seriesIndex);
            }
            result.addChild(indexes);

            if (chartSheet)
            {
                // Only a chart sheet carries WINDOW2, with one flag bit set and a count of 1.
                FlagsRecord window = (FlagsRecord) BiffRecord.create((short) 574);
                window.setFlagBit2((short) 1);
                window.setCount(1);
                result.addChild(new RecordHandlerElement(window));
            }

            // Must be added last: setRecord inserts new records just before it.
            result.addChild(RecordHandlerElement.create((short) 10));
            return result;
        }
        catch (Exception e)
        {
            // Any failure while building the defaults, checked or not, comes out as
            // ExcelWriterException.
            throw new ExcelWriterException("Unable to create default chart stream.", e);
        }
    }

    /**
     * The CHART block: chart record, BEGIN, the chart area (SCL, PLOTGROWTH and a default frame),
     * no series, SHTPROPS, AXESUSED with no axis group yet, END.
     */
    private static ElementChart createChart() throws Exception
    {
        Vector records = new Vector();
        records.addElement(BiffRecord.create((short) 4098));
        records.addElement(BiffRecord.create((short) 4147));
        // SCL content is two little-endian 16-bit values, each 1.
        records.addElement(fromBytes((short) 160, new byte[] {1, 0, 1, 0}));
        TwoLongRecord growth = (TwoLongRecord) BiffRecord.create((short) 4196);
        growth.setStartValue(0x10000);
        growth.setEndValue(0x10000);
        records.addElement(growth);
        AxisOptionsRecord properties = (AxisOptionsRecord) BiffRecord.create((short) 4164);
        properties.setBit2(true);
        properties.setBit8(true);
        records.addElement(properties);
        records.addElement(BiffRecord.create((short) 4166));
        records.addElement(BiffRecord.create((short) 4148));

        // Running the records through the parser gives the chart the same element structure as a
        // chart read from a file.
        ElementChart chart = new BiffWorkbookParser(new ElementIterator(records)).parseChart();
        // The default frame is added after parsing, inside the chart area.
        chart.getChartArea().addChild(ElementFrame.createDefault());
        return chart;
    }

    private static BiffRecord fromBytes(short sid, byte[] data) throws IOException
    {
        BiffRecord record = BiffRecord.create(sid);
        // Data first, then afterRead, in the same order as when a record is read.
        record.setData(data);
        record.afterRead();
        return record;
    }
}
