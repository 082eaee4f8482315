/*
 * Chart text holding plain text, a number format, a formula reference, and rich-text runs fetched
 * by start index and optional length.
 */
package com.zenbelia.excelwriter;

public interface ChartText extends ChartRegion {
    String getText();
    void setText(String text);
    
    String getNumberFormat();
    void setNumberFormat(String numberFormat);
    
    String getFormula();
    void setFormula(String ref);
    
    CharacterRun getCharacters(int startIndex);
    CharacterRun getCharacters(int startIndex, int length);
    void clearRichTextFormatting();
}
