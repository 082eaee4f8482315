package com.zenbelia.excelwriter;

/**
 * The format of one cell, row or column; its public view is a CellDataStyle.
 */
class CellStyleData extends CellFormat2 {

    /**
     * All arguments go unchanged to CellFormat2; this class adds nothing.
     */
    public CellStyleData(ExcelReader workbook, ElementXF format, ElementFonts fonts, ElementFormats formats, FormatContext palette) {
        super(workbook, format, fonts, formats, palette);
    }
}
