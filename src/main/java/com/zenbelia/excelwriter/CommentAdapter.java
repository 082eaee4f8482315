/*
 * Presents a CommentShape through the Comment interface. The same object is handed to
 * ShapeAdapter, which serves the general shape calls, and is kept here under its own type for the
 * comment-only calls, each of which passes straight through.
 */
package com.zenbelia.excelwriter;

/**
 * This class wraps a CommentShape to provide the Comment API.
 */
class CommentAdapter
        extends ShapeAdapter
        implements Comment
{
    /**
     * Holds the same object given to the superclass, so changes through the shape API and the
     * comment API affect one element.
     */
    protected CommentShape comment;

    public CommentAdapter(CommentShape comment)
    {
        super(comment);
        this.comment = comment;
    }

    public String getText()
    {
        return comment.getText();
    }

    public void setText(String text)
    {
        comment.setText(text);
    }

    public boolean getVisible()
    {
        return comment.isVisible();
    }

    public void setVisible(boolean visible)
    {
        comment.setVisible(visible);
    }

    /**
     * Fit-to-text is stored as the shape's locked flag, the same mapping ShapeAdapter uses.
     */
    public boolean getFitToText()
    {
        return comment.isLocked();
    }

    public void setFitToText(boolean autofill)
    {
        comment.setLocked(autofill);
    }

    /**
     * The author is kept in the comment's second text field, separate from the body text returned
     * by getText.
     */
    public String getAuthor()
    {
        return comment.getText2();
    }

    public void setAuthor(String author)
    {
        comment.setText2(author);
    }

    /**
     * Returns this adapter, because it is itself the Shape for the comment.
     */
    public Shape getShape()
    {
        return this;
    }

    public Cell getCell()
    {
        return comment.getCellRecord().getCell();
    }

    public Style.VAlign getVerticalAlignment()
    {
        return comment.getVerticalAlignment();
    }

    public void setVerticalAlignment(Style.VAlign align)
    {
        comment.setVerticalAlignment(align);
    }

    public Style.HAlign getHorizontalAlignment()
    {
        return comment.getHorizontalAlignment();
    }

    public void setHorizontalAlignment(Style.HAlign align)
    {
        comment.setHorizontalAlignment(align);
    }

    public CharacterRun getCharacters(int start)
    {
        return comment.createTextElement(start).getCharacterRun();
    }

    public CharacterRun getCharacters(int start, int len)
    {
        return comment.createTextElementAt(start, len).getCharacterRun();
    }

    public void clearRichTextFormatting()
    {
        comment.resetText();
    }
}
