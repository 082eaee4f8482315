/*
 * Lists chart types as constants, grouped in one nested class per category such as
 * ChartType.Bar.Stacked, and lets callers ask a type for its category and whether it is 3D. Each
 * constant is a ChartTypeValue built from a display name, a ChartCategory constant and a 3D flag.
 * Java initialises each nested group on its first use, and that group's constants in turn load
 * ChartCategory. Names repeat across groups (Stacked appears under Area, Bar, Column and Line), so
 * a type is identified by its object, not by its name.
 */
package com.zenbelia.excelwriter;

/**
 * The type of a chart or of one of its series. Each type belongs to a {@link ChartCategory}
 * (column, bar, line, ...) and is flat or 3D; the values are grouped by category, for example
 * <code>ChartType.Column.Clustered</code>.
 */
public interface ChartType {
    /**
     * @return The category of the chart type.
     */
    ChartType.ChartCategory getCategory();

    /**
     * @return True if the chart type is drawn in 3D.
     */
    boolean is3D();

    /**
     * The category of a chart type.
     */
    final class ChartCategory {
        /**
         * ChartCategory has only a name, with no numeric value or lookup table; categories are
         * told apart by identity, since equals is not overridden.
         */
        private final String name;

        private ChartCategory(String name) {
            this.name = name;
        }

        /**
         * There are eleven categories, one per nested group below, and each group passes its own
         * category to all of its constants.
         */
        public static final ChartCategory Area = new ChartCategory("Area");
        public static final ChartCategory Bar = new ChartCategory("Bar");
        public static final ChartCategory Bubble = new ChartCategory("Bubble");
        public static final ChartCategory Column = new ChartCategory("Column");
        public static final ChartCategory Custom = new ChartCategory("Custom");
        public static final ChartCategory Doughnut = new ChartCategory("Doughnut");
        public static final ChartCategory Line = new ChartCategory("Line");
        public static final ChartCategory Pie = new ChartCategory("Pie");
        public static final ChartCategory Radar = new ChartCategory("Radar");
        public static final ChartCategory Scatter = new ChartCategory("Scatter");
        public static final ChartCategory Surface = new ChartCategory("Surface");

        /**
         * Returns the category name, e.g. "Column" for ChartCategory.Column.
         */
        public String toString() {
            return name;
        }
    }

    /** Area chart types. */
    final class Area {
        /**
         * The category is passed qualified as ChartCategory.Area, because the simple name Area in
         * this scope denotes this nested class.
         */
        public static final ChartType StandardArea = new ChartTypeValue("StandardArea", ChartCategory.Area, false);
        public static final ChartType Stacked = new ChartTypeValue("Stacked", ChartCategory.Area, false);
        public static final ChartType Stacked100Percent = new ChartTypeValue("Stacked100Percent", ChartCategory.Area, false);
        /**
         * The three 3D variants pass true as the flag and the first three pass false; all six
         * share the Area category.
         */
        public static final ChartType Area3D = new ChartTypeValue("Area3D", ChartCategory.Area, true);
        public static final ChartType Stacked3D = new ChartTypeValue("Stacked3D", ChartCategory.Area, true);
        public static final ChartType Stacked3D100Percent = new ChartTypeValue("Stacked3D100Percent", ChartCategory.Area, true);
    }

    /** Bar (horizontal) chart types. */
    final class Bar {
        public static final ChartType Clustered = new ChartTypeValue("Clustered", ChartCategory.Bar, false);
        public static final ChartType Stacked = new ChartTypeValue("Stacked", ChartCategory.Bar, false);
        public static final ChartType Stacked100Percent = new ChartTypeValue("Stacked100Percent", ChartCategory.Bar, false);
        /**
         * From here on the Bar types carry the 3D flag; Stacked3D here and Area.Stacked3D have the
         * same name but are separate objects with different categories.
         */
        public static final ChartType Clustered3D = new ChartTypeValue("Clustered3D", ChartCategory.Bar, true);
        public static final ChartType Stacked3D = new ChartTypeValue("Stacked3D", ChartCategory.Bar, true);
        public static final ChartType Stacked3D100Percent = new ChartTypeValue("Stacked3D100Percent", ChartCategory.Bar, true);
    }

    /** Bubble chart types. */
    final class Bubble {
        public static final ChartType StandardBubble = new ChartTypeValue("StandardBubble", ChartCategory.Bubble, false);
        public static final ChartType Bubble3D = new ChartTypeValue("Bubble3D", ChartCategory.Bubble, false);
    }

    /** Column (vertical bar) chart types. */
    final class Column {
        public static final ChartType Clustered = new ChartTypeValue("Clustered", ChartCategory.Column, false);
        public static final ChartType Stacked = new ChartTypeValue("Stacked", ChartCategory.Column, false);
        public static final ChartType Stacked100Percent = new ChartTypeValue("Stacked100Percent", ChartCategory.Column, false);
        public static final ChartType Clustered3D = new ChartTypeValue("Clustered3D", ChartCategory.Column, true);
        public static final ChartType Stacked3D = new ChartTypeValue("Stacked3D", ChartCategory.Column, true);
        public static final ChartType Stacked3D100Percent = new ChartTypeValue("Stacked3D100Percent", ChartCategory.Column, true);
        /**
         * Column3D is a seventh Column type beside the clustered and stacked 3D variants, and it
         * is also flagged 3D.
         */
        public static final ChartType Column3D = new ChartTypeValue("Column3D", ChartCategory.Column, true);
    }

    /** The type reported for a chart whose series have different types. */
    final class Custom {
        /**
         * The constant shares its class's name, so it is written ChartType.Custom.Custom.
         */
        public static final ChartType Custom = new ChartTypeValue("Custom", ChartCategory.Custom, false);
    }

    /** Doughnut chart types. */
    final class Doughnut {
        /**
         * Doughnut, like Radar, has only flat types.
         */
        public static final ChartType StandardDoughnut = new ChartTypeValue("StandardDoughnut", ChartCategory.Doughnut, false);
        public static final ChartType Exploded = new ChartTypeValue("Exploded", ChartCategory.Doughnut, false);
    }

    /** Line chart types. */
    final class Line {
        public static final ChartType StandardLine = new ChartTypeValue("StandardLine", ChartCategory.Line, false);
        public static final ChartType Stacked = new ChartTypeValue("Stacked", ChartCategory.Line, false);
        public static final ChartType Stacked100Percent = new ChartTypeValue("Stacked100Percent", ChartCategory.Line, false);
        /**
         * Line3D is the only Line type with the 3D flag set.
         */
        public static final ChartType Line3D = new ChartTypeValue("Line3D", ChartCategory.Line, true);
    }

    /** Pie chart types. */
    final class Pie {
        public static final ChartType StandardPie = new ChartTypeValue("StandardPie", ChartCategory.Pie, false);
        public static final ChartType PieExploded = new ChartTypeValue("PieExploded", ChartCategory.Pie, false);
        /**
         * Pie3D and PieExploded3D set the 3D flag; PieOfPie and BarOfPie, like the first two, do
         * not.
         */
        public static final ChartType Pie3D = new ChartTypeValue("Pie3D", ChartCategory.Pie, true);
        public static final ChartType PieExploded3D = new ChartTypeValue("PieExploded3D", ChartCategory.Pie, true);
        public static final ChartType PieOfPie = new ChartTypeValue("PieOfPie", ChartCategory.Pie, false);
        public static final ChartType BarOfPie = new ChartTypeValue("BarOfPie", ChartCategory.Pie, false);
    }

    /** Radar chart types. */
    final class Radar {
        /**
         * Filled differs from StandardRadar here only in its name; both are flat Radar types.
         */
        public static final ChartType StandardRadar = new ChartTypeValue("StandardRadar", ChartCategory.Radar, false);
        public static final ChartType Filled = new ChartTypeValue("Filled", ChartCategory.Radar, false);
    }

    /** Scatter (XY) chart types. */
    final class Scatter {
        /**
         * This is the group's only constant and, like the group, is reached as
         * ChartType.Scatter.Scatter.
         */
        public static final ChartType Scatter = new ChartTypeValue("Scatter", ChartCategory.Scatter, false);
    }

    /** Surface chart types. */
    final class Surface {
        public static final ChartType Surface3D = new ChartTypeValue("Surface3D", ChartCategory.Surface, true);
        public static final ChartType Wireframe3D = new ChartTypeValue("Wireframe3D", ChartCategory.Surface, true);
        /**
         * Within Surface the first two types are 3D and the two contour types pass false, so the
         * category alone does not tell whether a type is 3D.
         */
        public static final ChartType Contour = new ChartTypeValue("Contour", ChartCategory.Surface, false);
        public static final ChartType WireframeContour = new ChartTypeValue("WireframeContour", ChartCategory.Surface, false);
    }
}
