package com.zenbelia.excelwriter;

/**
 * Provides an EscherAnchor implementation that is suitable for
 * managing the placement of shapes within a SheetModel.
 */
class ShapeAnchor extends EscherAnchor implements SheetRecordListener
        {
    /**
     * A reference to the cell anchor associated with this Anchor.
     */
    private CellAnchor anchor = null;
    /**
     * A reference to the number of points from anchor's left side towards the
     * right side.
     */
    private double xOffset = -1;
    /**
     * A reference to the number of points from the anchor's top side towards the
     * bottom side.
     */
    private double yOffset = -1;
    /**
     * A reference to the underlying ClientAnchorRecord.
     */
    private ClientAnchorRecord clientAnchor = null;
    /**
     * A reference to the SheetModel to which this anchor is attached.
     */
    private SheetModel anchorFactory = null;

    /**
     * Create an escher anchor based on the underlying ClientAnchorRecord.
     *
     * @param ca The ClientAnchor that holds the values read from the stream
     * @param w  The SheetModel that creates the cell anchors
     */
    public ShapeAnchor(ClientAnchorRecord ca, SheetModel w) {
        // The client anchor and worksheet must be set before the offsets are computed, because
        // both compute methods read them.
        this.clientAnchor = ca;
        anchorFactory = w;
        // The offsets are measured from the record's stored first and last cells, before any
        // CellAnchor exists.
        computeXOffset();
        computeYOffset();
        // The record stores fractions from 0 to 1 while CellAnchor takes percentages, so each
        // fraction is scaled by 100. For example, 0.25 becomes 25.
        anchor = this.anchorFactory.createAnchor(clientAnchor.getFirstRow(),
                clientAnchor.getFirstColumn(),
                clientAnchor.getFirstColumnFraction() * 100,
                clientAnchor.getFirstRowFraction() * 100);
    }

    /**
     * @return Returns the number of points from the anchor's left side towards
     *         the right side.
     * @see com.zenbelia.excelwriter.EscherAnchor#getLeftOffset()
     */
    public double getLeftOffset() {
        // This is the horizontal extent in points from the first column position to the last, not
        // a distance from the sheet edge.
        return xOffset;
    }

    /**
     * @param offset sets the number of points from the anchor's top side toward
     *               the bottom side.
     * @see com.zenbelia.excelwriter.EscherAnchor#setTopOffset(double)
     */
    public void setTopOffset(double offset) {
        // This writes the vertical extent and recomputes the last row.
        yOffset = offset;
        updateRowAnchor();
    }

    /**
     * @return returns the number of points from the anchor's top side towards
     *         the bottom side.
     * @see com.zenbelia.excelwriter.EscherAnchor#getTopOffset()
     */
    public double getTopOffset() {
        return yOffset;
    }

    /**
     * @param offset sets the number of points from the anchor's left side
     *               toward the right side.
     * @see com.zenbelia.excelwriter.EscherAnchor#setLeftOffset(double)
     */
    public void setLeftOffset(double offset) {
        // This writes the horizontal extent and moves the last column.
        xOffset = offset;
        updateColumnAnchor();
    }

    /**
     * Compute the offset for the horizontal direction.
     */
    private void computeXOffset() {
        // The column widths are read from the worksheet on each call, so the result follows the
        // current widths.
        ColumnLengths widths = new ColumnLengths(anchorFactory);
        double xOffset = measureDistance(
                new Position(clientAnchor.getFirstColumn(),
                        clientAnchor.getFirstColumnFraction()),
                new Position(clientAnchor.getLastColumn(),
                        clientAnchor.getLastColumnFraction()), widths);
        // The local variable hides the field, so the field has to be assigned through this.
        this.xOffset = xOffset;
    }

    /**
     * Compute the offset for the vertical direction.
     */
    private void computeYOffset() {
        RowLengths heights = new RowLengths(anchorFactory);
        double yOffset = measureDistance(
                new Position(clientAnchor.getFirstRow(),
                        clientAnchor.getFirstRowFraction()),
                new Position(clientAnchor.getLastRow(),
                        clientAnchor.getLastRowFraction()), heights);
        this.yOffset = yOffset;
    }

    /**
     * Recompute the last row of the clientAnchor from the anchor and the
     * vertical offset.
     */
    private void updateRowAnchor() {
        // The last row is found by walking the stored vertical extent down from the anchor cell's
        // top position.
        RowLengths rowLengths = new RowLengths(anchorFactory);
        Position newLastRow = advancePosition(
                new Position(anchor.getRow(), anchor.getTopPercent() / 100),
                getTopOffset(), rowLengths);
        // Only the last row and its fraction change here; the first row stays where the CellAnchor
        // put it.
        clientAnchor.setLastRow(newLastRow.index);
        clientAnchor.setLastRowFraction(newLastRow.fraction);
        // The extent is measured again from the rounded or clamped position that advancePosition
        // returned, so the stored offset matches the record.
        computeYOffset();
    }

    /**
     * Recompute the last column of the clientAnchor from the anchor and the
     * horizontal offset.
     */
    private void updateColumnAnchor() {
        // The last column is found by walking the stored horizontal extent right from the anchor
        // cell's left position.
        ColumnLengths colWidths = new ColumnLengths(anchorFactory);
        Position newLastCol = advancePosition(
                new Position(anchor.getColumn(), anchor.getLeftPercent() / 100),
                getLeftOffset(), colWidths);
        clientAnchor.setLastColumn(newLastCol.index);
        clientAnchor.setLastColumnFraction(newLastCol.fraction);
        computeXOffset();
    }

    /**
     * {@inheritDoc}
     */
    public CellAnchor getType() {
        return anchor;
    }

    /**
     * Set the shape's anchor's coordinates.
     *
     * @param row        The top coordinate of the anchor
     * @param col        The left coordinate of the anchor
     * @param leftOffset The percentage of the anchor cell that is left from the
     *                   left.
     * @param topOffset  The percentage of the anchor cell that is left from the
     *                   top.
     */
    public void setAnchorCoordinates(int row, int col, double leftOffset,
                                     double topOffset) {
        setType(anchorFactory.createAnchor(row, col, leftOffset, topOffset));
    }

    /**
     * {@inheritDoc}
     */
    public void setType(CellAnchor t) {
        // The first corner is copied into the record before the last corner is recomputed, because
        // the update methods read the anchor and the record.
        anchor = t;
        clientAnchor.setFirstRow(anchor.getRow());
        clientAnchor.setFirstRowFraction(anchor.getTopPercent() / 100);
        clientAnchor.setFirstColumn(anchor.getColumn());
        clientAnchor.setFirstColumnFraction(anchor.getLeftPercent() / 100);
        // The extents in points are kept, so moving the anchor keeps the shape's size and moves
        // its far corner.
        updateRowAnchor();
        updateColumnAnchor();
    }

    /**
     * {@inheritDoc}
     */
    public void onRecord(ModelChange change) {

        // Each change type is tested separately rather than with else-if. A change matches at most
        // one of these types.
        if (change.getType() == ModelChange.ChangeType.COLUMN_ADDED) {
            insertColumn(change.getSource(), change.getNewIndex(),
                    change.getColumnModel());
        }

        if (change.getType() == ModelChange.ChangeType.ROW_ADDED) {
            insertRow(change.getSource(), change.getNewIndex(),
                    change.getRowModel());
        }

        if (change.getType() == ModelChange.ChangeType.COLUMN_DELETED) {
            removeColumn(change.getSource(), change.getNewIndex(),
                    change.getColumnModel());
        }

        if (change.getType() == ModelChange.ChangeType.ROW_DELETED) {
            removeRow(change.getSource(), change.getNewIndex(),
                    change.getRowModel());
        }

        if (change.getType() == ModelChange.ChangeType.ROW_RESIZED) {
            resizeRow(change.getSource(), change.getRowModel(), change
                    .getOldSize());
        }

        if (change.getType() == ModelChange.ChangeType.COLUMN_RESIZED) {
            resizeColumn(change.getSource(), change.getColumnModel(), change
                    .getOldSize());
        }
    }


    /**
     * Updates the anchors based on the insertion of a column.
     *
     * @param source   Model containing the shape.
     * @param newIndex Index of the column inserted.
     * @param columnModel Source model of the column inserted.
     */
    private void insertColumn(ItemHolder source, int newIndex,
                              ColumnModel columnModel) {

        // This column was added to the left side.
        if (newIndex < clientAnchor.getFirstColumn()) {

            // When a column is inserted before the shape, the shape is pushed right by the width
            // of the new column, and its extent is kept.
            ColumnLengths columnLengths = new ColumnLengths(anchorFactory);
            Position baseLeftPos = new Position(clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction());

            Position adjustedLeftPos = advancePosition(baseLeftPos,
                    columnLengths.getLength(newIndex), columnLengths);
            setAnchorCoordinates(clientAnchor.getFirstRow(),
                    adjustedLeftPos.index, adjustedLeftPos.fraction * 100,
                    clientAnchor.getFirstRowFraction() * 100);
        }

        else if (newIndex == clientAnchor.getFirstColumn()) {

            ColumnLengths columnLengths = new ColumnLengths(anchorFactory);
            Position baseLeftPos = new Position(clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction());

            // The shift is the new column's width plus the width difference times the fraction.
            // For example, with widths of 40 and 60 points at indexes n and n+1 and a fraction of
            // 0.5, the shift is (60-40)*0.5+40 = 50 points.
            Position adjustedLeftPos = advancePosition(baseLeftPos,
                            (columnLengths.getLength(newIndex + 1)
                            - columnLengths.getLength(newIndex))
                            * clientAnchor.getFirstColumnFraction() +
                            columnLengths.getLength(newIndex), columnLengths);
            setAnchorCoordinates(clientAnchor.getFirstRow(),
                    adjustedLeftPos.index,
                    adjustedLeftPos.fraction * 100,
                    clientAnchor.getFirstRowFraction() * 100);

        }

        // This column was added over the column containing the LHS of the
        // shape.
        else if (newIndex < clientAnchor.getLastColumn()) {
            // When a column is inserted inside the shape, only the far corner is recomputed, using
            // the stored width in points.
            updateColumnAnchor();
        }

    }

    /**
     * Updates the anchors based on the insertion of a row.
     *
     * @param source   Model containing the shape.
     * @param newIndex Index of the row inserted.
     * @param rowModel Source model for the row inserted.
     */
    private void insertRow(ItemHolder source, int newIndex, RowData rowModel) {

        // This row was added to the top of the shape.
        if (newIndex < clientAnchor.getFirstRow()) {
            // When a row is inserted above the shape, the top is pushed down by the height of the
            // new row.
            RowLengths rowLengths = new RowLengths(anchorFactory);
            Position baseTopPos = new Position(clientAnchor.getFirstRow(),
                    clientAnchor.getFirstRowFraction());

            Position adjustedTopPos = advancePosition(baseTopPos, rowLengths
                    .getLength(newIndex), rowLengths);
            setAnchorCoordinates(adjustedTopPos.index,
                    clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction() * 100,
                    adjustedTopPos.fraction * 100);

        }
        else if (newIndex == clientAnchor.getFirstRow()) {
            RowLengths rowLengths = new RowLengths(anchorFactory);
            Position baseTopPos = new Position(clientAnchor.getFirstRow(),
                    clientAnchor.getFirstRowFraction());

            // This follows the same formula as the column case at the first column, using the
            // heights of rows n and n+1.
            Position adjustedTopPos = advancePosition(baseTopPos,
                    (rowLengths.getLength(newIndex + 1) - rowLengths.getLength
                            (newIndex)) *
                            clientAnchor.getFirstRowFraction() + rowLengths.
                            getLength(newIndex), rowLengths);
            setAnchorCoordinates(adjustedTopPos.index,
                    clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction() * 100,
                    adjustedTopPos.fraction * 100);

        }
        // This row was added over the top row containing the shape.
        else if (newIndex < clientAnchor.getLastRow()) {
            // When a row is inserted inside the shape, the extent in points is kept and only the
            // last row moves.
            updateRowAnchor();
        }

    }

    /**
     * Updates the anchors based on the removal of a column.
     *
     * @param source   Model containing the shape.
     * @param newIndex Index of the column removed.
     * @param deletedColumnModel Formerly the source model of the removed column.
     */
    private void removeColumn(ItemHolder source, int newIndex,
                              ColumnModel deletedColumnModel) {

        // This column was removed to the left of the shape.
        if (newIndex < clientAnchor.getFirstColumn()) {
            ColumnLengths columnLengths = new ColumnLengths(anchorFactory);
            Position baseLeftPos = new Position(clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction());

            // The anchor column now sits at index first-1, so the position moves left by that
            // column's width, corrected by the width difference times the fraction.
            int first = clientAnchor.getFirstColumn();
            Position adjustedLeftPos = advancePosition(baseLeftPos,
                    (columnLengths.getLength(first - 1) - columnLengths.getLength(first))
                    * clientAnchor.getFirstColumnFraction()
                    - columnLengths.getLength(first - 1), columnLengths);
            setAnchorCoordinates(clientAnchor.getFirstRow(),
                    adjustedLeftPos.index,
                    adjustedLeftPos.fraction * 100,
                    clientAnchor.getFirstRowFraction() * 100);
        }

        else if (newIndex == clientAnchor.getFirstColumn()) {

            ColumnLengths columnLengths = new ColumnLengths(anchorFactory);
            Position baseLeftPos = new Position(clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction());

            // With no model for the removed column, the default column width is used as its old
            // width.
            double oldColWidth = deletedColumnModel == null ? columnLengths
                    .getDefaultLength()
                    : deletedColumnModel
                            .getWidthInPoints();
            double anchorWidth = columnLengths.getLength(newIndex);
            // The shift is the change in width times the fraction. For example, an old width of
            // 50, a new width of 30 and a fraction of 0.5 give a shift of 10 points.
            Position adjustedLeftPos = advancePosition(baseLeftPos,
                    (oldColWidth - anchorWidth)
                            * clientAnchor.getFirstColumnFraction(),
                    columnLengths);
            setAnchorCoordinates(clientAnchor.getFirstRow(),
                    adjustedLeftPos.index,
                    adjustedLeftPos.fraction * 100,
                    clientAnchor.getFirstRowFraction() * 100);
        }
        // This column was removed over the column containing the LHS of the
        // shape.
        else if (newIndex < clientAnchor.getLastColumn()) {
            updateColumnAnchor();
        }
    }

    /**
     * Updates the anchors based on the removal of a row.
     *
     * @param source   Model containing the shape.
     * @param newIndex Index of the row removed.
     * @param removedRowData Formerly the data of the removed row, may be null.
     */
    private void removeRow(ItemHolder source, int newIndex,
                           RowData removedRowData) {

        double oldRowHeight;

        if (removedRowData == null) {
            // With no data for the removed row, the height is 255/20, which is 12.75 points.
            oldRowHeight = (double) 255 / (double) 20;
        } else {
            oldRowHeight = removedRowData.getHeight();
        }

        // This row was removed to the top of the shape.
        if (newIndex < clientAnchor.getFirstRow()) {

            RowLengths rowLengths = new RowLengths(anchorFactory);
            Position baseTopPos = new Position(clientAnchor.getFirstRow(),
                    clientAnchor.getFirstRowFraction());

            // The anchor row now sits at index first-1, so the top moves up by that row's
            // height, corrected by the height difference times the fraction.
            int first = clientAnchor.getFirstRow();
            Position adjustedTopPos = advancePosition(baseTopPos,
                    (rowLengths.getLength(first - 1) - rowLengths.getLength(first))
                    * clientAnchor.getFirstRowFraction()
                    - rowLengths.getLength(first - 1), rowLengths);
            setAnchorCoordinates(adjustedTopPos.index,
                    clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction() * 100,
                    adjustedTopPos.fraction * 100);
        }

        else if (newIndex == clientAnchor.getFirstRow()) {

            RowLengths rowLengths = new RowLengths(anchorFactory);
            Position baseTopPos = new Position(clientAnchor.getFirstRow(),
                    clientAnchor.getFirstRowFraction());

            double oldRowHeight1 = oldRowHeight;
            double anchorHeight = rowLengths.getLength(newIndex);
            // The top is shifted by the change in height times the fraction, like the column case
            // above.
            Position adjustedTopPos = advancePosition(baseTopPos,
                    (oldRowHeight1 - anchorHeight)
                            * clientAnchor.getFirstRowFraction(), rowLengths);
            setAnchorCoordinates(adjustedTopPos.index,
                    clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction() * 100,
                    adjustedTopPos.fraction * 100);
        }
        // This row was removed over the row containing the top of the shape.
        else if (newIndex < clientAnchor.getLastRow()) {
            updateRowAnchor();
        }
    }

    /**
     * Updates the anchors based on the resizing of a column.
     *
     * @param source   Model containing the shape.
     * @param columnModel Model of the resized column.
     * @param oldSize  Width of the column before the resize.
     */
    private void resizeColumn(ItemHolder source, ColumnModel columnModel,
                              double oldSize) {

        // Only the first column of the resized column model is compared with the anchor.
        int resizedColumn = columnModel.getFirstColumn();

        // This column was resized over the anchor column.
        if (resizedColumn == clientAnchor.getFirstColumn()) {
            ColumnLengths columnLengths = new ColumnLengths(anchorFactory);
            Position baseLeftPos = new Position(clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction());

            double anchorWidth = columnLengths.getLength(resizedColumn);
            // This keeps the same number of points into the resized anchor column. For example, an
            // old width of 100, a new width of 80 and a fraction of 0.25 give a shift of 5 points.
            Position adjustedLeftPos = advancePosition(baseLeftPos,
                    (oldSize - anchorWidth)
                            * clientAnchor.getFirstColumnFraction(),
                    columnLengths);
            setAnchorCoordinates(clientAnchor.getFirstRow(),
                    adjustedLeftPos.index,
                    adjustedLeftPos.fraction * 100,
                    clientAnchor.getFirstRowFraction() * 100);
        }
        // This column was resized over the column containing the LHS of the
        // shape.
        else if (resizedColumn > clientAnchor.getFirstColumn()
                && resizedColumn <= clientAnchor.getLastColumn()) {
            updateColumnAnchor();
        }
    }

    /**
     * Updates the anchors based on the resizing of a row.
     *
     * @param source   Model containing the shape.
     * @param rowData  Data of the resized row.
     * @param oldSize  Height of the row before the resize.
     */
    private void resizeRow(ItemHolder source, RowData rowData, double oldSize) {
        int resizedRow = rowData.getRowIndex();
        // This row was resized over the anchor row.
        if (resizedRow == clientAnchor.getFirstRow()) {
            RowLengths rowLengths = new RowLengths(anchorFactory);
            Position baseTopPos = new Position(clientAnchor.getFirstRow(),
                    clientAnchor.getFirstRowFraction());

            double oldRowHeight1 = oldSize;
            double anchorHeight = rowLengths.getLength(resizedRow);
            // This keeps the same number of points into the resized anchor row.
            Position adjustedTopPos = advancePosition(baseTopPos,
                    (oldRowHeight1 - anchorHeight)
                            * clientAnchor.getFirstRowFraction(), rowLengths);
            setAnchorCoordinates(adjustedTopPos.index,
                    clientAnchor.getFirstColumn(),
                    clientAnchor.getFirstColumnFraction() * 100,
                    adjustedTopPos.fraction * 100);
        }
        // This row was resized over the top row containing the shape.
        else if (resizedRow > clientAnchor.getFirstRow()
                && resizedRow <= clientAnchor.getLastRow()) {
            updateRowAnchor();
        }
    }

    /**
     * {@inheritDoc}
     */
    public ObjectPositioning getPlacement() {
        boolean noPositionFixup = clientAnchor.isNoPositionFixup();
        boolean noSizeFixup = clientAnchor.isNoSizeFixup();
        // The case with no position fixup and size fixup has no enumeration value of its own, so
        // it falls through to MoveAndResize.
        if (noPositionFixup && noSizeFixup) {
            return ObjectPositioning.NoMoveAndNoResize;
        } else if (!noPositionFixup && noSizeFixup) {
            return ObjectPositioning.MoveAndNoResize;
        } else {
            return ObjectPositioning.MoveAndResize;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setPlacement(ObjectPositioning mode) {
        // Any other mode, including null, leaves the flags unchanged.
        if (mode == ObjectPositioning.MoveAndNoResize) {
            clientAnchor.setNoPositionFixup(false);
            clientAnchor.setNoSizeFixup(true);
        } else if (mode == ObjectPositioning.MoveAndResize) {
            clientAnchor.setNoPositionFixup(false);
            clientAnchor.setNoSizeFixup(false);
        } else if (mode == ObjectPositioning.NoMoveAndNoResize) {
            clientAnchor.setNoPositionFixup(true);
            clientAnchor.setNoSizeFixup(true);
        }
    }

}
