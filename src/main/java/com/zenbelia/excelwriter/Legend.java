/*
 * Declares the legend settings of a chart and an enumeration of legend locations. As each
 * LegendLocation constant is created, it records itself in a shared table keyed by its numeric
 * value, so findByValue can map a stored number back to its constant.
 */
package com.zenbelia.excelwriter;

/**
 * The legend of a chart: its location, orientation and visibility, besides the region settings.
 */
public interface Legend extends ChartRegion {
    Legend.LegendLocation getLocation();
    void setLocation(Legend.LegendLocation location);
    boolean getVertical();
    void setVertical(boolean vertical);
    boolean getVisible();
    void setVisible(boolean visible);

    /**
     * Where the legend sits on the chart.
     */
    final class LegendLocation {
        /**
         * This is declared before the constants so that it is initialized when their constructors
         * register in it; otherwise those puts would fail on a null table.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        /**
         * Being private makes the six constants below the only instances.
         */
        private LegendLocation(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        public static final LegendLocation Bottom = new LegendLocation("Bottom", 0);
        public static final LegendLocation Corner = new LegendLocation("Corner", 1);
        public static final LegendLocation Top = new LegendLocation("Top", 2);
        public static final LegendLocation Right = new LegendLocation("Right", 3);
        public static final LegendLocation Left = new LegendLocation("Left", 4);
        /**
         * Values 5 and 6 have no constant, so findByValue throws for them.
         */
        public static final LegendLocation NotDocked = new LegendLocation("NotDocked", 7);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static LegendLocation findByValue(int value) {
            LegendLocation found = (LegendLocation) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: LegendLocation" + value);
            return found;
        }
    }
}
