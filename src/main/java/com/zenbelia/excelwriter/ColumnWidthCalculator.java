package com.zenbelia.excelwriter;

import java.util.StringTokenizer;

/**
 * Calculates the width of a cell
 */
class ColumnWidthCalculator extends TextMeasurer2
{
    private double maxColumnWidth;

    /**
     * Create a cell text measurer
     *
     * @param newMaxSize       Maximum size of text
     * @param metrics          Context for measuring text
     */
    public ColumnWidthCalculator(double newMaxSize, FontMetrics2 metrics)
    {
        super(metrics);
        maxColumnWidth = newMaxSize;
    }

    /**
     * Calculate the space required for a cell, based on its text formatting.
     *
     * @param cell         Input cell
     * @param existingSize Space available to the cell; divided by the line height to
     *                     get the number of lines that fit
     * @return             Size required by this cell, or -1 for blank cells
     */
    public double calculateWidth(CellModel cell, double existingSize)
    {
        double newSize = 0;   // new width needed for this cell

        // get cell's format
        CellFormat2 cellFmt = cell.getStyle();

        // get cell content, format it for measurement
        Cell.CellValueType cellContentType = cell.getValueType();
        if (cellContentType == Cell.CellValueType.Text)
        {
            // text cells are measured as they are
            String cellText = (String) cell.getValue();
            newSize = measureText(cellText, cellFmt.getFont(), existingSize,
                                 cellFmt.isWrapText());
        }
        else
        {
            // format the value with the cell's format string
            Object obj = cell.getValue();
            if (obj != null)
            {
                String str = CellValueFormatter.formatValue(obj, cellContentType, cellFmt.getFormatString());
                newSize = measureText(str, cellFmt.getFont(), existingSize,
                                     cellFmt.isWrapText());
            }
            else
            {
                // Automatically handle blank cells
            	newSize = -1;
            }
        }

        return newSize;
    }
    
    /**
     * Measure a string decorated by a font and in an area of a given width
     *
     * @param text        String to be measured
     * @param font        Font for the text
     * @param columnWidth Area of text
     * @param wrapText    Wrap-text flag of the cell format; when set, the text is measured as
     *                    wrapped lines
     *
     * @return Maximum number of columns required by given text
     */
    private double measureText(String text, CellFont font, double columnWidth,
                                  boolean wrapText)
        
    {
       double returnVal = -1;
        if (text.length() == 0)
        {
            return returnVal;
        }

        FontMetrics2 fontMetrics = getContext();

        // apply font and get padding
        double padding = applyFont(font);

        // unwrapped text: width of the whole text plus padding
        if (!wrapText)
        {
          returnVal = (getTextWidth(text) + padding + 1) / fontMetrics.getAscent();
          returnVal = Math.min(returnVal, 255);
          return returnVal;     
        }
        
        // number of lines that fit, based on the number of font points
        int maxLineCount = (int)(columnWidth / (font.getFontSize() * CHAR_WIDTH_FACTOR));

        String origFmt = text;

        // count number of vertical lines in text
        StringTokenizer pieces = new StringTokenizer(text, "\n");

        // previous trial width while searching for a wrapping width
        double lastWidth = -1;
        
        // current trial width
        double workingWidth = 0;

        LineWidth[] segments = null;
        
        // if already wrapped, use single quantity; else
        if (pieces.countTokens() == maxLineCount)
        {
            // loop thru each segment to find longest segment
            while (pieces.hasMoreTokens())
            {
                String tmp = pieces.nextToken();

                // find total text width
                returnVal = Math.max(returnVal, getTextWidth(tmp));
            }
        }
        else
        {

          // text without line breaks: its padded width is scaled by 1.0575
          if (pieces.countTokens() == 1)
          {
            double w = getTextWidth(origFmt);
            double w2 = w + padding  + 10;
            
            w2 = w2 * 1.0575;
            
            segments = new LineWidth[pieces.countTokens()];
            segments[0] = new LineWidth(origFmt, w2);  
            
            returnVal = -1;        
          }
  
          else
          {        
            int cnt = 0;
            segments = new LineWidth[pieces.countTokens()];
            
            // loop thru each segment and find total text and longest segment
            while (pieces.hasMoreTokens())
            {
                String tmp = pieces.nextToken();
   
                // find total text width
                double w = getTextWidth(tmp);
                
                w = w + padding * font.getFontSize() / 10;
                
                // save the segment for the time being
                segments[cnt] = new LineWidth(tmp, w);    
                cnt++;
   
                // find widest segment
                returnVal = Math.max(returnVal, w);
            }
          
  
            // if the widest segment is too wide, look for a segment width at
            // which the text wraps into the available number of lines
            if (returnVal > maxColumnWidth)
            {
                // sort segments by increasing width
                LineWidth.sortByWidth(segments);

                for (int i = 0; i < segments.length; i++)
                {
                    // if the current width is not the same as the last width
                    if (workingWidth != lastWidth)
                    {
                        // save the last width so we can walk thru all segments
                        lastWidth = workingWidth;

                        // if trial size is greater than 255, set to 255 as max
                        workingWidth = Math.min(segments[i].getWidth(), MAX_CHARACTER_WIDTH
                                                * fontMetrics.getAscent());

                        // determine number of lines in this segment using new width
                        int lineCnt = countWrappedLines(segments, workingWidth
                                                            / fontMetrics.getAscent());

                        // if line count equals font-adjusted max line count
                        // then the we found the max number of vertical lines without
                        // increasing text
                        if (lineCnt == maxLineCount)
                        {
                            returnVal = workingWidth + PADDING;

                            break;
                        }

                        // stop once fewer lines than allowed are needed
                        else if (lineCnt < maxLineCount)
                        {
                            break;
                        }
                    }
                }
            }
          }
        }

        // did not find wrapping size
        if (returnVal == -1)
        {
            double maxWidth = MAX_CHARACTER_WIDTH * fontMetrics.getAscent();
            double paddedWidth;

            // then try every width possible
            for (double trialWidth = lastWidth; trialWidth <= maxWidth; trialWidth = paddedWidth + fontMetrics.getAscent())
            {                  
                paddedWidth = trialWidth + padding * font.getFontSize() / 10;
                // count vertical lines
                int lineCnt = countWrappedLines(segments, paddedWidth
                                                    / fontMetrics.getAscent());

                // if line count is <= font-adjusted max line count
                // then the we found the max number of vertical lines without
                // increasing text
                if (lineCnt <= maxLineCount)
                {
                    returnVal = paddedWidth + PADDING;
                    break;
                }
            }
        }

        returnVal = returnVal / fontMetrics.getAscent();

        return Math.min(returnVal, MAX_CHARACTER_WIDTH);
    }
}
