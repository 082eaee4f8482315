/*
 * Wraps the records of one chart line, keeping references to its lines record (4124) and line
 * format record (4103) so that getLines and getLineFormat can read them; createDefault builds a
 * new line by parsing those two records.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * A series line on a chart.  Represents a chart line.
 */
class ElementChartLine extends Element
{
    private RecordHandlerElement linesElement  = null;
    private RecordHandlerElement formatElement = null;

    /**
     * Adds a new child element.
     * @param recordHandlerElement The child to add.
     */
    public void addChild(RecordHandlerElement recordHandlerElement)
    {
        // Every child is appended. A later record of the same type replaces the reference, while
        // the earlier record stays in the child list.
        switch(recordHandlerElement.getType())
        {
            case 4103: // line format record
                this.formatElement = recordHandlerElement;
                break;

            case 4124: // lines record
                linesElement = recordHandlerElement;
                break;

            default:
                break;
        }


        super.addChild(recordHandlerElement);
    }


    public LinesRecord.LineType getLines()
    {
        // This requires that a 4124 record was added; getLineFormat likewise requires a 4103
        // record.
        return ((LinesRecord)linesElement.getRecord()).getLines();
    }

    public LineFormatRecord getLineFormat()
    {
        return (LineFormatRecord)formatElement.getRecord();
    }

    public static ElementChartLine createDefault()
    {
        try
        {
            RecordFactory factory = StandardRecordFactory.getInstance();
            Vector children = new Vector();

            // The lines record goes first, because ElementChartLineCollection reads child 0 of
            // each line as its lines record.
            children.addElement(factory.createRecord((short)4124));
            LineFormatRecord formatRecord = (LineFormatRecord)factory.createRecord((short)4103);
            // The line format uses auto color and index 0x4f, the same index that addPie writes.
            formatRecord.setAutoColor(true);
            formatRecord.setIndex(0x4f);
            children.addElement(formatRecord);

            ElementIterator iterator = new ElementIterator(children);
            BiffWorkbookParser parser = new BiffWorkbookParser(iterator);
            return parser.parseChartLine();
        }
        catch(Exception e)
        {
            throw new ExcelWriterException("Unable to create default ChartLine element.", e);
        }
    }
}
