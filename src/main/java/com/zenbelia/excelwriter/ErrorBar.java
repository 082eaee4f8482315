/*
 * Declares the accessors for a series' error bars and two nested constant classes, BarDirection
 * and ErrorValueType. Each constant puts itself into its class's static Hashtable under its
 * integer value while it is being constructed. findByValue therefore turns a stored code back into
 * the one shared instance, and it throws on a code that no constant has.
 */
package com.zenbelia.excelwriter;

/**
 * The error bars of a series along one axis: direction, value type and amount, end caps and
 * line.
 */
public interface ErrorBar {
    ChartLine getLine();
    String getCustomMinusFormula();
    void setCustomMinusFormula(String v);
    String getCustomPlusFormula();
    void setCustomPlusFormula(String v);
    boolean getTShaped();
    void setTShaped(boolean s);
    double getValue();
    void setValue(double v);
    ErrorBar.ErrorValueType getValueType();
    void setValueType(ErrorBar.ErrorValueType v);
    ErrorBar.BarDirection getDirection();
    void setDirection(ErrorBar.BarDirection d);

    /**
     * Which error bars are drawn.
     */
    final class BarDirection {
        /**
         * This field must stay above the constants. Static fields start up in text order, so a
         * registry declared later would still be null when the first constructor calls put, and
         * loading the class would fail.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        /**
         * The constructor is private, so the four constants are the only instances and == compares
         * them. A second constant with the same value would replace the first one in lookups.
         */
        private BarDirection(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        public static final BarDirection None = new BarDirection("None", 0);
        public static final BarDirection Plus = new BarDirection("Plus", 1);
        public static final BarDirection Minus = new BarDirection("Minus", 2);
        public static final BarDirection Both = new BarDirection("Both", 3);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static BarDirection findByValue(int value) {
            // findByValue(3) gives Both, while 4 is no direction and throws.
            BarDirection found = (BarDirection) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: BarDirection" + value);
            return found;
        }
    }

    /**
     * How the amount of an error bar is worked out.
     */
    final class ErrorValueType {
        /**
         * The constructor fills this table, so it too must come before the constants for the same
         * start-up order reason.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private ErrorValueType(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        /**
         * Codes start at 1, so findByValue(0) throws; 5, StandardError, is the highest.
         */
        public static final ErrorValueType Percentage = new ErrorValueType("Percentage", 1);
        public static final ErrorValueType FixedValue = new ErrorValueType("FixedValue", 2);
        public static final ErrorValueType StandardDeviation = new ErrorValueType("StandardDeviation", 3);
        public static final ErrorValueType Custom = new ErrorValueType("Custom", 4);
        public static final ErrorValueType StandardError = new ErrorValueType("StandardError", 5);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static ErrorValueType findByValue(int value) {
            ErrorValueType found = (ErrorValueType) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: ErrorValueType" + value);
            return found;
        }
    }
}
