package com.zenbelia.excelwriter;

/**
 * A CellAnchor indicates the cell an anchor is based on and the relative
 * position of the anchor within the cell.
 */
class CellAnchor {

    /**
     * A cached anchor.
     */
    private Anchor cachedAnchor = null;


    /**
     * A reference to the row in which the anchor is located.
     */
    private int row = 0;

    /**
     * A reference to the column in which the anchor is located.
     */
    private int column = 0;

    /**
     * The percentage of the anchor cell that is left from the left.
     */
    private double leftPercent = 0;

    /**
     * The percentage of the anchor cell that is covered by the top row.
     */
    private double topPercent = 0;


    /**
     * Create a new anchor.
     *
     * @param row        The row coordinate of the anchor
     * @param column     The column coordinate of the anchor
     * @param leftOffset The percentage of the anchor cell that is left from the left.
     * @param topOffset  The percentage of the anchor cell that is covered by the top.
     */
    public CellAnchor(int row, int column, double leftOffset,
                      double topOffset) {
        // Negative coordinates are rejected, but there is no upper bound.
        if (row < 0 || column < 0) {
            throw new ExcelWriterException(
                    "An Anchor must be created using "
                            + "valid cell coordinates.");
        }
        this.row = row;
        this.column = column;
        // Percentages are clamped to the range 0 to 100 instead of being rejected. For example,
        // 130 becomes 100 and -5 becomes 0.
        this.leftPercent = Math.min(leftOffset, 100);
        this.leftPercent = Math.max(leftPercent, 0d);
        this.topPercent = Math.min(topOffset, 100);
        this.topPercent = Math.max(topPercent, 0d);
    }


    /**
     * Gets the top offset from the top of the anchored cell.
     *
     * @return percentage from the top of the top cell.
     */
    public double getTopPercent() {
        return topPercent;
    }


    /**
     * Gets the left offset from the left of the anchored cell.
     *
     * @return percentage from the left of the top cell.
     */
    public double getLeftPercent() {
        return leftPercent;
    }

    /**
     * Gets the anchored row.
     *
     * @return Row containing the anchor point.
     */
    public int getRow() {
        return row;
    }

    /**
     * Gets the anchored column.
     *
     * @return Column containing the anchor point.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Validates the percentage floats.
     *
     * @param val  must be in range [0, 100]
     * @param name the name of the variable being tested.
     * @throws IllegalArgumentException if the percentage is out of range.
     */
    private void validatePercent(double val, String name)
            throws IllegalArgumentException {

        if ((val < 0) || (val > 100)) {
            throw new IllegalArgumentException(name + " must be between 0 and 100 " + "(0<=" + val + "<=100)");
        }

    }


    /**
     * Get the current anchor implementation.
     *
     * @return Returns the cached value.
     */
    public Anchor getAnchor() {
        // The wrapper is created lazily once and then reused. The fields have no setters, so it
        // never goes stale.
        if (cachedAnchor == null) {
            cachedAnchor = new AnchorImpl(this);
        }
        return cachedAnchor;
    }



}
