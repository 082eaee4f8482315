package com.zenbelia.excelwriter;

import java.awt.AWTError;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Text measurer based on the font metrics of the AWT package.
 */
class FontTextMeasurer extends Object implements TextMeasurer {
    private String fontName = null;
    private double fontSize = -1;
    private FontMetrics fontMetrics = null;
    private int digitWidth = 0;

    /**
     * Constructs a new measurer
     * 
     * @param fontName
     *            The name of the font
     * @param fontSize
     *            The size of the font
     */
    // The supplied font size is in points; AWT measures at 96 dpi, so the
    // size is scaled by 96/72.
    public FontTextMeasurer(String fontName, double fontSize) {
        this.fontName = fontName;

        double ratio = 96.0 / 72.0;
        // Example: 11 pt becomes floor(11 * 96 / 72) = floor(14.67) = 14 pixels.
        this.fontSize = Math.floor(fontSize * ratio);

        loadFont();
    }

    /**
     * The width of digit 0
     */
    @Override
    public int getDigitWidth() {
        return digitWidth;
    }

    /**
     * Measure the width of the specified string.
     * 
     * @param str
     *            The string to be measured.
     */
    @Override
    public int measureWidth(String str) {
        return fontMetrics.stringWidth(str);
    }

    /**
     * Loads in the font.
     */
    private void loadFont() {

        try {
            // A Graphics context is needed to get the font metrics.
            Graphics g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics();

            Font font = new Font(fontName, Font.PLAIN, (int) Math.ceil(fontSize));

            // AWT substitutes a fallback font for an unknown name instead of failing, so this
            // comparison is the only check that the requested font exists.
            if (!font.getFamily().equals(font.getFontName())) {
                // The font family and font name should be the same. If they
                // aren't, then that means that the fallback font was given.
                // So the font doesn't exist.
                throw new ExcelWriterException("No such font");
            }

            fontMetrics = g.getFontMetrics(font);
            // The width of '0' is the unit for column widths in characters.
            digitWidth = fontMetrics.charWidth('0');
        } catch (AWTError err) {
            // Rethrow, wrapped in the library's base exception type
            throw new ExcelWriterException(err);
        } catch (Exception ex) {
            // Rethrow, wrapped in the library's base exception type
            throw new ExcelWriterException(ex);
        }
    }
}
