/*
 * Declares the settable properties of a series' data point marker, namely visibility, size, shape,
 * shadow, and a background and foreground colour each paired with a flag for whether it is shown.
 * It also defines a closed set of ShapeType constants that map to integer codes and back through
 * one shared lookup table.
 */
package com.zenbelia.excelwriter;

/**
 * The marker drawn at the data points of a line, scatter or radar series.
 */
public interface DataPointMarker {
    boolean getHasShadow();
    void setHasShadow(boolean value);
    int getSize();
    void setSize(int value);
    DataPointMarker.ShapeType getMarkerType();
    void setMarkerType(DataPointMarker.ShapeType value);
    Color getBackgroundColor();
    void setBackgroundColor(Color value);
    Color getForegroundColor();
    void setForegroundColor(Color value);
    boolean getVisible();
    void setVisible(boolean value);
    boolean getShowBackgroundColor();
    void setShowBackgroundColor(boolean value);
    boolean getShowForegroundColor();
    void setShowForegroundColor(boolean value);

    /**
     * The shape of a data point marker.
     */
    final class ShapeType {
        /**
         * Each constructor call adds to this table while the static constants below are
         * initialised. It must be declared above them, because static fields initialise top to
         * bottom and a still-null table would make the first constructor throw
         * NullPointerException.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private ShapeType(String name, int value) {
            this.name = name;
            this.value = value;
            // A later constant with the same code would replace an earlier one here, so
            // findByValue would return the later one; the ten codes below are distinct, 0 through
            // 9.
            registry.put(Integer.valueOf(value), this);
        }

        public static final ShapeType None = new ShapeType("None", 0);
        public static final ShapeType Square = new ShapeType("Square", 1);
        public static final ShapeType Diamond = new ShapeType("Diamond", 2);
        public static final ShapeType Triangle = new ShapeType("Triangle", 3);
        public static final ShapeType X = new ShapeType("X", 4);
        public static final ShapeType Star = new ShapeType("Star", 5);
        public static final ShapeType DowJones = new ShapeType("DowJones", 6);
        public static final ShapeType StandardDeviation = new ShapeType("StandardDeviation", 7);
        public static final ShapeType Circle = new ShapeType("Circle", 8);
        public static final ShapeType Plus = new ShapeType("Plus", 9);

        /**
         * Circle, for example, gives 8, and findByValue(8) returns the same Circle instance.
         */
        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static ShapeType findByValue(int value) {
            // Lookup is keyed by the boxed code, so any code outside 0 to 9, such as 10 or -1,
            // finds nothing and reaches the throw.
            ShapeType found = (ShapeType) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: ShapeType" + value);
            return found;
        }
    }
}
