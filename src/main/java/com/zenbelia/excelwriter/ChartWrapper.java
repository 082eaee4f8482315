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
		return model.getAnchorModel().getAnchor();
	}
	
	public void setPosition(Anchor anchor)
	{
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
      return model.getCategoryAxis().getWrapper();
   }

   public ValueAxis getScatterValueAxis() {
      return model.getScatterValueAxis().getWrapper();
   }

   public CategoryAxis getZCategoryAxis() {
      return model.getZCategoryAxis().getWrapper();
   }

   public CategoryAxis getSecondaryCategoryAxis() {
      return model.getSecondaryCategoryAxis().getWrapper();
   }

   public ValueAxis getSecondaryValueAxis() {
      return model.getSecondaryValueAxis().getWrapper();
   }

   public ValueAxis getValueAxis() {
      return model.getValueAxis().getWrapper();
   }

   public ChartRegion getChartArea() {
      return model.getChartArea().getWrapper();
   }

   public ChartDataTable getDataTable() {
      return model.getDataTable().getWrapper();
   }

   public Legend getLegend() {
      return model.getLegend().getWrapper();
   }

   public ChartRegion getPlotArea() {
      return model.getPlotArea().getWrapper();
   }

   public SeriesCollection getSeriesCollection() {
      return model.getSeriesCollection().getWrapper();
   }

   public ChartText getTitle() {
      return model.getTitle().getWrapper();
   }

   public ChartType getChartType() {
      return model.getChartType();
   }

   public void setChartType(ChartType chartType) {
      model.setChartType(chartType);
   }

   public ChartSettings3D getChartSettings3D() {
      return model.getChartSettings3D().getWrapper();
   }

   public ObjectPositioning getObjectPositioning() {
      return model.getObjectPositioning();
   }

   public void setObjectPositioning(ObjectPositioning newValue) {
      model.setObjectPositioning(newValue);
   }

   public int getPositionInCollection() {
      return model.getPositionInCollection();
   }

   public String getName() {
      return model.getName();
   }

   public void setName(String newValue) {
      model.setName(newValue);
   }

   public PageSetup getPageSetup()
   {
	   return (PageSetup)(model.getPageSetup().getWrapper());
   }
   
   
	
	// method moves chart to relative location
	public void moveChart(ChartLocation location, int rowOffset)
	{
		model.moveChart(location, rowOffset);
	}

	// method moves chart to relative location
	public void moveChart(ChartLocation location, int rowOffset, Anchor relativeToAnchor)
	{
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
