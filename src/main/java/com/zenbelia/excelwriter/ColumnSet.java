package com.zenbelia.excelwriter;

/**
 * Manages and caches the ColumnModel object(s) for a sheet<br>
 */
class ColumnSet {

    private SheetModel sheet = null;
    private ElementColumns columns = null;
    /**
     * One slot per column index 0 to 255; a null slot means no ColumnModel has been built yet for
     * that column.
     */
    private ColumnModel[] columnCache = new ColumnModel[256];

    private FontMetrics2 fontMetrics = null;
    private int defaultWidth = 0;
    private double width = 0;

    public ColumnSet(SheetModel ws, ElementColumns cols) {
        sheet = ws;
        columns = cols;
        initialize();
    }

    /** Get the font metrics used by the columns */
    public FontMetrics2 getFontMetrics() {
        return fontMetrics;
    }

    /** Is the specified column hidden? */
    public boolean isColumnHidden(int columnIndex) {
        return columns.isColumnHidden(columnIndex);
    }

    /** Returns the specified ColumnModel object */
    public ColumnModel getColumn(int columnIndex) throws IndexOutOfBoundsException {

        // Any index outside 0 to 255 is rejected before the cache is touched, so the array access
        // below cannot go out of range.
        if (!isValidIndex(columnIndex)) {
            StringBuffer msg = new StringBuffer("Invalid Column Index: ");
            msg.append(columnIndex).append(" Valid column indices are between 0 and 255");

            throw new IndexOutOfBoundsException(msg.toString());
        }

        ColumnModel newColumn = columnCache[columnIndex];

        // Models are built lazily on first request and reused afterwards, so repeated calls return
        // the same object.
        if (newColumn == null) {

            ColumnInfoRecord colInfo = columns.getColumnInfo(columnIndex, defaultWidth);
            newColumn = new ColumnModel(sheet, fontMetrics, colInfo);
            columnCache[columnIndex] = newColumn;
        }

        return newColumn;
    }

    /** Remove the ColumnModel object for the specified column. */
    public ColumnModel removeColumn(int columnIndex) throws IndexOutOfBoundsException {

        if (!isValidIndex(columnIndex)) {
            StringBuffer msg = new StringBuffer("Invalid Column Index: ");
            msg.append(columnIndex).append(" Valid column indices are between 0 and 255");

            throw new IndexOutOfBoundsException(msg.toString());
        }

        ColumnModel colModel = null;
        // The info record is removed first, and only when one existed is the cached model cleared;
        // for a column with no record this returns null and leaves any cached model in place.
        ColumnInfoRecord colInfo = columns.removeColumnInfo(columnIndex);

        if (colInfo != null) {
            colModel = columnCache[columnIndex];
            columnCache[columnIndex] = null;

            if (colModel == null) {

                // A column that had a record but was never requested still gets a model built from
                // the removed record, so callers receive it.
                colModel = new ColumnModel(sheet, fontMetrics, colInfo);
            }
        }

        return colModel;
    }

    /**
     * Create a ColumnModel object for the specified column.<br>
     * If column already exists it will be replaced.
     */
    public ColumnModel createColumn(int columnIndex) throws IndexOutOfBoundsException {

        if (!isValidIndex(columnIndex)) {
            StringBuffer msg = new StringBuffer("Invalid Column Index: ");
            msg.append(columnIndex).append(" Valid column indices are between 0 and 255");

            throw new IndexOutOfBoundsException(msg.toString());
        }

        ColumnInfoRecord colInfo = columns.createColumnInfo(columnIndex, defaultWidth);
        ColumnModel newColumn = new ColumnModel(sheet, fontMetrics, colInfo);
        // Overwrites any cached model, so earlier references to the old ColumnModel no longer
        // reflect this column.
        columnCache[columnIndex] = newColumn;
        return newColumn;
    }

    /** Is the specified column index valid? */
    public boolean isValidIndex(int columnIndex) {
        return (columnIndex >= 0 && columnIndex <= 255);
    }

    /** Get the internal default width (in 1/256ths of a character). */
    public double getDefaultWidth() {
        return defaultWidth;
    }

    /** Setup the default column state for the column set. */
    private void initialize() {

        ExcelReader rw = sheet.getContext();

        // With no default named style the XF at index 0 is used.
        NamedStyleRecord style = rw.getStyles().getDefaultStyle();
        int styleIndex = 0;

        if (style != null) {
            styleIndex = style.getStyleIndex();
        }

        // Obtain the name attributes required to determine the fontMetrics and
        // default width.

        // Sheet default font is determined by the font used by the "normal" style.

        CellXf cellXf = ((ElementXF) rw.getXfs().getRecordAt(styleIndex)).getXfRecord();
        CellFormat cellFormat = (CellFormat) rw.getFonts()
                .getRecordAt(cellXf.getFontIndex()).getRecord();

        // Create the font lookup object

        FontLookupBehavior lookup = new FontLookupBehavior();
        lookup.addFontLookupType(AttributeFlag.CACHE);
        lookup.addFontLookupType(AttributeFlag.SYSTEM);
        lookup.addFontLookupType(AttributeFlag.DEFAULT);
        lookup.addFontLookupType(AttributeFlag.DEFAULTSYSTEM);
        lookup.addFontLookupType(AttributeFlag.STANDARD);
        lookup.addFontLookupType(AttributeFlag.STANDARDSYSTEM);

        // Obtain the font metrics

        fontMetrics = FontMetrics2
                .getInstance(cellFormat.getFontName(),
                        UnitConverter.twipsToPoints(cellFormat.getHeight()), lookup);
        // Must run after fontMetrics is set, because the width conversions use its maximum digit
        // width.
        computeDefaultWidth();
    }

    /** Compute the default width in characters. */
    private void computeDefaultWidth() {

        // Use the stored default column width if present.
        // Otherwise take the width from the columns format record.

        double tempWidth = 0;
        ShortValueRecord defColWidth = sheet.getStream().getSheetProps(false);

        if (defColWidth != null) {

            defaultWidth = defColWidth.getValue();
            // The stored value is in 1/256ths of a character plus a font-dependent padding; the
            // padding is subtracted before dividing by 256 to get characters.
            width = (defaultWidth - ColumnModel.toCharWidth((double) defaultWidth, fontMetrics.getAscent())) / 256.0;
        } else {
            tempWidth = ((ShortValueRecord) ((RecordHandlerElement) columns.getChild(0)).getRecord()).getValue();

            // A width of 8 characters is treated as 8.43 characters.

            if (tempWidth == 8) {
                // For example, a format width of exactly 8 becomes 8.43 before conversion.
                tempWidth = 8.43;
            }

            setWidth(tempWidth);
        }
    }

    /** Set the default width in characters. */
    public void setWidth(double newDefWidth) {

        // Change the exact width stored and the internal width

        width = newDefWidth;
        // Example: with width 8.43, the first part is (int)(8.43 * 256) = 2158, and the padding
        // from toCharWidth is added to that.
        defaultWidth = (int) (width * 256) + ColumnModel.toCharWidth(width, fontMetrics.getAscent());

        // Passing true obtains the default column width record, so the new value is always written
        // back to the sheet.
        sheet.getStream().getSheetProps(true).setValue(defaultWidth);
    }

    /** Set the width in points (uses current font attributes to convert). */
    public void setWidthPoints(double newDefaultWidthPoints) {

        // The width in points is turned into characters of the widest digit.
        double newDefaultWidth = (double) UnitConverter.pointsToPixels(newDefaultWidthPoints)
                / fontMetrics.getAscent();
        setWidth(newDefaultWidth);
    }

    /** Exact width in characters. */
    public double getWidth() {
        return this.width;
    }

    /** Get the width of the widest digit (in pixels). */
    public int getMaxDigitWidth() {
        return fontMetrics.getAscent();
    }

    /** Get the Columns Record which specifies the columns for the sheet. */
    public ElementColumns getColumns() {
        return columns;
    }
}
