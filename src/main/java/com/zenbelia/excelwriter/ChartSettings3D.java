/*
 * Three-dimensional view settings for a chart: depth, eye distance, elevation and rotation angles,
 * plot volume height, series gap width, auto scaling and right-angle axes.
 */
package com.zenbelia.excelwriter;

public interface ChartSettings3D {
    int getChartDepth();
    void setChartDepth(int chartDepth);
    
    int getDistanceFromEyeToChart();
    void setDistanceFromEyeToChart(int distanceFromEyeToChart);
    
    int getElevationAngle();
    void setElevationAngle(int elevationAngle);
    
    int getPlotVolumeHeight();
    void setPlotVolumeHeight(int plotVolumeHeight);
    
    int getRotationAngle();
    void setRotationAngle(int rotationAngle);
    
    int getSeriesGapWidth();
    void setSeriesGapWidth(int seriesGapWidth);
    
    /**
     * Floor and wall each expose an interior fill and a separate border line.
     */
    ChartInterior getFloor3D();
    ChartLine getFloor3DBorder();
    
    ChartInterior getWall3D();
    ChartLine getWall3DBorder();
    
    boolean getUseAutoScaling();
    void setUseAutoScaling(boolean useAutoScaling);
    
    boolean getUseRightAngleAxes();
    void setUseRightAngleAxes(boolean useRightAngleAxes);
}
