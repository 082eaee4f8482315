package com.zenbelia.excelwriter;

/**
 * Bounds of a shape group: left, top, right and bottom.
 */
class Rect {
    int left;
    int top;
    int right;
    int bottom;

    /**
     * The fields are package-visible and mutable, so bounds may be changed in place.
     */
    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
