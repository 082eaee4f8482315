package com.zenbelia.excelwriter;

/**
 * An Anchor specifies the location of the top-left corner of a chart or graphic.
 */
public interface Anchor {
    /**
     * Gets the row of the cell that the Anchor is in.
     *
     * @return The row of the cell the Anchor is in (0 based)
     */
    int getRow();

    /**
     * Gets the column of the cell that the Anchor is in.
     *
     * @return The column of the cell the Anchor is in (0 based)
     */
    int getColumn();


    /**
     * Gets the horizontal offset of the anchor, in points.
     *
     * @return The horizontal offset of the anchor, in points.
     */
    double getOffsetX();

    /**
     * Gets the vertical offset of the anchor, in points.
     *
     * @return The vertical offset of the anchor, in points.
     */
    double getOffsetY();
    

}
