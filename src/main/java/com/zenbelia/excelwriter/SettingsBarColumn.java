package com.zenbelia.excelwriter;

/**
 * Settings of a bar or column chart group: overlap, gap between categories and the shape of
 * 3D bars.
 */
public interface SettingsBarColumn {
    int getOverlap();
    void setOverlap(int value);
    int getSpaceBetweenCategories();
    void setSpaceBetweenCategories(int value);
    SettingsBarColumn.ShapeType getDataShapeType();
    void setDataShapeType(SettingsBarColumn.ShapeType value);

    /**
     * The shape of the bars of a 3D bar or column chart: the low byte is the base shape, the
     * high byte the taper.
     */
    final class ShapeType {
        /**
         * The registry must be declared before the constants. Static fields initialise in textual
         * order, so if it came later, each constructor would put into null.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        /**
         * Each value must be unique, or a later constant takes the earlier one's place in
         * findByValue.
         */
        private ShapeType(String name, int value) {
            this.name = name;
            this.value = value;
            registry.put(Integer.valueOf(value), this);
        }

        public static final ShapeType Box = new ShapeType("Box", 0);
        public static final ShapeType Cylinder = new ShapeType("Cylinder", 1);
        /**
         * 256 is 0x0100, which means base shape 0 with taper 1. Cone is 0x0101, and ConeToMax is
         * 0x0201.
         */
        public static final ShapeType Pyramid = new ShapeType("Pyramid", 256);
        public static final ShapeType Cone = new ShapeType("Cone", 257);
        public static final ShapeType PyramidToMax = new ShapeType("PyramidToMax", 512);
        public static final ShapeType ConeToMax = new ShapeType("ConeToMax", 513);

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
            ShapeType found = (ShapeType) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: ShapeType" + value);
            return found;
        }
    }
}
