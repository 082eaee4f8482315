package com.zenbelia.excelwriter;

/**
 * A Comment is a text comment to a worksheet cell which looks similar to a
 * ScreenTip.
 */
public interface Comment {
    /**
     * The text of the Comment.
     */
    String getText();

    /**
     * The text of the Comment.
     */
    void setText(String text);

    /**
     * Specifies whether the Comment should be initially visible in the Excel
     * view.
     */
    boolean getVisible();

    /**
     * Specifies whether the Comment should be initially visible in the Excel
     * view.
     */
    void setVisible(boolean visible);

    /**
     * If true, the Comment will display fit to its text on the Worksheet.
     */
    boolean getFitToText();

    /**
     * If true, the Comment will display fit to its text on the Worksheet.
     */
    void setFitToText(boolean fitToText);

    /**
     * The name of the Comment's author.
     */
    String getAuthor();

    /**
     * Sets the name of the Comment's author.
     */
    void setAuthor(String author);

    /**
     * Gets the Shape that will be displayed on the Worksheet.
     */
    Shape getShape();

    /**
     * Get the Cell that anchors the Comment to the Worksheet.
     */
    Cell getCell();

    /**
     * Gets the vertical alignment of the text on the Comment.
     */
    Style.VAlign getVerticalAlignment();

    /**
     * Sets the vertical alignment of the text on the Comment.
     */
    void setVerticalAlignment(Style.VAlign vAlign);

    /**
     * Gets the horizontal alignment of the text on the Comment.
     */
    Style.HAlign getHorizontalAlignment();

    /**
     * Sets the horizontal alignment of the text on the Comment.
     */
    void setHorizontalAlignment(Style.HAlign hAlign);

    /**
     * Gets a reference to the character run that starts at the given zero-based
     * index.  If there is no character run at the specified index, one will be
     * created.
     *
     * @param startIndex The zero-based index of the first character referenced
     * by the CharacterRun.
     * @return The specified CharacterRun.
     * @throws ExcelWriterException
     */
    CharacterRun getCharacters(int startIndex);

    /**
     * Gets a reference to the character run starting at the specified
     * zero-based index and having the specified length.  If there is no
     * character run at the specified index with the specified length, one will
     * be created.
     *
     * @param startIndex The zero-based index of the first character referenced
     * by the CharacterRun.
     * @param length The number of characters referenced by the CharacterRun.
     * @return The specified CharacterRun.
     * @throws ExcelWriterException
     */
    CharacterRun getCharacters(int startIndex, int length);

    /**
     * Clears all rich-text formatting from the text in the Comment.  This will
     * only clear runs starting from index 0.  If there is a run starting at
     * index 5, it will remain.
     */
    void clearRichTextFormatting();
}
