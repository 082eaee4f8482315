package com.zenbelia.excelwriter;

/**
 * <code>Workbook</code> represents a Microsoft Excel workbook. Each
 * <code>Workbook</code> instance contains one or more
 * <code>Worksheet</code> objects. Each <code>Worksheet</code> object
 * contains cells, which may contain values or formulas, or may
 * be empty.
 *
 * @see Worksheet
 */
public interface Workbook {

    /**
     * Returns the document properties of the workbook.
     */
    DocumentProperties getDocumentProperties();

    boolean getShowVerticalScrollBar();

    void setShowVerticalScrollBar(boolean b);

    boolean getShowHorizontalScrollBar();

    void setShowHorizontalScrollBar(boolean b);

    /**
     * Returns the collection of worksheets in this workbook.
     */
    Worksheets getWorksheets();

    /**
     * Gets a Worksheet by its 0-based index.
     *
     * @param index Value can range from 0 to n-1 where n is the total
     *              number of worksheets in the collection.
     * @return Worksheet with the specified index.
     * @see Worksheets
     */
    Worksheet getWorksheet(int index);

    /**
     * Gets a Worksheet by its name.
     */
    Worksheet getWorksheet(String name);

    Palette getPalette();

    /**
     * Width of the workbook window; together with height and position it sets the window
     * placement.
     */
    int getWidth();

    void setWidth(int i);

    int getHeight();

    void setHeight(int i);

    int getHorizontalPosition();

    void setHorizontalPosition(int i);

    int getVerticalPosition();

    void setVerticalPosition(int i);

    /**
     * Ratio of the sheet tab bar width to the horizontal scroll bar.
     */
    double getTabRatio();

    void setTabRatio(double d);

    boolean getDisplayTabs();

    void setDisplayTabs(boolean displayTabs);

    /**
     * Zero-based index of the first visible sheet tab.
     */
    int getFirstDisplayedTab();

    /**
     * <p>Changes the number of the first sheet tab that will be
     * visible within Excel's sheet tab bar.</p>
     *
     * @param index The index (0-based) of the tab that will be first
     *              tab in the list.
     */
    void setFirstDisplayedTab(int index);

    boolean getReadOnlyRecommended();

    void setReadOnlyRecommended(boolean value);

    /**
     * <p> Returns whether the file is to be opened in 'Read-Only'
     * mode.</p>
     */
    boolean getReadOnly();

    /**
     * <p> Specifies whether the file is to be opened in 'Read-Only'
     * mode.  If readOnly is set to true, the file will always be
     * treated as 'Read-Only'.</p>
     */
    void setReadOnly(boolean readOnly);

    /**
     * <p> Sets a password needed to make changes to the file.</p>
     */
    void setPasswordToModify(String s);

    /**
     * Returns the number format of the workbook.
     */
    NumberFormat getNumberFormat();

    /**
     * Whether macros from the input file are left out of the output.
     */
    boolean getExcludeMacros();

    /**
     * <p>Specifies whether the Excel macros should be left out of the
     * output workbook, if present in the input file.</p>
     */
    void setExcludeMacros(boolean excludeMacros);


    boolean getIsProtected();

    /**
     * Stored hash of the protection password rather than the password itself.
     */
    int getProtectPasswordHash();

    void setProtectPasswordHash(int i);

    String getEncryptPassword();

    void setEncryptPassword(String passwd);

    /**
     * Creates a range.
     *
     * @param rangeRef A range reference such as A1.
     */
    Range createRange(String rangeRef);

    /**
     * Creates a range and registers it under the given name.
     */
    Range createNamedRange(String name, String rangeRef);

    GlobalStyle createStyle();

    NamedStyle createNamedStyle(String name);

    /**
     * Gets the NamedStyle of the given name.
     *
     * @param name The name of the style.
     * @return NamedStyle or null if value not found in list.
     * @see NamedStyle
     */
    NamedStyle getNamedStyle(String name);

    NamedObject getNamedObject(String name);

    /**
     * Gets the Range of the given name.
     *
     * @param name The name of the range.
     * @return Range or null if value not found in list.
     * @see Range
     */
    Range getNamedRange(String name);

    DataImportProperties createDataImportProperties();

    /**
     * <p>Protects the workbook with the given password.</p>
     *
     * @param pwd The protection password.
     */
    void protect(String pwd);

    /**
     * <p>Removes the protection from the workbook.</p>
     */
    void unprotect();
}
