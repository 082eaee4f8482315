/*
 * Gets and sets a chart line's colour, weight, style and visibility, with the weight and style
 * given as fixed sets of constants. Each constant class builds its instances once and registers
 * each under its int value as it is created. findByValue turns a stored int back into that shared
 * instance, so constants can be compared with ==.
 */
package com.zenbelia.excelwriter;

/**
 * A line of a chart (an axis line, gridline, border or series line) with its colour, weight,
 * style and visibility.
 */
public interface ChartLine {
    Color getColor();
    void setColor(Color color);
    ChartLine.LineWeight getWeight();
    void setWeight(ChartLine.LineWeight weight);
    ChartLine.LineStyle getStyle();
    void setStyle(ChartLine.LineStyle style);
    boolean getVisible();
    void setVisible(boolean visible);

    /**
     * The pattern a chart line is drawn with.
     */
    final class LineStyle {
        /**
         * Must stay above the constants: static fields initialise in text order, and each
         * constructor below puts itself into this table, which would still be null if it were
         * declared later.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private LineStyle(String name, int value) {
            this.name = name;
            this.value = value;
            // Keys are boxed values, so two constants with the same value would leave only the
            // later one findable.
            registry.put(Integer.valueOf(value), this);
        }

        public static final LineStyle Solid = new LineStyle("Solid", 0);
        public static final LineStyle Dash = new LineStyle("Dash", 1);
        public static final LineStyle Dot = new LineStyle("Dot", 2);
        public static final LineStyle DashDot = new LineStyle("DashDot", 3);
        public static final LineStyle DashDotDot = new LineStyle("DashDotDot", 4);
        public static final LineStyle None = new LineStyle("None", 5);
        public static final LineStyle DarkGray = new LineStyle("DarkGray", 6);
        public static final LineStyle MediumGray = new LineStyle("MediumGray", 7);
        public static final LineStyle LightGray = new LineStyle("LightGray", 8);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static LineStyle findByValue(int value) {
            // For example findByValue(3) returns DashDot, while 9 finds nothing and throws.
            LineStyle found = (LineStyle) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: LineStyle" + value);
            return found;
        }
    }

    /**
     * The thickness of a chart line.
     */
    final class LineWeight {
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private LineWeight(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        /**
         * Hair is the only negative value; findByValue(-1) returns it.
         */
        public static final LineWeight Hair = new LineWeight("Hair", -1);
        public static final LineWeight Narrow = new LineWeight("Narrow", 0);
        public static final LineWeight Medium = new LineWeight("Medium", 1);
        public static final LineWeight Wide = new LineWeight("Wide", 2);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static LineWeight findByValue(int value) {
            // Lookup is by int only, so getValue followed by findByValue gives back the same
            // instance, e.g. Medium gives 1, which gives Medium again.
            LineWeight found = (LineWeight) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: LineWeight" + value);
            return found;
        }
    }
}
