package com.zenbelia.excelwriter;

/**
 * Common types of the axes of a chart; see {@link CategoryAxis} and {@link ValueAxis}.
 */
public interface Axis {
    /**
     * Where the tick marks of an axis are drawn.
     */
    final class TickType {
        /**
         * The registry must be declared above the constants: static fields start up in source
         * order, so each constructor below needs the table to exist already.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private TickType(String name, int value) {
            this.name = name;
            this.value = value;
            // Values are the lookup keys, so they must stay unique. A repeated value would make
            // findByValue return only the later constant.
            registry.put(Integer.valueOf(value), this);
        }

        /**
         * findByValue depends on these numbers, so they must not change.
         */
        public static final TickType None = new TickType("None", 0);
        public static final TickType Inside = new TickType("Inside", 1);
        public static final TickType Outside = new TickType("Outside", 2);
        public static final TickType Cross = new TickType("Cross", 3);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static TickType findByValue(int value) {
            TickType found = (TickType) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: TickType" + value);
            return found;
        }
    }

    /**
     * Where the tick-mark labels of an axis are drawn.
     */
    final class TickLabelPos {
        /**
         * The registry is declared before the constants for the same reason as in TickType:
         * constructors register into it during class startup.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private TickLabelPos(String name, int value) {
            this.name = name;
            this.value = value;
            // Each constant registers itself here, which makes every value unique among
            // TickLabelPos constants.
            registry.put(Integer.valueOf(value), this);
        }

        public static final TickLabelPos Invisible = new TickLabelPos("Invisible", 0);
        public static final TickLabelPos Low = new TickLabelPos("Low", 1);
        public static final TickLabelPos High = new TickLabelPos("High", 2);
        public static final TickLabelPos NextToAxis = new TickLabelPos("NextToAxis", 3);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static TickLabelPos findByValue(int value) {
            TickLabelPos found = (TickLabelPos) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: TickLabelPos" + value);
            return found;
        }
    }
}
