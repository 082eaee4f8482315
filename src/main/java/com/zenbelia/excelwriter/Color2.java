package com.zenbelia.excelwriter;

/**
 * Internal color: either a palette entry, found by its index, or custom RGB components. The
 * public view of it is a ColorImpl.
 */
abstract class Color2 {

    public abstract int getRed();

    public abstract int getGreen();

    public abstract int getBlue();

    /**
     * The raw color index as records store it; palette entries start at 8.
     */
    public int getIndex() {
        // Palette position 0 gives index 8. A subclass overriding neither this nor getPaletteIndex
        // recurses until StackOverflowError.
        return getPaletteIndex() + 8;
    }

    /**
     * The 0-based position in the workbook palette. Subclasses define this or getIndex().
     */
    public int getPaletteIndex() {
        // Index 8 gives palette position 0.
        return getIndex() - 8;
    }

    /**
     * True when the color is given by its own RGB components rather than by an index.
     */
    public boolean isCustom() {
        return false;
    }

    /**
     * True when the color is taken from an index (the palette or a fallback color).
     */
    public boolean usesFallback() {
        // This is always the opposite of isCustom.
        return !isCustom();
    }

    public boolean hasFallback() {
        return false;
    }

    public boolean isPaletteColor() {
        return !isCustom();
    }

    public boolean isCustomColor() {
        return isCustom();
    }

    public boolean isSystemColor() {
        return false;
    }

    public Color toColor() {
        return new ColorImpl(this);
    }
}
