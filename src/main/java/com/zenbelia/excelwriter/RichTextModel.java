package com.zenbelia.excelwriter;

/**
 * Base class for chart text elements. Width and height are written both to the text record margins
 * and to the text format offsets, so the two records stay in step.
 */
abstract class RichTextModel extends ChartElementBase
{
    protected ChartFormatContext settings;

    public RichTextModel(ElementText text,
                                            ChartFormatContext settings,
                                            ExcelReader content)
    {
        super(text, content);
        this.settings = settings;
    }

    protected int getDefaultFontIndex()
    {
        return settings.getDefaultFontIndex();
    }

    // The text of element.
    public abstract String getText();

    public abstract void setText(final String text);

    public int getWidth()
    {
        return text.getTextRecord().getMarginRight();
    }

    public void setWidth(final int width)
    {
        text.getTextRecord().setMarginRight(width);
        text.getTextFormat().setLastOffset(width);
    }

    public int getHeight()
    {
        return text.getTextRecord().getMarginLeft();
    }

    public void setHeight(final int height)
    {
        text.getTextRecord().setMarginLeft(height);
        text.getTextFormat().setFirstOffset(height);
    }

    public void setLinkedData(final String formula)
    {
        text.getTextRecord().setFlag16(false);
        text.getLinkedData().setFormula(formula, settings.getSheet());
    }

    public String getLinkedText()
    {
        return text.getLinkedData().getFormulaString(settings.getSheet());
    }

    public String getFormula()
    {
        ElementLinkedData linkedData = text.getLinkedData();
        return linkedData.getFormulaString(settings.getSheet());
    }

    /**
     * Parses the reference into the linked data, which links it to the worksheet.
     */
    public void setFormula(final String name)
    {
        ElementLinkedData linkedData = text.getLinkedData();
        linkedData.setFormula(name, settings.getSheet());
    }

    public RunFormatter createDataRef(int startIndex)
    {
        return createDataRef(startIndex, -1);
    }

    /**
     * The font index comes from the chart's default text, unless the text has a FontX, in which
     * case the FontX's font index is used. The one-argument form passes -1 as the end index.
     */
    public RunFormatter createDataRef(int startIndex, int endIndex)
    {
        int index = settings.getDefaultFontIndex();

        if (text.hasFontX())
        {
            index = text.getFontX().getSeriesIndex();
        }

        return new RunFormatter(
                text.getAlRuns(), true, startIndex,
                endIndex, index, fonts, dataFormats);
    }

    public void recalculate()
    {
        text.getAlRuns().normalizeRuns();
    }
}
