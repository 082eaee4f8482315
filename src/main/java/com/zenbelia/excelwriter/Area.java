package com.zenbelia.excelwriter;

/**
 * An Area represents a range of cells on a Worksheet.
 */
public interface Area {
    /**
     * Set the same width in characters for every column in the Area.
     * @param width A value between 0 and 255.
     * @throws ExcelWriterException
     */
    void setAllColumnWidthsInChars(double width);

    /**
	 * Set the same width in points for every column in the Area.
	 * @param widthInPoints
	 */
	void setAllColumnWidths(double widthInPoints);

	/**
     * Set the same height for every Row in the Area.
     * @param height The height specified in points
     * @throws ExcelWriterException
     */
    void setAllRowsHeight(double height);
    /**
     * Get the number of rows in the Area.
     * @return The number of rows.
     * @throws ExcelWriterException
     */
    int getRowCount();

    /**
     * Get the number of columns in the Area.
     * @return The number of columns.
     * @throws ExcelWriterException
     */
    int getColumnCount();

    /**
     * Get the zero-based index of the first row of the Area.
     * @return The zero-based index of the first row.
     */
    int getFirstRow();

    /**
     * Get the zero-based index of the first column of the Area.
     * @return The zero-based index of the first colum.
     */
    int getFirstColumn();

    /**
     * Get the index of this Area in its Worksheet records.  Not for external use.
     * @return The index of this Area in its Worksheet records.
     */
    int getWorksheetIndex();

    /**
     * Get an unnanchored Border that can be adjusted for the Area independently
     * of any Cells in the Area.  Adjusting the resulting Border will not affect
     * the Cells within the Area.
     * @return An Unanchored Border that does not correspond to a single cell.
     */
    Border getBorderAround();

    /**
     * Get the Cell at the specified row and column.
     * @param row The zero-based index of the row.
     * @param column The zero-based index of the column.
     * @return The Cell object at the specified position.
     * @throws ExcelWriterException
     */
    Cell getCell(int row, int column);

    /**
     * Get the String representing the dimensions of the Area.
     * @return The String representing the dimensions of the Area.
     */
    String getDimensions();

    /**
     * Get a new Area with the views limited to the populated Cells.
     * @return A new Area with the views limited to the populated Cells.
     */
    Area getPopulatedCells();

    /**
     * Returns the array formula if this is an
     * array range.
     * @return The array formula
     */
    String getArrayFormula();

    /**
     * Makes this range an array formula
     */
    void setArrayFormula(String formula);

    /**
     * Set the width for the specified column.  The width specified must be
     * between 0 and 255 characters.  This value specifies the number of
     * characters visible in each cell of the column.
     * @param columnIndex The column index.
     * @param width The width in of the column in characters.
     * @throws ExcelWriterException
     */
    void setColumnWidthInChars(int columnIndex, double width);

    /**
     * Get the width of the specified column in the number of characters visible
     * in each cell of the column.
     * @param columnIndex The index of the Column.
     * @return The width in characters of the column.
     * @throws ExcelWriterException
     */
    double getColumnWidthInChars(int columnIndex);

    /**
     * Set the width of the specified column in points.
     * @param widthInPoints The width of the Column in points.
     * @param columnIndex The index of the column.
     * @see PageSize
     * @throws ExcelWriterException
     */
    void setColumnWidth(int columnIndex, double widthInPoints);

    /**
     * Get the width of the specified column in twips.
     * @param columnIndex The index of the Column.
     * @return The width of the specified column in twips.
     * @see PageSize
     * @throws ExcelWriterException
     */
    double getColumnWidth(int columnIndex);

    /**
     * Set the height for the specified row, in points.
     * @param heightInPoints The height of the row in points.
     * @param rowIndex The index of the row.
     * @see PageSize
     * @throws ExcelWriterException
     */
    void setRowHeight(int rowIndex, double heightInPoints);

    /**
     * Get the height of the specified row in twips.
     * @param rowIndex The index of the row.
     * @return The height in twips of the specified row.
     * @throws ExcelWriterException
     */
    double getRowHeight(int rowIndex);

    /**
     * Adjust the widths of all columns in the Area based on the number of characters in the column.
     * @throws ExcelWriterException
     */
    void autoFitWidth();

    /**
     * Adjust the heights of all rows in the Area based on the number of characters in each row.
     * @throws ExcelWriterException
     */
    void autoFitHeight();

    /**
     * Merge all Cells in the Area in the Excel file we are generating.
     * @throws ExcelWriterException
     * @category Cells
     */
    void mergeCells();

    /**
     * Apply the specified formatting to the Area, merging it with any
     * preexisting FormatRange.
     * @param style The new Style.
     * @category Formatting
     */
    void applyStyle(Style style);

    /**
     * Apply the specified Style to the Area, replacing any
     * preexisting FormatRange.
     * @param style The new Style.
     */
    void setStyle(Style style);

    /**
     * Clear the contents of every Cell in the Area.
     * @throws ExcelWriterException
     */
    void clearContent();

    /**
     * Create a new Hyperlink for the specified URL, file, or location within
     * the Workbook.
     * @param address The address where the Hyperlink will go.
     * @return The new Hyperlink.
     * @category Cells
     */
    Hyperlink createHyperlink(String address);

    /**
     * Import the data from a two-dimensional array into the Area of the Worksheet, putting
     * each piece of data into its own cell.  The data must be organized into an n by n columnar
     * array of objects.  The size of the resulting Area is modified to be appropriate
     * to import the data.  The object types in a column must be the same to allow the ExcelWriter
     * to differentiate them into numeric and text columns.
     * @param objectArray The two-dimensional array of objects.
     * @see DataImportProperties
     * @return An Area that contains the imported data.
     * @throws ExcelWriterException
     * @category Cells
     */
    Area importData(Object [][] objectArray);

    /**
     * Import the data from a two-dimensional array into the Area of the Worksheet, putting each
     * piece of data into its own cell.  The data must be organized into an n by n columnar array of objects.
     * The size of the resulting Area is modified to be appropriate to import the data.
     * The object types in a column must be the same to allow the ExcelWriter to differentiate
     * them into numerical and text columns.  The importColumnHeaders table of column names is used
     * to populate the first row of the Area.  The size of the importColumnHeaders array should match the
     * number of columns in the Area or else this operation will throw an ArrayIndexOutOfBoundsException.
     * @param objectArray The two-dimensional array of objects.
     * @param importColumnHeaders An array of Strings specifying the column headings.
     * @param properties Property settings that determine whether column headings are used.
     * @see DataImportProperties
     * @return An Area that contains the imported data.
     * @throws ExcelWriterException
     * @throws ArrayIndexOutOfBoundsException
     * @category Cells
     */
    Area importData(Object [][] objectArray, String [] importColumnHeaders, DataImportProperties properties);

    /**
     * Import the data from a ResultSet into the Area of the Worksheet, putting each
     * piece of data into its own cell.  The result set must be organized as a columnar
     * array of objects.  The size of the resulting Area is modified
     * to be appropriate to import the data.  The object types in a column must be the same to allow the ExcelWriter
     * to differentiate them into numeric and text columns.
     * @param resultSet The ResultSet containing the objects to be imported.
     * @see DataImportProperties
     * @return An Area that contains the imported data.
     * @throws ExcelWriterException
     * @category Cells
     */
    Area importData(java.sql.ResultSet resultSet);

    /**
     * Import the data from a ResultSet into the Area of the Worksheet, putting each
     * piece of data into its own cell.  The result set must be organized as a columnar
     * array of objects.  The size of the resulting Area is modified
     * to be appropriate to import the data.  The object types in a column must be the same to allow the ExcelWriter
     * to differentiate them into numeric and text columns.
     * @param resultSet The ResultSet containing the objects to be imported.
     * @param properties Property settings that determine whether column headings are used.
     * @see DataImportProperties
     * @return An Area that contains the imported data.
     * @throws ExcelWriterException
     * @category Cells
     */
    Area importData(java.sql.ResultSet resultSet, DataImportProperties properties);

    /**
     * <p>
     * Groups the rows in this Area into a nested outline level. Rows that
     * are grouped together can be expanded or collapsed together when viewing
     * the Workbook's output in Excel.
     * </p>
     * <p>
     * Note: Two rows of the same level which are separated by a row of a lesser
     * level will be grouped separately. For example, if A1:A4 group level 2, and
     * A6:A9 group level 2, they will be grouped separately. If, however, you group
     * A1:A9 at level 1, A2:A4 at level 2 and A6:A8 at level 2, the two groups at
     * level 2 will be treated as one group.
     * </p>
     * <p>
     * Rows grouped together will be grouped with other rows ignoring hidden rows.
     * When viewing the Workbook in Excel, hidden rows will remain hidden when
     * the outline level they are part of is expanded.
     * </p>
     * @param collapse if set to true, the rows in this Area will be hidden.
     * This Area shift down and to the right when rows are grouped so that
     * all row and column  groupings fit on the screen. If you group a range of
     * cells or rows together with this parameter set to true, the cells in this range
     * will be hidden immediately.
     */
    void groupRows(boolean collapse);

    /**
     * <p>
     * Groups the columns in this Area into a nested outline level.
     * Columns that are grouped together can be expanded or collapsed together
     * when viewing the Workbook's output in Excel.
     * </p>
     * <p>
     * Note: Two columns of the same level which are separated by a column
     * of a lesser level will be grouped separately. For example, if A1:C1 group
     * level 2, and E1:G1 groups at level 2 they will be grouped separately.
     * If, however, you group A1:G1 at level 1, B1:C1 at level 2 and E1:F1
     * at level 2, the two groups at level 2 will be treated as one group.
     * </p>
     * @param collapse if set to {@code true} the columns in this Area will be hidden.
     * This shifts and to the right when columns are grouped so that
     * all row and column groupings fit on the screen. If you group a range of
     * cells or columns together with this parameter set to true, the cells in this range
     * will be hidden immediately.
     */
    void groupColumns(boolean collapse);

    /**
     * <p>
     * Removes this Area from a nested outline level of rows. If this Area
     * is not at the same outline level as its neighbors in the nested outline
     * level structure, its neighbors are not affected.
     * </p>
     * <p>
     * For example, if rows 2 and 3 are contained within an outline level with
     * rows 1 and 5, and we ungroup rows 2 and 3, then rows 2 and 3 will be
     * exempted and rows 1 and 5 remain in the outline level.
     * </p>
     * <p>
     * If you no longer want any rows in this Area to be in an outline level,
     * then ungroup all the rows in this Area one at a time.
     * </p>
     * <p>
     * If all of the rows in an outline level are ungrouped, then this outline
     * level will be removed from the rows and columns in the Worksheet.
     * </p>
     */
    void ungroupRows();

    /**
     * <p>
     * Removes this Area from a nested outline level of columns. If this
     * Area is not at the same outline level as its neighbors in the nested
     * outline level structure, its neighbors are not affected.
     * </p>
     * <p>
     * For example, if columns B and C are contained within an outline level
     * with columns A and E, and we remove columns B and C from an outline
     * level, then columns B and C will be exempted and columns A and E
     * remain in the outline level.
     * </p>
     * <p>
     * If you no longer want any columns in this Area to be in an outline level,
     * then ungroup all the columns in this Area one at a time.
     * </p>
     * <p>
     * If all of the columns in an outline level are ungrouped, then this
     * outline level will be removed from the rows and columns in the Worksheet.
     * </p>
     */
    void ungroupColumns();
}
