package com.zenbelia.excelwriter;

/**
 * A chart, on a worksheet or on its own chart sheet: type, size and place, title, axes, legend,
 * plot and chart areas, data table and series.
 */
public interface Chart {
    Anchor getPosition();
    void setPosition(Anchor anchor);
    double getWidth();
    void setWidth(double width);
    double getHeight();
    void setHeight(double height);
    boolean getShowRoundedCorners();
    void setShowRoundedCorners(boolean showRoundedCorners);
    CategoryAxis getCategoryAxis();
    ValueAxis getScatterValueAxis();
    CategoryAxis getZCategoryAxis();
    CategoryAxis getSecondaryCategoryAxis();
    ValueAxis getSecondaryValueAxis();
    ValueAxis getValueAxis();
    ChartRegion getChartArea();
    ChartDataTable getDataTable();
    Legend getLegend();
    ChartRegion getPlotArea();
    SeriesCollection getSeriesCollection();
    ChartText getTitle();
    ChartType getChartType();
    void setChartType(ChartType chartType);
    ChartSettings3D getChartSettings3D();
    ObjectPositioning getObjectPositioning();
    void setObjectPositioning(ObjectPositioning newValue);
    int getPositionInCollection();
    String getName();
    void setName(String newValue);
    PageSetup getPageSetup();
    void moveChart(Chart.ChartLocation location, int rowOffset);
    void moveChart(Chart.ChartLocation location, int rowOffset, Anchor relativeToAnchor);
    void moveChart(Chart.ChartLocation location, String sObjRef, int nObjFieldId);
    void moveChart(Chart.ChartLocation location, String sObjRef);

    /**
     * Where a chart is moved to: its own chart sheet or an object on a worksheet.
     */
    final class ChartLocation {
        /**
         * The registry is declared before the constants so it exists when their constructors put
         * into it; moving it below them would break class initialisation with a
         * NullPointerException.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private ChartLocation(String name, int value) {
            this.name = name;
            this.value = value;
            // The constructor is private, so only the two constants below are ever registered,
            // under 0 and 1.
            registry.put(Integer.valueOf(value), this);
        }

        public static final ChartLocation ChartAsSheet = new ChartLocation("ChartAsSheet", 0);
        public static final ChartLocation ChartAsObject = new ChartLocation("ChartAsObject", 1);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static ChartLocation findByValue(int value) {
            // The key is boxed the same way as in the constructor, so any int other than 0 or 1
            // throws.
            ChartLocation found = (ChartLocation) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: ChartLocation" + value);
            return found;
        }
    }
}
