package com.zenbelia.excelwriter;

/**
 * Basic interface for text measurers, whose job it is to predict exactly how
 * wide a particular string is under a particular font and font size.
 */
interface TextMeasurer {
    /**
     * Gets the width of a zero character.
     */
    public int getDigitWidth();

    /**
     * Returns the width of the specified string in pixels.
     */
    public int measureWidth(String str);
}
