/*
 * Contract for a group of cell areas that can be read, styled, bordered, cleared and joined with
 * another range.
 */
package com.zenbelia.excelwriter;

public interface Range {

    Area[] getAreas();

    Style getFirstCellStyle();

    Border getBorderAround();

    Area getArea(int i);

    int getAreaCount();

    void clearContent();

    void joinRange(Range range);

    void setStyle(Style style);

    void applyStyle(Style style);
}
