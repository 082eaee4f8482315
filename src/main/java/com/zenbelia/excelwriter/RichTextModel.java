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
        return NamedItem.toFormula(linkedData.getReference());
    }

    /**
     * Looks up the name to store its index, then switches the linked data into formula mode.
     */
    public void setFormula(final String name)
    {
        ElementLinkedData linkedData = text.getLinkedData();
        linkedData.setReferenceIndex(NamedItem.fromName(name).getIndex());
        linkedData.setFormulaMode(true);
    }

    public RunFormatter createDataRef(int startIndex)
    {
        return createDataRef(startIndex, -1);
    }

    /**
     * The sheet index comes from the chart area's sheet, unless the text has a FontX, in which
     * case the FontX's sheet index is used. The one-argument form passes -1 as the end index.
     */
    public RunFormatter createDataRef(int startIndex, int endIndex)
    {
        int index = settings.getChartArea().getSheetRef().getIndex();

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
