/*
 * Adapts a chart's default text to the shared chart element base. Its size and cell position come
 * from the chart context, and its frame comes from the chart area rather than from the text. Width
 * and height pass through as doubles, and the position setters rebuild the anchor through the
 * sheet.
 */
package com.zenbelia.excelwriter;

class TextRegion extends ChartElementBase
{

	private ChartRegion regionCache = null;
	private ElementChartArea chartArea;
	private ElementDefaultText def;
	private ChartFormatContext chartContext;

	public TextRegion(ElementDefaultText defaultText, ChartFormatContext chartContext, ExcelReader context)
	{
		// The text record comes from the default text, and the inherited frame is then replaced
		// below.
		super(defaultText.getOrCreateText(chartContext.getSheet()), context);
		this.chartContext = chartContext;
		this.chartArea = this.chartContext.getChartsheetStream().getChart().getChartArea();
		// Setting the inherited frame here makes the base's getFrame return the chart area's
		// frame, so fill, line and filled settings edit the chart area.
		this.frame = this.chartArea.getFrame();
		this.def = defaultText;
	}

	public ChartRegion getRegion()
	{
		if (this.regionCache == null)
		{
			this.regionCache = new AxisRegionImpl(this);
		}

		return this.regionCache;
	}

	//*-------------------------------------
	//* getWidth
	//*-------------------------------------

	public int getWidth()
	{
		// The cast drops the fraction, so a width of 120.7 reads as 120.
		return (int)this.chartContext.getWidth();
	}

	//*-------------------------------------
	//* setWidth
	//*-------------------------------------

	public void setWidth(int width)
	{
		this.chartContext.setWidth((double)width);
	}

	//*-------------------------------------
	//* getHeight
	//*-------------------------------------

	public int getHeight() 
	{
		return (int)this.chartContext.getHeight();
	}

	//*-------------------------------------
	//* setHeight
	//*-------------------------------------

	public void setHeight(int height) 
	{
		this.chartContext.setHeight((double)height);
	}

	//*-------------------------------------
	//* getLeft
	//*-------------------------------------

	public int getLeft() 
	{
		// Reads the anchor's row; getTop reads its column, and the setters below change those same
		// two values.
		return this.chartContext.getAnchor().getRow();
	}

	//*-------------------------------------
	//* setLeft
	//*-------------------------------------

	public void setLeft(int left) 
	{
		CellAnchor anchor = this.chartContext.getAnchor();
		// A new anchor replaces the old one; it keeps the column and both percentages and puts
		// left in the row slot.
		anchor = this.chartContext.getSheet().createAnchor(left,anchor.getColumn(),anchor.getLeftPercent(),
			anchor.getTopPercent());
		this.chartContext.setAnchor(anchor);
	}

	//*-------------------------------------
	//* getTop
	//*-------------------------------------

	public int getTop()
	{
		return this.chartContext.getAnchor().getColumn();
	}

	//*-------------------------------------
	//* setTop
	//*-------------------------------------

	public void setTop(int top) 
	{
		CellAnchor anchor = this.chartContext.getAnchor();
		anchor = this.chartContext.getSheet().createAnchor(anchor.getRow(),top,anchor.getLeftPercent(),
			anchor.getTopPercent());
		this.chartContext.setAnchor(anchor);
	}

	//*-------------------------------------
	//* isAutoSized
	//*-------------------------------------

	public boolean isAutoSized() 
	{
		// Reads bit 1 of the chart area's frame record, the frame assigned in the constructor.
		return this.frame.getFrameRecord().isBit1();
	}

	//*-------------------------------------
	//* setAutoSized
	//*-------------------------------------

	public void setAutoSized(boolean value)
	{
		this.frame.getFrameRecord().setBit1(value);
	}
}
