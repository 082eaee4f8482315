package com.zenbelia.excelwriter;

/**
 * Container for column info. This is a meta-model for the column information
 * that provides easy access to properties and maintains the XF ref.
 * 
 */
class ColumnModel {
    private ColumnInfoRecord columnInfo = null;
    private FontMetrics2 widthFormat = null;
    private int pixelWidth = 0;
    private int formatDigitWidth = 0;
    private ColumnProperties columnProperties = null;
    private SheetModel sheet = null;
    private CellFormat2 styleModel;

    // True once the style model has been derived for this column, false
    // otherwise.
    private boolean styleLoaded = false;

    /**
     * Construct a column format information container for the specified
     * column.
     * 
     * @param sheet
     *            The worksheet that this column's data is associated with. So
     *            this is the worksheet that worksheet-level 'setter's like to
     *            notify so that the model has knowledge of the most
     *            up-to-the-minute details.
     * @param widthFormat
     *            An object that specifies the column width, in the form of a
     *            FontMetrics2 object.
     * @param colinfo
     *            The record that holds the attributes of the column (styles,
     *            widths and flags).
     */
    public ColumnModel(SheetModel sheet, FontMetrics2 widthFormat,
            ColumnInfoRecord colinfo) {
        this.sheet = sheet;
        columnInfo = colinfo;
        setWidthFormat(widthFormat);
    }

    /**
     * Set the font metrics to use in determining column width
     * 
     * @param widthFormat
     *            The FontMetrics2 instance to use.
     */
    protected void setWidthFormat(FontMetrics2 widthFormat) {
        // -1 marks that there was no previous format, so there is no width to carry over.
        double oldWidth = -1;

        // Save the current width so that we can reset it once the new format is
        // set.
        if (this.widthFormat != null)
            oldWidth = getWidthInPoints();

        this.widthFormat = widthFormat;
        formatDigitWidth = this.widthFormat.getAscent();
        // pixelWidth is the padding for a one-character column, in 1/256 character units.
        pixelWidth = ColumnModel.toCharWidth(1.0, formatDigitWidth);

        // Now reset the width so that the pixel width corresponds to the new
        // format.
        if (oldWidth != -1)
            setWidthInPoints(oldWidth);
    }

    /**
     * Returns the width of the column in characters.
     */
    public double getWidthInChars() {
        // Remove the padding and convert from the record's 1/256 character
        // units, rounded to two decimals.
        final double padding = toCharWidth(
                (columnInfo.getWidth() - pixelWidth) / 256.0, formatDigitWidth);
        // Example with a digit width of 7: a 2816 raw width gives padding 182 and (2816 - 182) /
        // 256 = 10.29 characters.
        return UnitConverter.roundTo((columnInfo.getWidth() - padding) / 256.0,
                2);
    }

    /**
     * Sets the width of the column in units equal to the width of a digit 0
     * character given the format in use. Setting the width in characters causes
     * the bestFit bit to be set.
     * 
     * @param width
     *            The width to set to.
     * @exception IllegalArgumentException
     *                Thrown if the width is not between 0 and 255 inclusive.
     */
    public void setWidthInChars(double width) throws IllegalArgumentException {

        // A width of 0 is allowed; 255 is the upper limit in characters.
        if (width < 0.0 || width > 255)
            throw new IllegalArgumentException(
                    "ColumnWidthInChars must be between 0 and 255 inclusive.");

        columnInfo.setBestFit(true);

        // beginModelChange must come before the old size is read, and recordChange must follow the
        // write, so the change is recorded as one step.
        beginChange();

        // Capture the old size before the width changes; a hidden column
        // reports zero.
        double oldSize = isHidden() ? 0.0 : this.getWidthInPoints();

        double padding = toCharWidth(width, formatDigitWidth);

        // Example with a digit width of 7: 10 characters become 2560 + 182 = 2742.
        columnInfo.setWidth((int) (width * 256.0 + padding));

        recordChange(oldSize);
    }

    /**
     * The width, in points. This value is always greater than or equal to zero.
     */
    public double getWidthInPoints() {
        return UnitConverter.roundTo(UnitConverter
                .pixelsToPoints((double) formatDigitWidth
                        * columnInfo.getWidth() / 256.0), 2);
    }

    /**
     * @param widthInPoints
     *            The width in points. Values include padding! Will be converted
     *            to pixel units before settings are made, so it's likely that
     *            slight loss of accuracy is caused.
     */
    public void setWidthInPoints(double widthInPoints)
            throws IllegalArgumentException {
        // pixels to points conversion
        double width = UnitConverter.pointsToPixels(widthInPoints);

        // pixels to char conversion
        width = width / formatDigitWidth;

        if (width < 0.0 || width > 255)
            throw new IllegalArgumentException(
                    "aWidthInPoints must be between 0 and 255 inclusive "
                            + "when converted to characters");

        columnInfo.setBestFit(true);

        beginChange();

        // Capture the old size before the width changes; a hidden column
        // reports zero.
        double oldSize = isHidden() ? 0.0 : this.getWidthInPoints();

        // Unlike setWidthInChars, no padding is added, because the points value already includes
        // it.
        columnInfo.setWidth((int) (width * 256));
        // A width of zero also hides the column.
        columnInfo.setHidden(width == 0);

        recordChange(oldSize);
    }

    /**
     * Convenience method for setting up to change the column.
     */
    private void beginChange() {
        sheet.finishDrawings();
    }

    /**
     * Records a column resize with the worksheet.
     * 
     * @param oldSize
     *            The width in points before the change.
     */
    private void recordChange(double oldSize) {
        ModelChange mc = ModelChange.columnResized(sheet, this, oldSize);
        sheet.notifyListeners(mc);
    }

    /**
     * Returns the style model for the column. On first access it is created
     * from the column's XF; afterwards, until the style is loaded, a derived
     * copy is made.
     */
    public CellFormat2 getStyleModel() {
        if (this.styleModel == null) {
            // If we don't have the style model, then create it.
            this.styleModel = createStyleModel();
        } else if (!styleLoaded) {
            // The shared model is replaced by a private derived copy before the first change, so
            // the change does not spread to other users of the format.
            this.styleModel = styleModel.deriveFormat(true);
        }

        // We now have a local clone, so note that we have done so.
        this.styleLoaded = true;

        // Update the style index on the column info record
        columnInfo.setXfIndex(styleModel.getIndex());
        return this.styleModel;
    }

    // create a cell style model on request. This model can be used to change
    // the properties for this cell.
    private CellFormat2 createStyleModel() {
        // Assumes the column's XF index is present in the table.
        ElementXF xf = (ElementXF) sheet.getContext().getXfs().getRecordAt(
                columnInfo.getXfIndex());

        // Register the XF with the workbook's XF table.
        sheet.getContext().getXfs().resolveParent(sheet.getContext(),
                xf.getXfRecord());

        return new CellStyleData(sheet.getContext(), xf, sheet.getContext()
                .getFonts(), sheet.getContext().getFormats(), sheet
                .getContext().getPalette());
    }

    /**
     * Returns a value indicating if the column is hidden.
     */
    public boolean isHidden() {
        return columnInfo.isHidden();
    }

    /**
     * Marks or unmarks the column as hidden.
     * 
     * @param value
     *            The new hidden state.
     */
    public void setHidden(boolean value) {
        if (value == isHidden()) {
            // no change.
            return;
        } else if (value == true) {
            int savedWidth = columnInfo.getWidth();
            // The width is first set to zero so the hidden flag and the resize event are raised;
            // the raw width is then put back so that unhiding can restore it.
            this.setWidthInPoints(0);
            // This hack saves and restores the width.
            columnInfo.setWidth(savedWidth);
        } else
            // when the column is no longer hidden, set the width to what it
            // was showing as.
            this.setWidthInPoints(this.getWidthInPoints());
    }

    /**
     * Returns the outline level of this column
     */
    public int getOutlineLevel() {
        return columnInfo.getOutlineLevel();
    }

    /**
     * @param value
     *            The new outline level for the column.
     * @exception IllegalArgumentException
     *                Thrown if value is outside the valid range of 0 through 7
     */
    public void setOutlineLevel(int value) throws IllegalArgumentException {
        // The outline level is stored in a 3-bit field, so 7 is the largest value.
        if (value < 0 || value > 7)
            throw new IllegalArgumentException(
                    "Outline level must be between 0 and 7, inclusive.");

        columnInfo.setOutlineLevel((short) value);
    }

    /**
     * Gets the collapsed setting.
     */
    public boolean isCollapsed() {
        return columnInfo.isCollapsed();
    }

    /**
     * Sets the collapsed setting. Does NOT fire an OutlineChange event.
     */
    public void setCollapsed(boolean newState) {
        // Unlike setOutlineLevel, no change is recorded with the sheet.
        columnInfo.setCollapsed(newState);
    }

    /**
     * The zero-based index of the first column for which we are storing a
     * format and model.
     */
    public int getFirstColumn() {
        return columnInfo.getFirstColumn();
    }

    /**
     * Returns the column properties, creating them on first use.
     */
    public ColumnProperties getColumnProperties() {
        if (columnProperties == null)
            columnProperties = new ColumnPropertiesImpl(this);
        return columnProperties;
    }

    // Computes the padding, in 1/256 character units, for a column width given
    // in characters and the digit width of the format.
    protected static int toCharWidth(double colWidth, int formatDigitWidth) {
        double padding = 5;
        // Example: with colWidth 0.5 and a digit width of 7, the padding is 2.5 pixels, which
        // gives (int)(2.5 / 7 * 256) = 91.
        if (colWidth < 1.0)
            // If the total width is less than a char width, the padding
            // is scaled accordingly
            padding *= colWidth;

        // The padding is 5 pixels expressed in 1/256 of a digit width; a digit width of 7 gives
        // 182.
        return (int) (padding / (double) formatDigitWidth * 256.0);
    }

    public int getXfIndex() {
        return columnInfo.getXfIndex();
    }

    /**
     * Sets the style of the column: the column's style reference is updated
     * and the style is applied to the cells of the column.
     */
    public void setStyle(CellFormat2 newStyle) {
        this.styleModel = newStyle;

        // Note that if the user sets a style that is actually a style xf, then
        // we will just derive it and let the user pick it up.
        if (newStyle.getXf().isStyleXf())
            styleModel = newStyle.getDerivedFormat();
        // mark here so that we will instantly clone the style!
        styleLoaded = false;
        // The cells receive newStyle as passed, while the column's record points at the possibly
        // derived model.
        columnInfo.setXfIndex(styleModel.getIndex());
        sheet.getCellDataModel().applyFormatToColumn(newStyle,
                columnInfo.getFirstColumn());
    }

    /**
     * Merges the properties of the specified style into the column's style
     * and applies the style to the cells of the column.
     */
    public void applyStyle(CellFormat2 style) {
        CellFormat2 format2 = getStyleModel();
        format2.mergeFrom(style);
        sheet.getCellDataModel().applyStyleToColumn(style,
                columnInfo.getFirstColumn());
    }

    /**
     * Sets the width of the column to fit the contents of the worksheet's cell
     * data for this column, over all non-empty rows.
     */
    public void autoFitColumn() {
        CellDataModel dataModel = sheet.getCellDataModel();
        int firstRow = dataModel.getFirstNonEmptyRow();
        int lastRow = dataModel.getLastNonEmptyRow();

        // -1 means the sheet has no non-empty rows, so the width is left unchanged.
        if (firstRow == -1) {
            return;
        }

        // Delegate the actual autofit calculation to the range overload.
        autoFitRange(firstRow, lastRow);
    }

    /**
     * 
     * Sets the width of the column to fit the contents of the worksheet's cell
     * data for this column, between the specified rows. Only cells that exist
     * are measured.
     * 
     * @param firstRowIndex
     *            The index of the first row to include.
     * @param lastRowIndex
     *            The index of the last row to include.
     */
    public void autoFitRange(int firstRowIndex, int lastRowIndex) {
        // Widest width needed so far.
        double neededWidth = 0;

        // Get the set of cells that we'll iterate in.
        CellDataModel dataModel = sheet.getCellDataModel();

        // Get the index of the column we'll be testing.
        int columnIndex = this.getFirstColumn();

        ColumnWidthCalculator calculator = new ColumnWidthCalculator(
                this.getWidthInChars(), this.widthFormat);

        for (int row = firstRowIndex; row <= lastRowIndex; row++) {
            // If the row does not have a cell, then we can ignore it.
            if (!dataModel.hasCell(row, columnIndex))
                continue;

            neededWidth = Math.max(neededWidth, calculator.calculateWidth(
                    dataModel.getCell(row, columnIndex),
                    sheet.getRowModel(row).getHeight()));
        }
        // If no cell was measured, the current width is kept.
        if (neededWidth > 0)
            setWidthInChars(neededWidth);
    }
}
