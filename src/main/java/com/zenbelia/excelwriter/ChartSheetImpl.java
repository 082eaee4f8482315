package com.zenbelia.excelwriter;

/**
 * Wraps a chart sheet of a workbook.
 */
class ChartSheetImpl extends WorksheetAdapter implements Chartsheet {

    protected Chartsheet2 sheet;


    public ChartSheetImpl(Chartsheet2 sheet) {
        super(sheet);
        this.sheet = sheet;
    }

    public Chart getChart() {
        // Throws NullPointerException if the sheet has no drawing.
        return (sheet.getDrawing().getChart());
    }
}
