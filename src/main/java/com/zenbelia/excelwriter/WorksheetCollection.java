/*
 * Presents a SheetCollection as the public Worksheets interface. Each method delegates to the
 * collection and returns the internal sheet's public object through getWorksheet(). Sheets passed
 * in are unwrapped by casting to WorksheetAdapter, so only worksheets from this package's adapter
 * are accepted by copySheet and moveSheet.
 */
package com.zenbelia.excelwriter;

class WorksheetCollection
    implements Worksheets
{
    protected SheetCollection worksheets;

    public WorksheetCollection(SheetCollection worksheets)
    {
        this.worksheets = worksheets;
    }

    public SheetCollection getWorksheets()
    {
        return worksheets;
    }

    public Worksheet getWorksheet(int index)
    {
    	return worksheets.getSheet(index).getWorksheet();
    }

    public Worksheet getWorksheet(String name)
    {
    	return worksheets.getSheetByName(name).getWorksheet();
    }

    public int getCount()
    {
        return worksheets.getSheetCount();
    }

    public Worksheet insertSheet(String name, int index)
    {
    	return worksheets.insertWorksheet(name, index).getWorksheet();
    }

    public void copySheet(Worksheet sheetToCopy, int index, String name)
    {
        // The public sheet must be a WorksheetAdapter, whose SheetModel is what gets copied; any
        // other Worksheet throws ClassCastException.
        worksheets.copySheet(((WorksheetAdapter)sheetToCopy).getSheet(), index, name);
    }

    public void moveSheet(Worksheet sheetToMove, int index)
    {
        worksheets.moveSheet(((WorksheetAdapter)sheetToMove).getSheet(), index);
    }

    public Chartsheet createChartsheet(ChartType excelChartType, String name)
    {
    	// The new chart sheet's public object is cast to Chartsheet before return.
    	return (Chartsheet)worksheets.addChartSheet(excelChartType, name).getWorksheet();
    }

    public Chartsheet createChartsheet(ChartType excelChartType, String name, int selectedWorkbookIndex)
    {
    	return (Chartsheet)worksheets.addChartSheet(excelChartType, name, selectedWorkbookIndex).getWorksheet();
    }

    public Worksheet createWorksheet(String name)
    {
    	return worksheets.addWorksheet(name).getWorksheet();
    }

    public Worksheet createWorksheet(String name, int index)
    {
    	return worksheets.addWorksheet(name, index).getWorksheet();
    }

    public void delete(String name)
    {
        worksheets.removeSheet(name);
    }

    public void delete(int index)
    {
        worksheets.removeSheet(index);
    }

    public void select(Object[] sheets)
    {
        // The array is passed on unchanged, and the collection decides how its entries identify
        // sheets.
        worksheets.setSelectedSheets(sheets);
    }
}
