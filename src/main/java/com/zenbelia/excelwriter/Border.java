package com.zenbelia.excelwriter;

/**
 * The border of a cell or of an area: one color and line style, and its parts.
 */
public interface Border {

    /**
     * Sides of a border; All, Outline and DiagonalBoth stand for several sides at once.
     */
    enum Part {
        Top, Bottom, Left, Right, DiagonalUp, DiagonalDown, DiagonalBoth, Outline, All
    }

    /**
     * Border line kinds; the value is the XF record's 4-bit line code.
     */
    enum LineStyle {
        /**
         * The numbers are the XF 4-bit line codes. The largest, 13, still fits in four bits.
         */
        None(0), Thin(1), Medium(2), Dashed(3), Dotted(4), Thick(5), Double(6), Hair(7),
        MediumDashed(8), DashDot(9), MediumDashDot(10), DashDotDot(11), MediumDashDotDot(12), SlantedDashDot(13);

        private final int value;

        LineStyle(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * This is a linear search over all styles; an unknown code throws instead of returning
         * null.
         */
        static LineStyle findByValue(int value) {
            for (LineStyle s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            throw new RuntimeException("Unknown enumerated value: LineStyle" + value);
        }
    }

    Color getColor();

    void setColor(Color color);

    LineStyle getStyle();

    void setStyle(LineStyle style);

    BorderPart getBorderPart(Part part);
}
