package com.zenbelia.excelwriter;

/**
 * Settings of a pie or doughnut chart group: first slice angle, explosion, leader lines, the
 * hole of a doughnut and the split of a pie-of-pie or bar-of-pie.
 */
public interface SettingsPieDoughnut {
    int getAngleOfFirstSlice();
    void setAngleOfFirstSlice(int value);
    boolean getShowLeaderLines();
    void setShowLeaderLines(boolean value);
    ChartLine getLeaderLines();
    int getSlicesDistanceFromCenter();
    void setSlicesDistanceFromCenter(int value);
    int getBopPopGapSize();
    void setBopPopGapSize(int value);
    int getBopPopSecondChartSize();
    void setBopPopSecondChartSize(int value);
    SettingsPieDoughnut.BopPopSplit getBopPopSplitType();
    void setBopPopSplitType(SettingsPieDoughnut.BopPopSplit value);
    double getBopPopSplitValue();
    void setBopPopSplitValue(double value);
    int getBopPopSplitPercentage();
    void setBopPopSplitPercentage(int value);
    int getBopPopSplitPosition();
    void setBopPopSplitPosition(int value);
    int getSizeOfCenterHole();
    void setSizeOfCenterHole(int value);
    ChartLine getBopPopSeriesLines();
    boolean getUseDefaultSplitValue();
    void setUseDefaultSplitValue(boolean value);

    /**
     * How the points of a pie-of-pie or bar-of-pie are split to the second plot.
     */
    final class BopPopSplit {
        /**
         * The registry must be declared before the constants. Static fields initialise in textual
         * order, so if it came later, each constructor would put into null.
         */
        private static final java.util.Hashtable registry = new java.util.Hashtable();
        private final String name;
        private final int value;

        private BopPopSplit(String name, int value) {
            this.name = name;
            this.value = value;
            // Each value must be unique, or a later constant replaces the earlier one in lookups.
            registry.put(Integer.valueOf(value), this);
        }

        /**
         * The stored codes run from 0 to 3, and findByValue throws for any other code.
         */
        public static final BopPopSplit Position = new BopPopSplit("Position", 0);
        public static final BopPopSplit Value = new BopPopSplit("Value", 1);
        public static final BopPopSplit Percent = new BopPopSplit("Percent", 2);
        public static final BopPopSplit Custom = new BopPopSplit("Custom", 3);

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }

        /**
         * An unknown value throws a RuntimeException rather than returning null.
         */
        public static BopPopSplit findByValue(int value) {
            BopPopSplit found = (BopPopSplit) registry.get(Integer.valueOf(value));
            if (found == null)
                throw new RuntimeException("Unknown enumerated value: BopPopSplit" + value);
            return found;
        }
    }
}
