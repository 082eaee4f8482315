/*
 * Declares the settings of a chart's category axis as getter and setter pairs: crossing behaviour,
 * tick spacing, display type, visibility, reversed order, tick label position, number format and
 * label font. The axis line, gridlines and title are reached through returned ChartLine and
 * ChartText objects rather than set directly.
 */
package com.zenbelia.excelwriter;

/**
 * The category (X) or series (Z) axis of a chart.
 */
public interface CategoryAxis extends Axis {
    boolean getAxisCrossesMidCategory();
    void setAxisCrossesMidCategory(boolean value);
    boolean getAxisCrossesMaxCategory();
    void setAxisCrossesMaxCategory(boolean value);
    int getValueCrossingPoint();
    void setValueCrossingPoint(int value);
    int getCategoriesBetweenTickMarks();
    void setCategoriesBetweenTickMarks(int value);
    int getCategoriesBetweenTickMarkLabels();
    void setCategoriesBetweenTickMarkLabels(int value);
    CategoryAxis.AxisDisplayType getDisplayType();
    void setDisplayType(CategoryAxis.AxisDisplayType value);
    boolean getVisible();
    void setVisible(boolean value);
    /**
     * No setters exist for these; callers change the returned objects.
     */
    ChartLine getAxisLine();
    ChartLine getMajorGridline();
    Axis.TickType getMajorTickType();
    void setMajorTickType(Axis.TickType value);
    ChartLine getMinorGridline();
    Axis.TickType getMinorTickType();
    void setMinorTickType(Axis.TickType value);
    ChartText getTitle();
    Font getLabelFont();
    void setLabelFont(Font value);
    boolean getValuesInReverseOrder();
    void setValuesInReverseOrder(boolean value);
    Axis.TickLabelPos getTickLabelPosition();
    void setTickLabelPosition(Axis.TickLabelPos value);
    String getNumberFormat();
    void setNumberFormat(String value);

    /**
     * How the categories of the axis are laid out.
     */
    final class AxisDisplayType {
        /**
         * The registry is declared before the constants so it already exists when each constructor
         * runs and registers itself; moving it below them would leave it null during class
         * initialization.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private AxisDisplayType(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        public static final AxisDisplayType Automatic = new AxisDisplayType("Automatic", 0);
        public static final AxisDisplayType Category = new AxisDisplayType("Category", 1);
        public static final AxisDisplayType TimeScale = new AxisDisplayType("TimeScale", 2);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static AxisDisplayType findByValue(int value) {
            // Lookup goes through the registry filled by the constructors, so only 0, 1 and 2
            // resolve.
            AxisDisplayType found = (AxisDisplayType) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: AxisDisplayType" + value);
            return found;
        }
    }
}
