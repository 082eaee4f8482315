/*
 * Declares what a worksheet cell offers: reading and setting its value, formula and style, its
 * comment, hyperlinks and anchors, and character runs of its rich text.
 */
package com.zenbelia.excelwriter;

/**
 * A cell of a worksheet: its value, formula, style, comment and rich text.
 */
public interface Cell {

    /**
     * The kind of value a cell holds.
     */
    enum CellValueType {
        Blank, Text, Integer, Double, Boolean, Error
    }

    Comment getComment();

    boolean getHasComment();

    int getColumnNumber();

    int getRowNumber();

    Style getStyle();

    void setStyle(Style s);

    String getFormula();

    void setFormula(String value);

    String getName();

    /**
     * The value comes back as a plain Object, so callers check getValueType before casting it.
     */
    Object getValue();

    void setValue(Object val);

    void setValue(byte val);

    void setValue(short val);

    void setValue(boolean val);

    void setValue(int val);

    void setValue(long val);

    void setValue(float val);

    void setValue(double val);

    CellValueType getValueType();

    Anchor createAnchor(int topOffset, int leftOffset);

    void removeComment();

    void applyStyle(Style style);

    void clearContent();

    Hyperlink createHyperlink(String alias);

    CharacterRun getCharacters(int startPosition);

    CharacterRun getCharacters(int startPosition, int length);

    void clearRichTextFormatting();
}
