package com.zenbelia.excelwriter;

/**
 * Public ChartSettings3D object.  It holds a reference to an AxisFormatter
 * and forwards the settings to it.
 */
class ChartSettings3DWrapper implements ChartSettings3D {
    protected AxisFormatter settings3D;


    /**
     * Constructor.
     *
     * @param settings3D -- AxisFormatter object containing the settings this object
     *     will be wrapping.
     */
    public ChartSettings3DWrapper(AxisFormatter settings3D) {
        this.settings3D = settings3D;
    }


    /**
     * Getter for the AxisFormatter that this Wrapper is wrapping.
     */
    public AxisFormatter getSettings3D() {
        return settings3D;
    }


    /**
     * @see ChartSettings3D#getChartDepth()
     */
    public int getChartDepth() {
        // Chart depth is kept in the rotation X field.
        return settings3D.getRotationX();
    }


    /**
     * @see ChartSettings3D#setChartDepth(int)
     */
    public void setChartDepth(int i) {
        settings3D.setRotationX(i);
    }


    /**
     * @see ChartSettings3D#getDistanceFromEyeToChart()
     */
    public int getDistanceFromEyeToChart() {
        return settings3D.getPerspective();
    }


    /**
     * @see ChartSettings3D#setDistanceFromEyeToChart(int)
     */
    public void setDistanceFromEyeToChart(int i) {
        settings3D.setPerspective(i);
    }


    /**
     * @see ChartSettings3D#getElevationAngle()
     */
    public int getElevationAngle() {
        // Elevation angle is kept in the rotation Y field.
        return settings3D.getRotationY();
    }


    /**
     * @see ChartSettings3D#setElevationAngle(int)
     */
    public void setElevationAngle(int i) {
        settings3D.setRotationY(i);
    }


    /**
     * @see ChartSettings3D#getPlotVolumeHeight()
     */
    public int getPlotVolumeHeight() {
        return settings3D.getHeightPercent();
    }


    /**
     * @see ChartSettings3D#setPlotVolumeHeight(int)
     */
    public void setPlotVolumeHeight(int i) {
        settings3D.setHeightPercent(i);
    }


    /**
     * @see ChartSettings3D#getRotationAngle()
     */
    public int getRotationAngle() {
        // Rotation angle is kept in the depth percent field.
        return settings3D.getDepthPercent();
    }


    /**
     * @see ChartSettings3D#setRotationAngle(int)
     */
    public void setRotationAngle(int i) {
        settings3D.setDepthPercent(i);
    }


    /**
     * @see ChartSettings3D#getSeriesGapWidth()
     */
    public int getSeriesGapWidth() {
        return settings3D.getGapDepth();
    }


    /**
     * @see ChartSettings3D#setSeriesGapWidth(int)
     */
    public void setSeriesGapWidth(int i) {
        settings3D.setGapDepth(i);
    }


    /**
     * @see ChartSettings3D#getFloor3D()
     */
    public ChartInterior getFloor3D() {
        // The floor is taken from the value title format and the wall from the category title
        // format.
        return settings3D.getValueTitleFormat().getInterior();
    }


    /**
     * @see ChartSettings3D#getFloor3DBorder()
     */
    public ChartLine getFloor3DBorder() {
        return settings3D.getValueLineFormat().getChartLine();
    }


    /**
     * @see ChartSettings3D#getWall3D()
     */
    public ChartInterior getWall3D() {
        return settings3D.getCategoryTitleFormat().getInterior();
    }


    /**
     * @see ChartSettings3D#getWall3DBorder()
     */
    public ChartLine getWall3DBorder() {
        return settings3D.getCategoryLineFormat().getChartLine();
    }


    /**
     * @see ChartSettings3D#getUseAutoScaling()
     */
    public boolean getUseAutoScaling() {
        return settings3D.isAutoScale();
    }


    /**
     * @see ChartSettings3D#setUseAutoScaling(boolean)
     */
    public void setUseAutoScaling(boolean b) {
        settings3D.setAutoScale(b);
    }


    /**
     * @see ChartSettings3D#getUseRightAngleAxes()
     */
    public boolean getUseRightAngleAxes() {
        return settings3D.isRightAngleAxes();
    }


    /**
     * @see ChartSettings3D#setUseRightAngleAxes(boolean)
     */
    public void setUseRightAngleAxes(boolean b) {
        settings3D.setRightAngleAxes(b);
    }
}
