package com.zenbelia.excelwriter;

class ChartTextAdapter extends RichTextElement implements ChartText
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
        return richText.getNumberFormat();
    }
    
    public void setNumberFormat(String value)
    {
        richText.setNumberFormat(value);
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
        return richText.getCharacterRange(start).toCharacterRun();
    }
    
    public CharacterRun getCharacters(int start, int length)
    {
        return richText.getCharacterRange(start, length).toCharacterRun();
    }
    
    public void clearRichTextFormatting()
    {
        richText.clearRichTextFormatting();
    }
}
