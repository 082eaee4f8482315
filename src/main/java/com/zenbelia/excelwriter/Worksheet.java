/*
 * Declares what a workbook sheet offers. It covers reading and changing its name, view settings,
 * protection and default row and column sizes. It also covers getting cells and its collections of
 * comments, links, charts, pictures and shapes. Areas, ranges and anchors are built from
 * coordinates or reference strings, and rows and columns can be inserted, deleted and grouped.
 * Data comes in from arrays or JDBC result sets. Of the nested enums, only SheetVisibility maps
 * its constants to stored integers, through getValue and findByValue.
 */
package com.zenbelia.excelwriter;

import java.sql.ResultSet;

/**
 * A sheet of a workbook: its cells, areas, ranges, rows, columns, view and protection.
 */
public interface Worksheet {

    /**
     * Whether a sheet's tab shows; the value is the BOUNDSHEET record's hidden state.
     */
    enum SheetVisibility {
        /**
         * Each constant's number is what getValue returns and findByValue matches, so
         * findByValue(2) gives VeryHidden.
         */
        Visible(0), Hidden(1), VeryHidden(2);

        private final int value;

        SheetVisibility(int value) {
            this.value = value;
        }

        /**
         * Package-private, so only code in this package sees the stored number.
         */
        int getValue() {
            return value;
        }

        /**
         * Scans all three constants in declaration order; a number outside 0 to 2 throws instead
         * of returning null.
         */
        static SheetVisibility findByValue(int value) {
            for (SheetVisibility v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            // The message joins enum name and number without a space, so an input of 5 reads
            // "Unknown enumerated value: SheetVisibility5".
            throw new RuntimeException("Unknown enumerated value: SheetVisibility" + value);
        }
    }

    /**
     * Unlike SheetVisibility, these constants carry no stored number.
     */
    enum SheetViewState {
        Normal, PageBreak
    }

    /**
     * Where the summary rows of grouped rows are.
     */
    enum SummaryRowsLocation {
        Above, Below
    }

    /**
     * Where the summary columns of grouped columns are.
     */
    enum SummaryColumnsLocation {
        Left, Right
    }

    String getName();

    void setName(String name);

    Area getPopulatedCells();

    Comments getComments();

    SheetVisibility getVisibility();

    void setVisibility(SheetVisibility visibility);

    int getPosition();

    Hyperlinks getHyperlinks();

    Cell getCell(int row, int col);

    Cell getCell(String referenceString);

    Charts getCharts();

    PageSetup getPageSetup();

    Pictures getPictures();

    boolean getShowGridlines();

    void setShowGridlines(boolean showGridlines);

    boolean getShowRowColHeaders();

    void setShowRowColHeaders(boolean showRowColHeaders);

    boolean getIsProtected();

    int getProtectPasswordHash();

    void setProtectPasswordHash(int protectPasswordHash);

    int getZoomPercentage();

    void setZoomPercentage(int zoomPercentage);

    Shapes getShapes();

    Groups getShapeGroups();

    boolean getShowZeroValues();

    void setShowZeroValues(boolean showZeroValues);

    boolean getShowFormulas();

    void setShowFormulas(boolean showFormulas);

    /**
     * The frozen position is exchanged as one Cell rather than as row and column counts.
     */
    Cell getFreezePanes();

    void setFreezePanes(Cell freezePanes);

    SheetViewState getViewState();

    void setViewState(SheetViewState viewState);

    Color getGridlinesColor();

    void setGridlinesColor(Color gridlinesColor);

    int getFirstShownRow();

    void setFirstShownRow(int firstShownRow);

    int getFirstShownColumn();

    void setFirstShownColumn(int firstShownColumn);

    Color getTabColor();

    void setTabColor(Color tabColor);

    SummaryRowsLocation getSummaryRows();

    void setSummaryRows(SummaryRowsLocation summaryRows);

    SummaryColumnsLocation getSummaryColumns();

    void setSummaryColumns(SummaryColumnsLocation summaryColumns);

    double getStandardHeight();

    void setStandardHeight(double standardHeight);

    /**
     * Standard width has two accessor pairs, one plain and one in characters.
     */
    double getStandardWidth();

    void setStandardWidth(double standardWidth);

    double getStandardWidthInChars();

    void setStandardWidthInChars(double standardWidthInChars);

    Area createArea(int startRow, int startColumn, int endRow, int endColumn);

    Area createArea(String referenceString);

    /**
     * The name comes last here but first in the overload that takes a reference string.
     */
    Range createNamedRange(int startRow, int startColumn, int endRow, int endColumn, String name);

    Range createRange(String referenceString);

    Range createNamedRange(String name, String referenceString);

    Area createAreaOfColumns(int firstCol, int lastCol);

    Area createAreaOfRows(int firstRow, int lastRow);

    Anchor createAnchor(int row, int col, double x, double y);

    void deleteRow(int row);

    void insertColumn(int column);

    NamedObject getNamedObject(String name);

    Range getNamedRange(String name);

    /**
     * The overloads add a policy for shifting cells, then a separate one for column styles, both
     * of type Style.ColumnInsertBehavior; the insertRow overloads mirror this with
     * Style.RowInsertBehavior.
     */
    void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy);

    void insertColumn(int column, Style.ColumnInsertBehavior cellShiftPolicy, Style.ColumnInsertBehavior columnStyleShiftPolicy);

    void insertRow(int row);

    void insertRow(int row, Style.RowInsertBehavior cellShiftPolicy);

    void insertRow(int row, Style.RowInsertBehavior cellShiftPolicy, Style.RowInsertBehavior rowStyleShiftPolicy);

    void deleteColumn(int column);

    void protect(String password);

    void unprotect();

    ColumnProperties getColumnProperties(int index);

    RowProperties getRowProperties(int index);

    boolean isSelected();

    void select();

    void insertHorizontalPageBreak(Cell cell);

    void insertVerticalPageBreak(Cell cell);

    /**
     * The array overloads take rows of Object values, and only the one with column headers also
     * takes DataImportProperties; the ResultSet form has overloads with and without them.
     */
    Area importData(Object[][] data, Cell topLeft);

    Area importData(Object[][] data, String[] columnHeaders, Cell topLeft, DataImportProperties properties);

    Area importData(ResultSet data, Cell topLeft);

    Area importData(ResultSet data, Cell topLeft, DataImportProperties properties);

    /**
     * Grouping takes a collapse flag; ungrouping takes only the bounds.
     */
    void groupRows(int startRow, int endRow, boolean collapse);

    void groupColumns(int startColumn, int endColumn, boolean collapse);

    void ungroupRows(int startRow, int endRow);

    void ungroupColumns(int startColumn, int endColumn);
}
