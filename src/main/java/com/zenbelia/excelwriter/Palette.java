/*
 * Contract for a color palette addressed by index or by RGB components, with exact and
 * closest-match lookups and conversion from java.awt.Color.
 */
package com.zenbelia.excelwriter;

public interface Palette {

    /**
     * Palette indexes run from 0 to 0x37 and each RGB component from 0 to 0xff.
     */
    int MinColorIndex = 0;
    int MaxColorIndex = 0x37;
    int MinRGBValue = 0;
    int MaxRGBValue = 0xff;

    Color getColor(int i, int j, int k);

    Color getColorAt(int i);

    Color setColorAt(int i, int j, int k, int l);

    void setColor(Color color, int i, int j, int k);

    Color getClosestColor(int i, int j, int k);

    Color getClosestColor(java.awt.Color color);

    Color getColor(java.awt.Color color);

    /**
     * Fixed colors taken from PaletteColor2 entries through toColor when this class is
     * initialized.
     */
    class SystemColor {
        public static final Color Black = PaletteColor2.SYSTEM_BLACK.toColor();
        public static final Color White = PaletteColor2.SYSTEM_WHITE.toColor();

        public static final Color Red = PaletteColor2.SYSTEM_RED.toColor();

        public static final Color Green = PaletteColor2.SYSTEM_GREEN.toColor();

        public static final Color Blue = PaletteColor2.SYSTEM_BLUE.toColor();

        public static final Color Yellow = PaletteColor2.SYSTEM_YELLOW.toColor();

        public static final Color Magenta = PaletteColor2.SYSTEM_MAGENTA.toColor();

        public static final Color Cyan = PaletteColor2.SYSTEM_CYAN.toColor();

        public static final Color AutomaticLine = PaletteColor2.PALETTE_56.toColor();

        public static final Color AutomaticFill = PaletteColor2.PALETTE_57.toColor();
    }
}
