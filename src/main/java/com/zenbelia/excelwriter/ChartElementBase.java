/*
 * Holds the state shared by chart elements that carry a text: the text record, the workbook's
 * fonts, formats and palette taken from the reader context, and wrappers for font, fill and line
 * that are built lazily. Position and size are left abstract. Alignment, rotation and border flags
 * are read and written directly on the text's properties record. The fill and line wrappers and
 * the filled flag all go through getFrame, which fetches the text's frame on first use unless a
 * subclass has already assigned one. Each wrapper is cached after its first call, so later calls
 * return the same object.
 */
package com.zenbelia.excelwriter;

abstract class ChartElementBase
{

	/**
	 * Stays null when the one-argument constructor is used, so every text-based accessor below
	 * needs a subclass to assign it first.
	 */
	protected ElementText text = null;	
	protected ElementFonts fonts;
	protected FontWrapper legendEntry = null;
	protected com.zenbelia.excelwriter.ElementFormats formats;
	protected FormatContext dataFormats;
	protected ChartAreaSettings dataLabelFormat = null;
	protected LineSettings valueAxisFormat = null;
	protected ElementFrame frame = null;

	/**
	 * Creates the base of a chart element drawn with a text and a frame.
	 */
	public ChartElementBase(ElementText textCollection, ExcelReader context)
	{
		this.text = textCollection;
		// dataFormats holds the palette; the font, fill and line wrappers resolve their colors
		// through it.
		this.dataFormats = context.getPalette();
		this.fonts = context.getFonts();
		this.formats = context.getFormats();
	}

	public ChartElementBase(ExcelReader context)
	{
		this.dataFormats = context.getPalette();
		this.fonts = context.getFonts();
		this.formats = context.getFormats();
	}

	//*-------------------------------------
	//* getWidth
	//*-------------------------------------

	public abstract int getWidth();

	//*-------------------------------------
	//* setWidth
	//*-------------------------------------

	public abstract void setWidth(int width);

	//*-------------------------------------
	//* getHeight
	//*-------------------------------------

	public abstract int getHeight();

	//*-------------------------------------
	//* setHeight
	//*-------------------------------------

	public abstract void setHeight(int height);

	//*-------------------------------------
	//* getLeft
	//*-------------------------------------

	public abstract int getLeft();

	//*-------------------------------------
	//* setLeft
	//*-------------------------------------

	public abstract void setLeft(int left);

	//*-------------------------------------
	//* getTop
	//*-------------------------------------

	public abstract int getTop();

	//*-------------------------------------
	//* setTop
	//*-------------------------------------

	public abstract void setTop(int top);

	//*-------------------------------------
	//* getHorizontalAlignment
	//*-------------------------------------

	public ChartRegion.HorizontalAlignment getHorizontalAlignment()
	{
		return text.getTextRecord().getHorizontalAlignment();
	}

	//*-------------------------------------
	//* setHorizontalAlignment
	//*-------------------------------------

	public void setHorizontalAlignment(ChartRegion.HorizontalAlignment alignment)
	{
		text.getTextRecord().setHorizontalAlignment(alignment);
	}

	//*-------------------------------------
	//* getRotation
	//*-------------------------------------

	public int getRotation()
	{
		// the rotation is kept in the padding field of the text record
		return text.getTextRecord().getPadding();
	}

	//*-------------------------------------
	//* setRotation
	//*-------------------------------------

	public void setRotation(int rotation)
	{
		// the rotation is kept in the padding field of the text record
		text.getTextRecord().setPadding((short)rotation);
	}

	//*-------------------------------------
	//* getVerticalAlignment
	//*-------------------------------------

	public ChartRegion.VerticalAlignment getVerticalAlignment()
	{
		return text.getTextRecord().getVerticalAlignment();
	}

	//*-------------------------------------
	//* setVerticalAlignment
	//*-------------------------------------

	public void setVerticalAlignment(ChartRegion.VerticalAlignment alignment)
	{
		text.getTextRecord().setVerticalAlignment(alignment);
	}

	//*-------------------------------------
	//* getLegendEntry
	//*-------------------------------------

	public FontWrapper getLegendEntry()
	{
		// Built once and cached; the FONTX index written here makes the text point at the record
		// the wrapper edits.
		if (this.legendEntry == null)
		{
			// A text without a FONTX of its own is given a copy of the chart's font, so that
			// editing it leaves the fonts that cells and other texts share alone.
			if (!text.hasFontX())
				text.getFontX().setSeriesIndex(this.fonts.copyRecord(getDefaultFontIndex()).getIndex());
			// Writes the looked-up record's own index back to the FONTX, so the text carries the
			// index of the record actually wrapped.
			ElementIndexedRecord fontRecord = this.fonts.getFontRecord(text.getFontX().getSeriesIndex());
			text.getFontX().setSeriesIndex(fontRecord.getIndex());
			this.legendEntry = new FontWrapper(new CellFont(fontRecord,this.dataFormats));
		}
		return this.legendEntry;
	}

	/**
	 * The font a text without a FONTX record is drawn with; subclasses that know their chart give
	 * the chart's default text font.
	 */
	protected int getDefaultFontIndex()
	{
		return 0;
	}

	//*-------------------------------------
	//* setLegendEntry
	//*-------------------------------------

	public void setLegendEntry(FontWrapper font)
	{
		// The field is assigned before the font index is read, so a null argument leaves the cache
		// cleared when the exception is thrown, and the next getLegendEntry builds a new wrapper.
		this.legendEntry = font;

		// A null font throws NullPointerException.
		text.getFontX().setSeriesIndex(this.legendEntry.getNativeFont().getIndex());

	}

	//*-------------------------------------
	//* getDataLabelFormat
	//*-------------------------------------

	public ChartAreaSettings getDataLabelFormat() 
	{
		if(this.dataLabelFormat == null)
		{
			// getFrame is called twice here, but both calls return the same cached frame.
			this.dataLabelFormat = new ChartAreaSettings(getFrame().getArea(), getFrame(),this.dataFormats);
		}
		return this.dataLabelFormat;
	}

	//*-------------------------------------
	//* getValueAxisFormat
	//*-------------------------------------

	public LineSettings getValueAxisFormat()
	{
		if(this.valueAxisFormat == null)
		{
			this.valueAxisFormat = new LineSettings(getFrame().getLine(), this.dataFormats);
		}
		return this.valueAxisFormat;
	}
	public boolean isFilled()
	{
		// Only rectangleWithShadow counts as filled; any other frame kind reads false, not just
		// regularRectangle.
		return getFrame().getFrameRecord().getLabelKind() == FrameType.rectangleWithShadow;
	}
	public void setFilled(boolean value)
	{
		if(value)
		{
			getFrame().getFrameRecord().setLabelKind(FrameType.rectangleWithShadow);
		}
		else
		{
			getFrame().getFrameRecord().setLabelKind(FrameType.regularRectangle);
		}
	}

	//*-------------------------------------
	//* getFrame
	//*-------------------------------------

	protected ElementFrame getFrame()
	{
		if(this.frame == null)
		{
			// The frame is fetched from the text once and then kept for later calls.
			this.frame = text.getOrCreateFrame(true);
		}
		return this.frame;
	}

	//*-------------------------------------
	//* isBorderVisible
	//*-------------------------------------

	public boolean isBorderVisible()
	{
		ChartTextProperties props = text.getTextRecord();
		// && binds tighter than ||, so this is true for TOP_TO_BOTTOM orientation alone, or for
		// padding 255 together with flag 8; for example, orientation NONE with padding 255 and
		// flag 8 set gives true.
		return props.getTextOrientation() == ChartTextProperties.TextOrientation.TOP_TO_BOTTOM
				|| props.getPadding() == (short)255 && props.isFlag8();
	}

	//*-------------------------------------
	//* setBorderVisible
	//*-------------------------------------

	public void setBorderVisible(boolean value)
	{
		ChartTextProperties props = text.getTextRecord();
		if(value)
		{
			// Both branches write 255 to the padding field that getRotation reads, so after either
			// call getRotation returns 255.
			props.setTextOrientation(ChartTextProperties.TextOrientation.TOP_TO_BOTTOM);
			props.setPadding((short)255); 
		}
		else
		{
			props.setTextOrientation(ChartTextProperties.TextOrientation.NONE);
			props.setPadding((short)255); 
		}
		// Flag 8 follows the argument, so after setBorderVisible(false) the orientation is NONE
		// and flag 8 is clear, and isBorderVisible reads false.
		props.setFlag8(value);
	}
}
