/*
 * Gets and sets a chart region's fill, border, shadow, place, size, font and text layout, with the
 * text alignments given as two fixed sets of constants. HorizontalAlignment and VerticalAlignment
 * each keep their own registry from int value to instance, filled as the constants are created, so
 * findByValue maps a stored number back to the shared constant. Both sets use the numbers 1 to 4,
 * and because the registries are separate, a number means something only for the set it is looked
 * up in.
 */
package com.zenbelia.excelwriter;

/**
 * A rectangular part of a chart (chart area, plot area, legend, title) with its fill, border,
 * position, size and text settings. Positions and sizes are in chart units (1/4000 of the chart).
 */
public interface ChartRegion {
    ChartInterior getInterior();
    ChartLine getBorderLine();
    boolean getHasShadow();
    void setHasShadow(boolean visible);
    HorizontalAlignment getTextHorizontalAlignment();
    void setTextHorizontalAlignment(HorizontalAlignment alignment);
    int getHeight();
    void setHeight(int height);
    int getWidth();
    void setWidth(int width);
    int getX();
    void setX(int x);
    int getY();
    void setY(int y);
    Font getFont();
    void setFont(Font font);
    int getTextRotationAngle();
    void setTextRotationAngle(int angle);
    boolean getTextDisplayTopToBottom();
    void setTextDisplayTopToBottom(boolean visible);
    VerticalAlignment getTextVerticalAlignment();
    void setTextVerticalAlignment(VerticalAlignment alignment);

    /**
     * Horizontal alignment of the text of a chart region.
     */
    final class HorizontalAlignment {
        /**
         * Has to precede the constants, because static fields initialise in text order and each
         * constructor below adds itself here.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private HorizontalAlignment(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        /**
         * Values run from 1 to 4 with no 0, so findByValue(0) throws.
         */
        public static final HorizontalAlignment Left = new HorizontalAlignment("Left", 1);
        public static final HorizontalAlignment Center = new HorizontalAlignment("Center", 2);
        public static final HorizontalAlignment Right = new HorizontalAlignment("Right", 3);
        public static final HorizontalAlignment Justify = new HorizontalAlignment("Justify", 4);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static HorizontalAlignment findByValue(int value) {
            // findByValue(2) returns Center of this class; VerticalAlignment.findByValue(2)
            // returns a different Center object.
            HorizontalAlignment found = (HorizontalAlignment) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: HorizontalAlignment" + value);
            return found;
        }
    }

    /**
     * Vertical alignment of the text of a chart region.
     */
    final class VerticalAlignment {
        /**
         * Separate from the horizontal registry, so the same number maps to one constant in each
         * class.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private VerticalAlignment(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        public static final VerticalAlignment Top = new VerticalAlignment("Top", 1);
        public static final VerticalAlignment Center = new VerticalAlignment("Center", 2);
        public static final VerticalAlignment Bottom = new VerticalAlignment("Bottom", 3);
        /**
         * Justify here is a different object from HorizontalAlignment.Justify, even though both
         * carry 4.
         */
        public static final VerticalAlignment Justify = new VerticalAlignment("Justify", 4);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static VerticalAlignment findByValue(int value) {
            // For example 3 gives Bottom, and 5 throws a RuntimeException naming the value.
            VerticalAlignment found = (VerticalAlignment) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: VerticalAlignment" + value);
            return found;
        }
    }
}
