package com.zenbelia.excelwriter;

/**
 * The workbook's color palette: the PALETTE record when the workbook has one, else the default
 * BIFF8 palette. Color indexes are the raw ones records store: 0-7 and 64 up are the fixed system
 * colors, 8-63 the 56 palette entries.
 */
class FormatContext {

    /**
     * 56 entries, eight per row. Position 0 is color index 8, so index 10 is position 2, 0xFF0000.
     */
    private static final int[] DEFAULT_PALETTE = {
        0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
        0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
        0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
        0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
        0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
        0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
        0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333};

    private ElementGlobalStream globals;
    /**
     * Filled lazily and only used while the workbook has no PALETTE record.
     */
    private PaletteColor[] defaults;

    public FormatContext(ElementGlobalStream globals) {
        this.globals = globals;
    }

    private PaletteRecord getRecord() {
        RecordHandlerElement element = globals.getPaletteRecord();
        return element == null ? null : (PaletteRecord) element.getRecord();
    }

    /**
     * The color a record's color index stands for.
     */
    public Color2 getColor(int index) {
        // Only indexes 8-63 use the palette. Others are passed on shifted by 8, so index 64
        // becomes 56 and index 0 becomes -8.
        if (index >= 8 && index < 8 + DEFAULT_PALETTE.length) {
            return getColorAt(index - 8);
        }
        return PaletteColor2.fromIndex(index - 8);
    }

    /**
     * The palette entry at the 0-based position.
     */
    public Color2 getColorAt(int position) {
        if (position < Palette.MinColorIndex || position > Palette.MaxColorIndex) {
            throw new ExcelWriterException("Invalid color index: " + position + ". Valid indices are 0-" + Palette.MaxColorIndex);
        }
        PaletteRecord record = getRecord();
        // The record is checked on every call, so a palette created later by setColorAt takes over
        // from the cached defaults.
        if (record != null) {
            return record.getColor(position);
        }
        if (defaults == null) {
            defaults = new PaletteColor[DEFAULT_PALETTE.length];
        }
        if (defaults[position] == null) {
            int rgb = DEFAULT_PALETTE[position];
            // Unpacks 0xRRGGBB. For example, 0x993366 gives 153, 51, 102.
            defaults[position] = new PaletteColor(position, rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF);
        }
        return defaults[position];
    }

    /**
     * The first palette entry with exactly these components.
     */
    public Color2 getColor(int red, int green, int blue) {
        // The palette repeats colors, so the lowest position wins. For example, 0x000080 is found
        // at position 10, not 24. Throws when nothing matches.
        for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
            Color2 color = getColorAt(i);
            if (color.getRed() == red && color.getGreen() == green && color.getBlue() == blue) {
                return color;
            }
        }
        throw new ExcelWriterException("The color (" + red + ", " + green + ", " + blue + ") is not in the palette.");
    }

    /**
     * The palette entry nearest to these components, by squared RGB distance.
     */
    public Color2 getClosestColor(int red, int green, int blue) {
        Color2 closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
            Color2 color = getColorAt(i);
            int dr = color.getRed() - red;
            int dg = color.getGreen() - green;
            int db = color.getBlue() - blue;
            // At most 3 × 255² = 195075, well inside int. Ties keep the earlier entry, and with 56
            // entries the result is never null.
            int distance = dr * dr + dg * dg + db * db;
            if (distance < best) {
                best = distance;
                closest = color;
            }
        }
        return closest;
    }

    /**
     * Changes the palette entry at the position; the workbook gets a PALETTE record holding the
     * default colors first if it has none.
     */
    public Color2 setColorAt(int position, int red, int green, int blue) {
        // Called only for its range check, so a bad position throws before any record is created.
        getColorAt(position);
        PaletteRecord record = getRecord();
        if (record == null) {
            // The new record is seeded with the current colors, so entries other than the one
            // changed keep their values.
            record = (PaletteRecord) BiffRecord.create((short) 146);
            for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
                Color2 color = getColorAt(i);
                record.addColor(new PaletteColor(i, color.getRed(), color.getGreen(), color.getBlue()));
            }
            globals.setPalette(record);
        }
        PaletteColor color = new PaletteColor(position, red, green, blue);
        record.setColor(position, color);
        return color;
    }

    /**
     * Changes the palette entry the color stands for.
     */
    public void setColor(Color2 color, int red, int green, int blue) {
        // Expects getPaletteIndex to give the 0-based position that setColorAt takes.
        setColorAt(color.getPaletteIndex(), red, green, blue);
    }
}
