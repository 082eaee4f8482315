/*
 * Keeps the chart lines of a group and finds, creates or removes a line by its line type, which is
 * read from the first child of each line.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Holds a collection of ElementChartLine's. Represents a chart line collection.
 */
class ElementChartLineCollection extends Element
{
    /**
     * Set by findLine to the position of the match, and read by removeLine right after; when
     * nothing matches, it ends equal to the child count.
     */
    private int index;

    public void addChild(ElementChartLine chartLine)
    {
        super.addChild(chartLine);
    }
    
    /**
     * Returns the first line with a matching type. If none matches, create true appends a new
     * default line and returns it, while create false returns null.
     */
    public ElementChartLine findLine(LinesRecord.LineType lineType, boolean create)
    {
        ElementChartLine match = null;
        
        index = 0;
        Iterator childIterator = childIterator();
        while (childIterator.hasNext())
        {
            ElementChartLine line = (ElementChartLine)childIterator.next();
            // Child 0 must be the lines record, which createDefault guarantees by adding it first.
            RecordHandlerElement lineElem = (RecordHandlerElement)line.getChild(0);
            LinesRecord.LineType dropLineType = ((LinesRecord)lineElem.getRecord()).getLines();
            if (dropLineType == lineType)
                return line;
            else
                index++;
        }
    
        if (create)
            match = createLine(lineType);
    
        return match;
    }
    
    /**
     * Creates a default chart line of the given type and adds it to this
     * collection.
     * 
     * @return The new line
     */
    private ElementChartLine createLine(LinesRecord.LineType lineType)
    {
        ElementChartLine line = ElementChartLine.createDefault();    
        ((LinesRecord)((RecordHandlerElement)line.getChild(0)).getRecord()).setLines(lineType);
        addChild(line);
    
        return line;
    }

    public void removeLine(LinesRecord.LineType lineType)
    {
        ElementChartLine chartLine = findLine(lineType, false);
        if (chartLine != null)
            removeChildAt(index);
    }
}
