package com.zenbelia.excelwriter;

/**
 * One entry of the workbook palette: its 0-based position and its RGB components.
 */
class PaletteColor extends Color2 {
    private int index;
    private int red;
    private int green;
    private int blue;

    /**
     * The index is the 0-based palette position; every value is stored as given, with no range
     * check.
     */
    public PaletteColor(int index, int red, int green, int blue) {
        this.index = index;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getPaletteIndex() {
        return index;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
