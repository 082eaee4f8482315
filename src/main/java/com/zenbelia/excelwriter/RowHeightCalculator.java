package com.zenbelia.excelwriter;

import java.util.StringTokenizer;

/**
 * Estimates row heights in points from cell text and font size; the factor field holds the
 * document DPI.
 */
class RowHeightCalculator
        extends TextMeasurer2
{
    private double factor;

    public RowHeightCalculator(double documentDpi, FontMetrics2 fontMetrics)
    {
        super(fontMetrics);
        this.factor = documentDpi;
    }

    public double calculateRowHeight(CellModel record, double columnWidth)
    {
        double ret = 0;

        CellFormat2 format = record.getStyle();

        CellFont font = format.getFont();

        if (record.getValueType() == Cell.CellValueType.Text
                && format.isWrapText())
        {
            // a text cell with wrap text should have a height of whatever it
            // takes to fit its contents

            ret = calculateTextHeight((String)record.getValue(), font, columnWidth);
        }
        else
        {
            // just return the height of the font
            ret += font.getFontSize() * 1.275;
        }

        return ret;
    }

    public double calculateTextHeight(String text, CellFont font, double columnWidth)
    {
        double ret = 0;

        // Cell padding, scaled from the character width of the font
        double padding = Math.max(1, applyFont(font) * font.getFontSize() / 10.0 / getContext().getAscent());

        // get width of text with extra margin, applying a pixel correction factor of 4
        double width = columnWidth - padding + 4.0 / getContext().getAscent();

        StringTokenizer tok = new StringTokenizer(text, "\n");
        // StringTokenizer drops empty tokens, so blank lines between newlines add no rows.
        LineWidth[] lines = new LineWidth[tok.countTokens()];

        int i = 0;
        while (tok.hasMoreTokens())
        {
            String line = tok.nextToken();
            double lineWidth = getTextWidth(line);

            lines[i++] = new LineWidth(line, lineWidth);
        }

        int rows = countWrappedLines(lines, width);

        // rows * font height * default spacing (1.275)
        ret = rows * font.getFontSize() * 1.275;

        // Results are capped at 409 points, the largest row height allowed.
        final int MaxHeight = 409;

        ret = Math.min(ret, MaxHeight);

        return ret;
    }
}
