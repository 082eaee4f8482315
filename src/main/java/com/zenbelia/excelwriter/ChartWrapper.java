/*
 * Presents a ChartFormatContext through the Chart interface and holds no state of its own, so
 * every change made here is a change to the model passed in. Anchors cross the boundary wrapped in
 * AnchorImpl. Axes, regions, legend, title, data table and 3-D settings are reached by going from
 * the model to a sub-object and asking it for its view.
 */
package com.zenbelia.excelwriter;

class ChartWrapper implements Chart {
	protected ChartFormatContext model;
	
	public ChartWrapper(ChartFormatContext model) {
		this.model = model;
	}
	
	public ChartFormatContext getModel() {
		return model;
	}
	
	public Anchor getPosition()
	{
		// A new AnchorImpl is built on each call, so two calls give two different wrapper objects
		// around the model's anchor.
		return new AnchorImpl(model.getAnchor());
	}
	
	public void setPosition(Anchor anchor)
	{
		// Only AnchorImpl arguments are accepted; any other Anchor implementation fails here with
		// a ClassCastException.
		model.setAnchor(((AnchorImpl)anchor).getAnchor());
	}
	
	public double getWidth()
	{
		return model.getWidth();
	}
	
	public void setWidth(double width)
	{
		model.setWidth(width);
	}

	public double getHeight()
	{
		return model.getHeight();
	}

	public void setHeight(double height)
	{
		model.setHeight(height);
	}

	public boolean getShowRoundedCorners()
	{
		return model.getShowRoundedCorners();
	}

	public void setShowRoundedCorners(boolean showRoundedCorners)
	{
		model.setShowRoundedCorners(showRoundedCorners);
	}

   public CategoryAxis getCategoryAxis() {
      return model.getPrimaryAxis().getCategoryAxis();
   }

   public ValueAxis getScatterValueAxis() {
      // Scatter charts read their value axis from the alternate primary value axis, not from the
      // getPrimaryValueAxis object used by getValueAxis.
      return model.getPrimaryValueAxisAlt().getValueAxis();
   }

   public CategoryAxis getZCategoryAxis() {
      // The Z category axis comes from the alternate primary axis, a separate object from the one
      // behind getCategoryAxis.
      return model.getPrimaryAxisAlt().getCategoryAxis();
   }

   public CategoryAxis getSecondaryCategoryAxis() {
      return model.getSecondaryAxis().getCategoryAxis();
   }

   public ValueAxis getSecondaryValueAxis() {
      return model.getSecondaryValueAxis().getValueAxis();
   }

   public ValueAxis getValueAxis() {
      return model.getPrimaryValueAxis().getValueAxis();
   }

   public ChartRegion getChartArea() {
      return model.getChartArea().getRegion();
   }

   public ChartDataTable getDataTable() {
      // The data table view is fetched through the model's floor format object.
      return model.getFloorFormat().getView();
   }

   public Legend getLegend() {
      return model.getSeriesFormatting().getLegendObject();
   }

   public ChartRegion getPlotArea() {
      return model.getChartFormat().getChartRegion();
   }

   public SeriesCollection getSeriesCollection() {
      return model.getSeries().getSeriesCollection();
   }

   public ChartText getTitle() {
      return model.getTitle().getTextView();
   }

   public ChartType getChartType() {
      return model.getChartType();
   }

   public void setChartType(ChartType chartType) {
      model.setChartType(chartType);
   }

   public ChartSettings3D getChartSettings3D() {
      return model.getView3D().getSettings3D();
   }

   public ObjectPositioning getObjectPositioning() {
      return model.getPositioning();
   }

   public void setObjectPositioning(ObjectPositioning newValue) {
      model.setPositioning(newValue);
   }

   public int getPositionInCollection() {
      // The position reported is the model's index value, passed through unchanged.
      return model.getIndex();
   }

   public String getName() {
      return model.getName();
   }

   public void setName(String newValue) {
      model.setName(newValue);
   }

   public PageSetup getPageSetup()
   {
	   return model.getChartData().getPageSetup();
   }
   
   
	
	// method moves chart to relative location
	public void moveChart(ChartLocation location, int rowOffset)
	{
		model.moveChart(location, rowOffset);
	}

	// method moves chart to relative location
	public void moveChart(ChartLocation location, int rowOffset, Anchor relativeToAnchor)
	{
		// As with setPosition, the reference anchor must be an AnchorImpl, and the model receives
		// its inner anchor.
		model.moveChart(location, rowOffset, ((AnchorImpl)relativeToAnchor).getAnchor());
	}

	// method moves chart to relative location
	public void moveChart(ChartLocation location, String sObjRef, int nObjFieldId)
	{
		model.moveChart(location, sObjRef, nObjFieldId);
	}

	// method moves chart to relative location
	public void moveChart(ChartLocation location, String sObjRef)
	{
		model.moveChart(location, sObjRef);
	}

}
