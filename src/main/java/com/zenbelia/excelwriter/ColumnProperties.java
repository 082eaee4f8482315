package com.zenbelia.excelwriter;

/**
 * The ColumnProperties interface provides the properties accessors that define
 * how a Worksheet column is displayed.  The ColumnProperties object represents
 * information about an entire column of a Worksheet.
 */
public interface ColumnProperties {
    /**
     * Gets the column number that this ColumnProperties object represents.
     *
     * @return The column number that this ColumnProperties object represents.
     */
    int getColumnNumber();

    /**
     * Set the number of characters visible in each cell of the column.  This
     * width must be between 0 and 255 characters.  In general, the width shown
     * in characters is what is displayed in the Excel view, while the result of
     * setWidth and getWidth is cached for displaying the widths in page layout
     * view and printing.
     *
     * @param width The number of characters wide the column will be.
     * @see #getWidthInChars
     * @throws ExcelWriterException If the specified value is not greater than
     * or equal to 0 or less than 256.
     */
    void setWidthInChars(double width);

    /**
     * Get the number of characters visible in each cell of the column.  This
     * width must be between 0 and 255 characters.  In general, the width shown
     * in characters is what is displayed in the Excel view, while the result of
     * a setWidth and getWidth is cached for displaying the widths in page layout
     * view and printing.
     *
     * @return The number of characters wide the column will be.
     * @see #setWidthInChars
     */
    double getWidthInChars();

    /**
     * Set the width of the column in points.  This value
     * is very load sensitive and inconsistent because of automatic adjustment
     * based on the current default font, which can be changed by loading another file as a template.
     * Consequently, the width shown in points might not be correctly displayed in Excel and
     * should probably not be set on this property.
     * @see #setWidthInChars
     * @param width Specified in points.
     * @throws ExcelWriterException If the specified value is not greater than or equal to 0 or less than 256.
     */
    void setWidth(double width);

    /**
     * Get the width of the column in points.  This value
     * is very load sensitive and inconsistent because of automatic adjustment
     * based on the current default font, which can be changed by loading another file as a template.
     * Consequently, the result returned might not be correctly displayed in Excel and
     * should probably not be used.
     * @return The width of the column in points as a double.
     */
    double getWidth();

    /**
     * Get the Style that this column is set to display.  By default, the Style
     * is Normal formatting.
     *
     * @return The Style that the column is set to be displayed in.
     */
    Style getStyle();

    /**
     * Apply the specified Style to the column.  The formatting is applied in the
     * output file of the Workbook.
     * @param style The Style to apply to the column.
     */
    void setStyle(Style style);

    /**
     * Get a boolean value representing whether or not the column is set to show
     * up in the displayed output file generated.  The column hidden flag
     * overrides anything in the width field.
     *
     * @return true if the column is set to not show up in the output of the
     * Workbook generated.
     */
    boolean getHidden();

    /**
     * Set a boolean value representing whether or not the column should be
     * hidden in the output file when the file is opened.  The column hidden
     * flag overrides anything in the width field.
     *
     * @param hidden true if the column is to be hidden when the output of the
     * Workbook is generated, and false if the column is to be displayed.
     */
    void setHidden(boolean hidden);

    /**
     * Get the outline level of the column.  Outline levels are used in grouping
     * user interfaces.  Outline level must be between 0 (the default) and 7
     * (the highest level).
     *
     * @return The outline level of the column.
     */
    int getOutlineLevel();

    /**
     * Set the outline level of the column.  Outline levels are used in grouping
     * user interfaces.  Outline level must be between 0 (the default) and 7
     * (the highest level).
     *
     * @param levelIndex The outline level of the column.
     * @throws ExcelWriterException If the specified value is not greater than
     * or equal to 0 or less than 8.
     */
    void setOutlineLevel(int levelIndex);

    /**
     * Get the collapsed state of the outline level for the column.  In a
     * grouping user interface, the collapsed state is used as the default value
     * of whether the column is grouped or not within the outline level.
     *
     * @return The collapsed state of the outline level for the column.
     */
    boolean getOutlineCollapsed();

    /**
     * Set the collapsed state of the outline level for the column.  In a
     * grouping user interface, the collapsed state is used as the default value
     * of whether the column is grouped or not within the outline level.  A
     * typical use of this setting is to cause columns to be collapsed when they
     * are first displayed.
     *
     * @param groupingState if set to true the column will be collapsed to its
     * outline level.
     */
    void setOutlineCollapsed(boolean groupingState);

    /**
     * Sets the column width from its content, in the same way as the Area method of the same name.
     */
    void autoFitWidth();

	/**
	 * Unlike setStyle, this method is declared separately. The Area version of applyStyle merges
	 * the new style with existing formatting instead of replacing it.
	 */
	void applyStyle(Style style);

}
