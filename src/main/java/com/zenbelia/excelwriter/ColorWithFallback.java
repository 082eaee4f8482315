package com.zenbelia.excelwriter;

/**
 * A color held in an Escher color option.  The option either stores custom RGB
 * components or refers to a palette color, which is kept as the fallback color.
 */
class ColorWithFallback extends Color2 {
    // The color option the color is stored in.
    private MsoOptArrayOption colorSource = null;

    // The palette color used when the option refers to the palette.
    private Color2 fallbackColor = null;

    /**
     * Constructor.
     * Takes the color option and the fallback color object.
     */
    public ColorWithFallback(MsoOptArrayOption colorSource, Color2 fallbackColor) {
        super();
        this.colorSource = colorSource;
        this.fallbackColor = fallbackColor;
    }

    /**
     * @see Color2#getBlue()
     */
    public int getBlue() {
        // Custom colors read RGB from the option; palette colors read from the fallback.
        if (this.isCustom()) {
            return this.colorSource.getBlue();
        } else {
            return this.fallbackColor.getBlue();
        }
    }


    /**
     * @see Color2#getGreen()
     */
    public int getGreen() {
        if (this.isCustom()) {
            return this.colorSource.getGreen();
        } else {
            return this.fallbackColor.getGreen();
        }
    }


    /**
     * @see Color2#getRed()
     */
    public int getRed() {
        if (this.isCustom()) {
            return this.colorSource.getRed();
        } else {
            return this.fallbackColor.getRed();
        }
    }


    /**
     * @see Color2#getPaletteIndex()
     */
    public int getPaletteIndex() {
        // The stored index is offset by 8.
        return this.colorSource.getColorIndex() - 8;
    }


    /**
     * @see Color2#isCustom()
     */
    public boolean isCustom() {
        return !this.colorSource.isPaletteIndex();
    }


    /**
     * Getter for whether the current color comes from the fallback color or not.
     */
    public boolean usesFallback() {
        // True only for a palette reference whose fallback has no fallback of its own.
        return this.colorSource.isPaletteIndex() && !this.fallbackColor.hasFallback();
    }


    /**
     * Getter for whether the fallback color is set and itself has a fallback.
     */
    public boolean hasFallback() {
        return this.fallbackColor != null && this.fallbackColor.hasFallback();
    }


    /**
     * Setter for setting custom color components directly.
     */
    public void setCustomRgb(int r, int g, int b) {
        if (this.isCustom() == false) {
            // Clear the existing palette colour if any.
            this.colorSource.setPaletteRgb(false);
            this.colorSource.setSystemRgb(false);
            this.colorSource.setSchemeIndex(false);
            this.colorSource.setPaletteIndex(false);
            this.colorSource.setSystemIndex(false);
            this.colorSource.setColorIndex(-1);
            this.fallbackColor = null;
        }
        this.colorSource.setRed((short)r);
        this.colorSource.setGreen((short)g);
        this.colorSource.setBlue((short)b);
    }


    /**
     * Setter for setting the fallback or palette color as the color value.
     */
    public void setFallbackColor(Color2 c) {
        // Resets the option to a palette reference and marks its RGB unused with -1 before the
        // index is stored.
        if (this.usesFallback() == false || this.hasFallback() == false) {
            // Clear the existing custom colour
            this.colorSource.setPaletteRgb(false);
            this.colorSource.setSystemRgb(false);
            this.colorSource.setSchemeIndex(false);
            this.colorSource.setPaletteIndex(true);
            this.colorSource.setSystemIndex(false);
            this.colorSource.setRed((short)-1);
            this.colorSource.setGreen((short)-1);
            this.colorSource.setBlue((short)-1);
        }

        this.fallbackColor = c;
        // The palette index is taken from the new fallback color.
        this.colorSource.setColorIndex(this.fallbackColor.getIndex());
    }

    public void setColor(Color2 color)
    {
        // Palette colors are kept as palette references; any other color is copied as RGB.
        if (color.usesFallback())
            this.setFallbackColor(color);
        else
            this.setCustomRgb(color.getRed(), color.getGreen(), color.getBlue());
    }
}
