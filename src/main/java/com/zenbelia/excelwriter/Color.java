package com.zenbelia.excelwriter;

/**
 * Represents a color in a Workbook.  A Color can be continuous, and
 * specified in a true RGB manner, or Palette-based.
 */
public interface Color {
    /**
     * SystemColor is a class used for default useful Colors in an Excel file.
     */
    static class SystemColor {
        /**
         * These constants are created when SystemColor is first initialized, by converting each
         * PaletteColor2 entry once. Every caller shares the same instances.
         */
        public static final com.zenbelia.excelwriter.Color Black = PaletteColor2.SYSTEM_BLACK.toColor();
        public static final com.zenbelia.excelwriter.Color White = PaletteColor2.SYSTEM_WHITE.toColor();
        public static final com.zenbelia.excelwriter.Color Red = PaletteColor2.SYSTEM_RED.toColor();
        public static final com.zenbelia.excelwriter.Color Green = PaletteColor2.SYSTEM_GREEN.toColor();
        public static final com.zenbelia.excelwriter.Color Blue = PaletteColor2.SYSTEM_BLUE.toColor();
        public static final com.zenbelia.excelwriter.Color Yellow = PaletteColor2.SYSTEM_YELLOW.toColor();
        public static final com.zenbelia.excelwriter.Color Magenta = PaletteColor2.SYSTEM_MAGENTA.toColor();
        public static final com.zenbelia.excelwriter.Color Cyan = PaletteColor2.SYSTEM_CYAN.toColor();

        /**
         * The automatic line and fill colors come from the palette entries named PALETTE_56 and
         * PALETTE_57, not from the SYSTEM_ entries used above.
         */
        public static final com.zenbelia.excelwriter.Color AutomaticLine = PaletteColor2.PALETTE_56.toColor();
        public static final com.zenbelia.excelwriter.Color AutomaticFill = PaletteColor2.PALETTE_57.toColor();
    }

    /**
     * If the color is RGB, returns its red component.  Otherwise just returns
     * 0.
     * @return The red component of the color, 0 to 255
     */
    public abstract int getRed();

    /**
     * If the color is RGB, returns its blue component.  Otherwise just returns
     * 0.
     * @return The blue component of the color, 0 to 255
     */
    public abstract int getBlue();

    /**
     * If the color is RGB, returns its green component.  Otherwise just returns
     * 0.
     * @return The green component of the color, 0 to 255
     */
    public abstract int getGreen();

    /**
     * Returns the palette index of the color defined as custom or palette color.
     * @return The color's palette index, 0 if it's not defined in the palette.
     */
    public abstract int getPaletteIndex();

    /**
     * Gets true if the color is defined in the palette.
     * @return true if the color is defined in the palette.
     */
    public abstract boolean isPaletteColor();

    /**
     * Gets true if the color is defined as a custom RGB color.
     * @return true if the color is defined as a custom RGB color.
     */
    public abstract boolean isCustomColor();

    /**
     * Gets true if this is a system color.
     * @return true if this is a system color.
     */
    public abstract boolean isSystemColor();
}
