/*
 * Forwards each PageSetup getter and setter to the PageSetupAdapter given at construction and
 * holds no settings of its own. Most calls pass values straight through under another name:
 * comments become notes, draft becomes print draft, and pages tall and wide become fit height and
 * width. The zoom flag is inverted, print titles are converted from an inclusive start and end to
 * a start and a count, and print areas are unwrapped from and wrapped into Area objects.
 */
package com.zenbelia.excelwriter;

/**
 * Exposes the page setup settings held by a PageSetupAdapter through the public PageSetup interface.
 */
class PageSetupBase implements PageSetup
{
    /**
     * Set in the constructor; every setting is read from and written to it.
     */
    protected PageSetupAdapter delegate;

    public PageSetupBase(PageSetupAdapter delegate)
    {
        this.delegate = delegate;
    }

    public PageSetupAdapter getDelegate()
    {
        return delegate;
    }

    public boolean getPrintInBlackAndWhite()
    {
        return delegate.isPrintBlackAndWhite();
    }

    public void setPrintInBlackAndWhite(boolean printInBlackAndWhite)
    {
        delegate.setPrintBlackAndWhite(printInBlackAndWhite);
    }

    public double getBottomMargin()
    {
        return delegate.getBottomMargin();
    }

    public void setBottomMargin(double value)
    {
        delegate.setBottomMargin(value);
    }

    public String getCenterFooter()
    {
        return delegate.getCenterFooter();
    }

    public void setCenterFooter(String value)
    {
        delegate.setCenterFooter(value);
    }

    public String getCenterHeader()
    {
        return delegate.getCenterHeader();
    }

    public void setCenterHeader(String value)
    {
        delegate.setCenterHeader(value);
    }

    public boolean getCenterHorizontally()
    {
        return delegate.isCenterHorizontally();
    }

    public void setCenterHorizontally(boolean value)
    {
        delegate.setCenterHorizontally(value);
    }

    public boolean getCenterVertically()
    {
        return delegate.isCenterVertically();
    }

    public void setCenterVertically(boolean value)
    {
        delegate.setCenterVertically(value);
    }

    public boolean getPrintAsDraft()
    {
        // Draft printing is the adapter's print-draft flag.
        return delegate.isPrintDraft();
    }

    public void setPrintAsDraft(boolean value)
    {
        delegate.setPrintDraft(value);
    }

    public int getFirstPageNumber()
    {
        return delegate.getFirstPageNumber();
    }

    public void setFirstPageNumber(int value)
    {
        delegate.setFirstPageNumber(value);
    }

    public int getFitToPagesTall()
    {
        // Pages tall are stored as the adapter's fit height, and pages wide as its fit width.
        return delegate.getFitHeight();
    }

    public void setFitToPagesTall(int value)
    {
        delegate.setFitHeight(value);
    }

    public int getFitToPagesWide()
    {
        return delegate.getFitWidth();
    }

    public void setFitToPagesWide(int value)
    {
        delegate.setFitWidth(value);
    }

    public double getFooterMargin()
    {
        return delegate.getFooterMargin();
    }

    public void setFooterMargin(double value)
    {
        delegate.setFooterMargin(value);
    }

    public Range getPrintTitles()
    {
        // Returns the range of the adapter's print titles object; titles are set here only through
        // setPrintTitleColumns and setPrintTitleRows.
        return delegate.getPrintTitles().getRange();
    }

    public double getHeaderMargin()
    {
        return delegate.getHeaderMargin();
    }

    public void setHeaderMargin(double value)
    {
        delegate.setHeaderMargin(value);
    }

    public String getLeftFooter()
    {
        return delegate.getLeftFooter();
    }

    public void setLeftFooter(String value)
    {
        delegate.setLeftFooter(value);
    }

    public String getLeftHeader()
    {
        return delegate.getLeftHeader();
    }

    public void setLeftHeader(String value)
    {
        delegate.setLeftHeader(value);
    }

    public double getLeftMargin()
    {
        return delegate.getLeftMargin();
    }

    public void setLeftMargin(double value)
    {
        delegate.setLeftMargin(value);
    }

    public PageSetup.PagePrintOrder getPrintOrder()
    {
        return delegate.getPrintOrder();
    }

    public void setPrintOrder(PageSetup.PagePrintOrder value)
    {
        delegate.setPrintOrder(value);
    }

    public PageSetup.PageOrientation getOrientation()
    {
        return delegate.getOrientation();
    }

    public void setOrientation(PageSetup.PageOrientation value)
    {
        delegate.setOrientation(value);
    }

    public PageSetup.PagePaperSize getPaperSize()
    {
        return delegate.getPaperSize();
    }

    public void setPaperSize(PageSetup.PagePaperSize value)
    {
        delegate.setPaperSize(value);
    }

    public Area getPrintArea()
    {
        // The adapter's print area is returned through its asArea view.
        return delegate.getPrintArea().asArea();
    }

    public void setPrintArea(Area value)
    {
        // Only a WorksheetArea is accepted: any other Area implementation fails the cast with
        // ClassCastException, and the adapter receives the worksheet it holds.
        delegate.setPrintArea(((WorksheetArea) value).getWorksheet());
    }

    public boolean getPrintComments()
    {
        // Print comments and comments-at-end map to the adapter's notes flags.
        return delegate.isPrintNotes();
    }

    public void setPrintComments(boolean value)
    {
        delegate.setPrintNotes(value);
    }

    public boolean getPrintCommentsAtEnd()
    {
        return delegate.isPrintNotesAtEnd();
    }

    public void setPrintCommentsAtEnd(boolean value)
    {
        delegate.setPrintNotesAtEnd(value);
    }

    public boolean getPrintGridlines()
    {
        return delegate.isPrintGridLines();
    }

    public void setPrintGridlines(boolean value)
    {
        delegate.setPrintGridLines(value);
    }

    public boolean getPrintHeadings()
    {
        return delegate.isPrintHeadings();
    }

    public void setPrintHeadings(boolean value)
    {
        delegate.setPrintHeadings(value);
    }

    public String getRightFooter()
    {
        return delegate.getRightFooter();
    }

    public void setRightFooter(String value)
    {        
        delegate.setRightFooter(value);
    }

    public String getRightHeader()
    {
        return delegate.getRightHeader();
    }

    public void setRightHeader(String value)
    {        
        delegate.setRightHeader(value);
    }

    public double getRightMargin()
    {
        return delegate.getRightMargin();
    }

    public void setRightMargin(double value)
    {
        delegate.setRightMargin(value);
    }

    public double getTopMargin()
    {
        return delegate.getTopMargin();
    }

    public void setTopMargin(double value)
    {
        delegate.setTopMargin(value);
    }

    public boolean getUseZoom()
    {
        // Zoom and fit-to-page are one flag read two ways: getUseZoom is true exactly when fit to
        // page is off, so setUseZoom(true) turns fit to page off.
        return !delegate.isFitToPage();
    }

    public void setUseZoom(boolean value)
    {
        delegate.setFitToPage(!value);
    }

    public int getZoom()
    {
        return delegate.getZoom();
    }

    public void setZoom(int value)
    {
        // Passed through unchanged; no range is checked here.
        delegate.setZoom(value);
    }

    public PageSetup.CellErrorsAs getPrintCellErrorsAs()
    {
        return delegate.getCellErrorsAs();
    }

    public void setPrintCellErrorsAs(PageSetup.CellErrorsAs value)
    {
        delegate.setCellErrorsAs(value);
    }

    /**
     * The delegate takes the first index and a count. No order check is made here, and the same
     * holds for setPrintTitleRows.
     */
    public void setPrintTitleColumns(int startColumn, int endColumn)
    {
        // Example: columns 2 to 4 become start 2 with count 3, and reversed arguments 4 to 2 pass
        // count -1.
        delegate.setPrintTitleColumns(startColumn, endColumn - startColumn + 1);
    }

    public void setPrintTitleRows(int startRow, int endRow)
    {
        // Same conversion for rows: rows 0 to 0 give start 0 with count 1.
        delegate.setPrintTitleRows(startRow, endRow - startRow + 1);
    }
}
