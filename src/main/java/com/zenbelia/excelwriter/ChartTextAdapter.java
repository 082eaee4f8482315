/*
 * Adapts a rich-text model to the chart text interface, passing text, formula and character-run
 * requests straight through to it.
 */
package com.zenbelia.excelwriter;

class ChartTextAdapter extends AxisRegionImpl implements ChartText
{
    protected RichTextModel richText;
    
    public ChartTextAdapter (RichTextModel newRichText)
    {
        super (newRichText);
        richText = newRichText;
    }

    public String getText()
    {
        return richText.getText();
    }
    
    public void setText(String value)
    {
        richText.setText(value);
    }
    
    public String getNumberFormat()
    {
        // The number format is kept as an index in the linked data's series-index field and
        // resolved to a format string through the model's format table.
        return richText.formats.getFormatString(richText.text.getLinkedData().getSeriesIndex());
    }
    
    public void setNumberFormat(String value)
    {
        // Looks up the format string, adding it to the table when absent, and stores only its
        // index.
        richText.text.getLinkedData().setSeriesIndex(richText.formats.getOrCreate(value).getIndex());
    }
    
    public String getFormula()
    {
        return richText.getFormula();
    }
    
    public void setFormula(String value)
    {
        richText.setFormula(value);
    }
    
    public CharacterRun getCharacters(int start)
    {
        return richText.createDataRef(start).getCharacterRun();
    }
    
    public CharacterRun getCharacters(int start, int length)
    {
        return richText.createDataRef(start, length).getCharacterRun();
    }
    
    public void clearRichTextFormatting()
    {
        // Clears the formatting runs only; the text itself stays.
        richText.text.getAlRuns().clearRuns();
    }
}
