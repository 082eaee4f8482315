/*
 * Maps a worksheet's page and print settings onto the records held by an ElementPageSetup, and
 * onto named ranges kept in a SheetModel. Most getters and setters read or write a single field or
 * flag of a record, after range checks on zoom, page counts, margins, page numbers and title
 * ranges. Some setters change a second setting as well: setting a zoom clears the fit-to-page
 * flag, and setting a fit width or height sets it. The print area and print titles are stored as
 * the names Print_Area and Print_Titles, which are updated when they exist and added otherwise.
 */
package com.zenbelia.excelwriter;

class PageSetupAdapter
{
    /**
     * Created on the first call to getPageSetup and reused on every later call.
     */
    protected PageSetupBase pageSetup;
    /**
     * The source of every record used here. All methods dereference it without a null check.
     */
    private ElementPageSetup elementPageSetup;
    /**
     * Named ranges for the sheet. Only the Print_Area and Print_Titles names are read or written
     * here.
     */
    private SheetModel names;

    /** Creates new PageSetupAdapter */
    public PageSetupAdapter(ElementPageSetup ep, SheetModel pNames)
    {
	this.pageSetup = null;
	this.elementPageSetup = null;
	this.names = null;
	this.elementPageSetup = ep;
	this.names = pNames;
    }

    public PageSetup getPageSetup()
    {
	// Lazy creation means all callers share one PageSetupBase that wraps this adapter.
	if (pageSetup == null)
	    pageSetup = new PageSetupBase(this);
	return pageSetup;
    }

    public void setZoom(int zoomLevel)
    {
	// Accepts 10 through 399 inclusive.
	if (zoomLevel < 10 || zoomLevel >= 400)
	    throw new IllegalArgumentException("Zoom level can only be a value between 10 and 400");
	
	elementPageSetup.getPageSetupRecord().setSpacing(zoomLevel);
	// Storing a zoom clears the flag that isFitToPage reads, so fit-to-page reports false
	// afterwards.
	elementPageSetup.setGridsetVisible(false);
    }

    public int getZoom()
    {
	return elementPageSetup.getPageSetupRecord().getSpacing();
    }

    public void setOrientation(PageSetup.PageOrientation orientation)
    {
	PageSetupRecord pagesetUpRecord = elementPageSetup.getPageSetupRecord();
	// Flag one set means portrait. Every orientation other than Landscape sets it, and flag six is
	// cleared on each call.
	pagesetUpRecord.setFlagOne(orientation != PageSetup.PageOrientation.Landscape);
	pagesetUpRecord.setFlagSix(false);	
    }

    public PageSetup.PageOrientation getOrientation()
    {
	// A clear flag one reads back as Landscape.
	if (elementPageSetup.getPageSetupRecord().isFlagOne())
	    return PageSetup.PageOrientation.Portrait;
	else
	    return PageSetup.PageOrientation.Landscape;
    }

    public void setFitToPage(boolean value)
    {
	elementPageSetup.setGridsetVisible(value);
    }

    public boolean isFitToPage()
    {
	return elementPageSetup.isGridsetVisible();
    }

    public void setFitWidth(int width)
    {
	// Accepts 0 through 32766 pages. Storing a width also turns on the fit-to-page flag.
	if (width < 0 || width >= 32767)
	    throw new IllegalArgumentException("The number of pages specified is not valid. The value must be in the range 0 through 32767");
	
	elementPageSetup.getPageSetupRecord().setOffset(width);
	elementPageSetup.setGridsetVisible(true);
    }

    public int getFitWidth()
    {
	return elementPageSetup.getPageSetupRecord().getOffset();
    }

    public void setFitHeight(int height)
    {
	if (height < 0 || height >= 32767)
	    throw new IllegalArgumentException("The number of pages specified is not valid. The value must be in the range 0 through 32767");

	// The fit height is kept in the record's column-count field, with the same 0 to 32766 range as
	// the width.
	elementPageSetup.getPageSetupRecord().setColumnCount(height);
	elementPageSetup.setGridsetVisible(true);
    }

    public int getFitHeight()
    {
	return elementPageSetup.getPageSetupRecord().getColumnCount();
    }

    public void setLeftMargin(double marginSize)
    {
	// Margins accept 0 up to, but not including, 100, and are passed on without unit conversion.
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.setLeftMargin(marginSize);
    }

    public double getLeftMargin()
    {
	return elementPageSetup.getLeftMargin();
    }

    public void setRightMargin(double marginSize)
    {
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.setRightMargin(marginSize);
    }

    public double getRightMargin()
    {
	return elementPageSetup.getRightMargin();
    }

    public void setTopMargin(double marginSize)
    {
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.setTopMargin(marginSize);
    }

    public double getTopMargin()
    {
	return elementPageSetup.getTopMargin();
    }

    public void setBottomMargin(double marginSize)
    {
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.setBottomMargin(marginSize);
    }
    
    public double getBottomMargin()
    {
	return elementPageSetup.getBottomMargin();
    }

    public void setLeftHeader(String text)
    {
	elementPageSetup.getHeaderRecord().setLeft(text);
    }

    public String getLeftHeader()
    {
	return elementPageSetup.getHeaderRecord().getLeft();
    }

    public void setCenterHeader(String text)
    {
	elementPageSetup.getHeaderRecord().setCenter(text);
    }

    public String getCenterHeader()
    {
	return elementPageSetup.getHeaderRecord().getCenter();
    }
    
    public void setRightHeader(String text)
    {
	elementPageSetup.getHeaderRecord().setRight(text);
    }
    
    public String getRightHeader()
    {
	return elementPageSetup.getHeaderRecord().getRight();
    }

    public void setLeftFooter(String text)
    {
	elementPageSetup.getFooterRecord().setLeft(text);
    }

    public String getLeftFooter()
    {
	return elementPageSetup.getFooterRecord().getLeft();
    }
    
    public void setCenterFooter(String text)
    {
	elementPageSetup.getFooterRecord().setCenter(text);
    }
    
    public String getCenterFooter()
    {
	return elementPageSetup.getFooterRecord().getCenter();
    }
    
    public void setRightFooter(String text)
    {
	elementPageSetup.getFooterRecord().setRight(text);
    }
    
    public String getRightFooter()
    {
	return elementPageSetup.getFooterRecord().getRight();
    }
    
    public void setPaperSize(PageSetup.PagePaperSize paperSize)
    {
	// Stores the enum's numeric value, which getPaperSize maps back with findByValue.
	elementPageSetup.getPageSetupRecord().setIndex(paperSize.getValue());
    }

    public PageSetup.PagePaperSize getPaperSize()
    {
	return PageSetup.PagePaperSize.findByValue(elementPageSetup.getPageSetupRecord().getIndex());
    }

    public void setPrintOrder(PageSetup.PagePrintOrder printOrder)
    {
	// The auto flag set means over-then-down. Only DownThenOver clears it.
	elementPageSetup.getPageSetupRecord().setAutoFlag(printOrder != PageSetup.PagePrintOrder.DownThenOver);
    }

    public PageSetup.PagePrintOrder getPrintOrder()
    {
	if (elementPageSetup.getPageSetupRecord().isAutoFlag())
	    return PageSetup.PagePrintOrder.OverThenDown;
	else
	    return PageSetup.PagePrintOrder.DownThenOver;
    }

    public void setPrintDraft(boolean value)
    {	
	elementPageSetup.getPageSetupRecord().setFlagFour(value);
    }

    public boolean isPrintDraft()
    {
	return elementPageSetup.getPageSetupRecord().isFlagFour();
    }

    public void setPrintNotes(boolean value)
    {
	elementPageSetup.getPageSetupRecord().setFlagFive(value);
    }

    public boolean isPrintNotes()
    {
	return elementPageSetup.getPageSetupRecord().isFlagFive();
    }

    public void setPrintNotesAtEnd(boolean value)
    {
	elementPageSetup.getPageSetupRecord().setFlagNine(value);
    }

    public boolean isPrintNotesAtEnd()
    {
	return elementPageSetup.getPageSetupRecord().isFlagNine();
    }

    public void setPrintHeadings(boolean value)
    {
	// Printing headings sets the workbook record's flag to the value given.
	elementPageSetup.getWorkbookRecord().setFlag(value);
	// The flag on the element's own page setup is set to true on every call, whatever the value.
	elementPageSetup.getPageSetup().setFlag(true);
    }

    public boolean isPrintHeadings()
    {
	// Reads only the workbook record's flag, not the second flag that setPrintHeadings sets.
	return elementPageSetup.getWorkbookRecord().isFlag();
    }

    public void setPrintGridLines(boolean value)
    {
	elementPageSetup.getPrintSetupRecord().setFlag(value);
    }

    public boolean isPrintGridLines()
    {
	return elementPageSetup.getPrintSetupRecord().isFlag();
    }

    public void setCenterHorizontally(boolean value)
    {
	elementPageSetup.getPrintGridlines().setFlag(value);
    }

    public boolean isCenterHorizontally()
    {
	return elementPageSetup.getPrintGridlines().isFlag();
    }

    public void setCenterVertically(boolean value)
    {
	// Centering vertically and a different first page share the print-headers flag, so setting one
	// changes what the other reports.
	elementPageSetup.getPrintHeaders().setFlag(value);
    }

    public boolean isCenterVertically()
    {
	return elementPageSetup.getPrintHeaders().isFlag();
    }

    public void setCellErrorsAs(PageSetup.CellErrorsAs cellErrorsAs)
    {
	// The error mode's value is narrowed to a byte for the style code field.
	elementPageSetup.getPageSetupRecord().setStyleCode((byte)(cellErrorsAs.getValue()));
    }

    public PageSetup.CellErrorsAs getCellErrorsAs()
    {
	return PageSetup.CellErrorsAs.findByValue(elementPageSetup.getPageSetupRecord().getStyleCode());
    }

    public double getHeaderMargin()
    {
	// The header margin lives in the record's cross-value field, and the footer margin in its
	// interval field.
	return elementPageSetup.getPageSetupRecord().getCrossValue();
    }

    public void setHeaderMargin(double marginSize)
    {
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.getPageSetupRecord().setCrossValue(marginSize);
    }

    public double getFooterMargin()
    {
	return elementPageSetup.getPageSetupRecord().getInterval();
    }

    public void setFooterMargin(double marginSize)
    {
	if (marginSize < 0.0 || marginSize >= 100.0)
	    throw new IllegalArgumentException("The marginSize specified is not valid. The value must be in the range 0 - 100");
	elementPageSetup.getPageSetupRecord().setInterval(marginSize);
    }

    public int getFirstPageNumber()
    {
	// The first page number is kept in the record's row-count field, where 0 stands for automatic
	// numbering.
	return elementPageSetup.getPageSetupRecord().getRowCount();
    }

    public void setFirstPageNumber(int pageNum)
    {
	if (pageNum < 0)
	    throw new IllegalArgumentException("The pageNum specified is not valid. The value must be >= 0. 0 meaning 'Auto'");
	elementPageSetup.getPageSetupRecord().setRowCount(pageNum);
	// Flag seven is set only for a nonzero page number, so passing 0 clears it.
	elementPageSetup.getPageSetupRecord().setFlagSeven(pageNum != 0);
    }

    public boolean isPrintBlackAndWhite()
    {
	return elementPageSetup.getPageSetupRecord().isFlagThree();
    }

    public void setPrintBlackAndWhite(boolean value)
    {
	elementPageSetup.getPageSetupRecord().setFlagThree(value);
    }

    public boolean isDifferentFirstPage()
    {
	return elementPageSetup.getPrintHeaders().isFlag();
    }

    public void setDifferentFirstPage(boolean value)
    {
	elementPageSetup.getPrintHeaders().setFlag(value);
    }

    public void setPrintTitleFirstColumn(int index)
    {
	// Adds index + 1 to the row-break list, so index 2 adds entry 3. setPrintTitleFirstRow does
	// the same with the column-break list.
	elementPageSetup.getRowBreaks().addEntry(index + 1);
    }

    public void setPrintTitleFirstRow(int index)
    {
	elementPageSetup.getColumnBreaks().addEntry(index + 1);
    }

    public double getDefaultRowHeight()
    {
	// Stored in twips and returned in points, so 300 twips reads as 15.0.
	return UnitConverter.twipsToPoints(elementPageSetup.getColumnBreakRecord().getValue());
    }

    public void setDefaultRowHeight(double rowHeight)
    {
	// The conversion truncates toward zero: 12.34 points gives 246.8, stored as 246 twips.
	int rowHeightInTwips = UnitConverter.pointsToTwips(rowHeight);
	elementPageSetup.getColumnBreakRecord().setValue(rowHeightInTwips);
    }

    public int getStartPageRow()
    {
	// The start page row and column are the first and second values of the row-break record.
	return elementPageSetup.getRowBreakRecord().getFirstValue();
    }

    public void setStartPageRow(int row)
    {
	elementPageSetup.getRowBreakRecord().setFirstValue(row);
    }

    public int getStartPageColumn()
    {
	return elementPageSetup.getRowBreakRecord().getSecondValue();
    }

    public void setStartPageColumn(int column)
    {
	elementPageSetup.getRowBreakRecord().setSecondValue(column);
    }

    public void insertHorizontalPageBreak(int row)
    {
	// The row is added exactly as given, without the +1 that the print-title setters apply.
	elementPageSetup.getRowBreaks().addEntry(row);
    }

    public void insertVerticalPageBreak(int column)
    {
	elementPageSetup.getColumnBreaks().addEntry(column);
    }

    public void setPrintArea(SheetArea area)
    {
	// When Print_Area exists, only its first area gets the new bounds. Otherwise the area's
	// formula is added under that name.
	FormulaRange printAreaNames = names.findRange("Print_Area");
	if (printAreaNames != null)
	{
	    SheetArea[] existing = printAreaNames.copyAreas();
	    SheetArea printArea = existing[0];
	    printArea.setFirstRow(area.getFirstRow());
	    printArea.setFirstCol(area.getFirstCol());
	    printArea.setRowCount(area.getRowCount());
	    printArea.setColCount(area.getColCount());
	}
	else
	    names.addRangeName(area.getFormula(), "Print_Area");
    }

    public SheetArea getPrintArea()
    {
	FormulaRange printAreaNames = names.findRange("Print_Area");
	if (printAreaNames != null)
	{
	    SheetArea[] areas = printAreaNames.copyAreas();
	    SheetArea printAreaArea = areas[0];
	    return printAreaArea;
	}
	// With no Print_Area yet, a whole-sheet area from (0,0) of 65536 rows by 256 columns is
	// stored, then the method calls itself to return it. The second call relies on findRange now
	// finding the name.
	setPrintArea(names.getArea(0,0,65536,256));
	return getPrintArea();
    }

    public void setPrintTitleColumns(int firstColumn, int numColumns)
    {
	// firstColumn must be 0 to 255, and firstColumn + numColumns at most 255. For example, a first
	// column of 250 allows up to 5 columns.
	if (firstColumn < 0 || firstColumn > 255 || numColumns < 0 || numColumns > (255 - firstColumn))
	    throw new IllegalArgumentException("firstColumn and numColumns must be a value between 0 and 255");

	FormulaRange printTitlesNames = names.findRange("Print_Titles");
	if (printTitlesNames != null)
	{
	    SheetArea[] areas = printTitlesNames.copyAreas();
	    SheetArea firstArea = areas[0];
	    // An area that starts at row 0 and spans all 65536 rows is treated as the column-title area,
	    // and a second area, when present, holds the other kind of title.
	    if (firstArea.getFirstRow() == 0 && firstArea.getRowCount() == 65536)
	    {
		firstArea.setFirstCol(firstColumn);
		firstArea.setColCount(numColumns);
	    }
	    else
	    {
		// When a second area is present, it is the one updated with the column bounds.
		if (areas.length > 1)
		{
		    SheetArea arrayArea = areas[1];
		    arrayArea.setFirstCol(firstColumn);
		    arrayArea.setColCount(numColumns);
		}
		else
		    // The name is given again as the list of both title areas, columns first as Excel has it.
		    names.addRangeName(names.getArea(0, firstColumn, 65536, numColumns).getReference() + "," + firstArea.getReference(), "Print_Titles");
	    }
	}
	else
	    names.addRangeName(0, firstColumn, 65536, numColumns, "Print_Titles");
    }

    public void setPrintTitleRows(int firstRow, int numRows)
    {
	// firstRow must be 0 to 65535, and firstRow + numRows at most 65535.
	if (firstRow < 0 || firstRow > 65535 || numRows < 0 || numRows > (65535 - firstRow))
	    throw new IllegalArgumentException("firstRow and numRows must be a value between 0 and 65535");
	
	// Without an existing Print_Titles name, a full-width area of numRows rows starting at
	// firstRow is added.
	FormulaRange printTitlesNames = names.findRange("Print_Titles");
	if (printTitlesNames != null)
	{
	    SheetArea[] areas = printTitlesNames.copyAreas();
	    SheetArea firstArea = areas[0];

	    // An area that starts at column 0 and spans all 256 columns is treated as the row-title area.
	    if (firstArea.getFirstCol() == 0 && firstArea.getColCount() == 256)
	    {
		firstArea.setFirstRow(firstRow);
		firstArea.setRowCount(numRows);
	    }
	    else
	    {
		// When a second area is present, it is updated with the row bounds. Otherwise the existing
		// area is listed first and a full-width row area second.
		if (areas.length > 1)
		{
		    SheetArea arrayArea = areas[1];

		    arrayArea.setFirstRow(firstRow);
		    arrayArea.setRowCount(numRows);
		}
		else
		    // The name is given again as the list of both title areas.
		    names.addRangeName(firstArea.getReference() + "," + names.getArea(firstRow, 0, numRows, 256).getReference(), "Print_Titles");
	    }
	}
	else
	    names.addRangeName(firstRow, 0, numRows, 256, "Print_Titles");
    }

    public FormulaRange getPrintTitles()
    {
	// Throws ExcelWriterException instead of returning null when no titles are defined.
	FormulaRange printTitlesNames = names.findRange("Print_Titles");
	if (printTitlesNames != null)
	{
	    return printTitlesNames;
	}
	else
	    throw new ExcelWriterException("Print titles have not been defined for this worksheet.");
    }

    public void setFitMode(PrintLayout.FitMode fitMode)
    {
	// The fit mode is stored as its numeric value in the print-titles element and mapped back with
	// findByValue.
	elementPageSetup.getPrintTitles().setValue(fitMode.getValue());
    }

    public PrintLayout.FitMode getFitMode()
    {
	return PrintLayout.FitMode.findByValue(elementPageSetup.getPrintTitles().getValue());
    }
}
