package com.zenbelia.excelwriter;

/**
 * BorderParts are the objects contained in the StandardBorders collection of a
 * Border.  Although it is possible to get and set the color and style of a
 * BorderPart, an ExcelException will be thrown if the BorderPart is already a
 * part of a Border.
 */
public interface BorderPart {
    /**
     * Gets the Color of the BorderPart.
     *
     * @return The Color of the BorderPart.
     */
    Color getColor();

    /**
     * Sets the Color of the BorderPart.  If the BorderPart is part of a Border,
     * this method will throw an ExcelException.
     *
     * @param color The new Color of the BorderPart.
     */
    void setColor(Color color);

    /**
     * Gets the LineStyle of the BorderPart.
     *
     * @return The LineStyle of the BorderPart.
     */
    Border.LineStyle getStyle();

    /**
     * Sets the LineStyle of the BorderPart.  If the BorderPart is part of a
     * Border, this method will throw an ExcelException.
     *
     * @param lineStyle The new LineStyle of the BorderPart.
     */
    void setStyle(Border.LineStyle lineStyle);
}
