/*
 * Declares a series trendline as getter and setter pairs, and a closed set of regression types
 * built as a class with a private constructor. Each Regression constant registers itself by value
 * in a shared table that findByValue reads. The intercept has a setter, a clear method and a use
 * flag instead of a plain getter and setter pair.
 */
package com.zenbelia.excelwriter;

/**
 * A trendline of a series: its regression type and value, name, forecast, intercept, label and
 * line.
 */
public interface Trendline {
    Trendline.Regression getRegressionType();
    void setRegressionType(Trendline.Regression value);
    int getRegressionValue();
    void setRegressionValue(int value);
    String getName();
    void setName(String value);
    double getForecastPeriods();
    void setForecastPeriods(double value);
    double getBackcastPeriods();
    void setBackcastPeriods(double value);
    double getIntercept();
    void setIntercept(double value);
    boolean getUseIntercept();
    void clearIntercept();
    ChartText getTrendlineLabel();
    ChartLine getLine();
    boolean getShowEquation();
    void setShowEquation(boolean value);
    boolean getShowRSquaredValue();
    void setShowRSquaredValue(boolean value);
    boolean getShowLegendEntry();
    void setShowLegendEntry(boolean value);
    Font getLegendEntryFont();
    void setLegendEntryFont(Font font);

    /**
     * The regression a trendline is fitted with; the text is the one shown in trendline names.
     */
    final class Regression {
        /**
         * Static fields initialise in text order, so this table must stay above the constants;
         * placed after them, each constructor would put into a null table and class loading would
         * fail.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private Regression(String name, int value) {
            this.name = name;
            this.value = value;
            // Registration keys on the value alone, so a second constant with the same value would
            // replace the first in the table.
            registry.put(Integer.valueOf(value), this);
        }

        public static final Regression Polynomial = new Regression("Poly.", 0);
        public static final Regression Exponential = new Regression("Expon.", 1);
        public static final Regression Logarithmic = new Regression("Log.", 2);
        public static final Regression Power = new Regression("Power", 3);
        public static final Regression MovingAverage = new Regression("Mov. Avg.", 4);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static Regression findByValue(int value) {
            // Example: findByValue(4) returns MovingAverage, whose toString is "Mov. Avg."; 5 is
            // absent and throws.
            Regression found = (Regression) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: Regression" + value);
            return found;
        }
    }
}
