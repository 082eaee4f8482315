package com.zenbelia.excelwriter;

/**
 * The collection of Comments associated with a Worksheet.  In Excel, comments
 * are a feature that allows a floating text note to be associated with a Cell.
 * Typically, the look is similar to a ScreenTip, with a tail that points to the
 * cell.
 */
public interface Comments {
    /**
     * The number of comments in the collection.
     *
     * @return The number of comments in the collection.
     */
    int getCount();

    /**
     * Gets the comment with the specified zero-based index.
     *
     * @return The comment with the specified index.
     * @throws ExcelWriterException
     */
    Comment getComment(int index);

    /**
     * Gets the comment with the specified name.
     * 
     * @return The comment with the specified name.
     * @throws ExcelWriterException
     */
    Comment getComment(String name);

    /**
     * Creates a new comment associated with the specified Cell.
     *
     * @param cell The Cell with which to associate the comment.
     * @return The new comment.
     * @throws ExcelWriterException
     */
    Comment createComment(Cell cell);

    /**
     * Creates a new comment associated with the Cell at the specified row and
     * column.
     *
     * @param row The zero-based Cell row.
     * @param column The zero-based Cell column.
     * @return The new comment.
     * @throws ExcelWriterException
     */
    Comment createComment(int row, int column);

    /**
     * Removes the comment with the specified zero-based index.
     *
     * @param index The zero-based index of the comment to remove.
     * @throws ExcelWriterException
     */
    void remove(int index);
}
