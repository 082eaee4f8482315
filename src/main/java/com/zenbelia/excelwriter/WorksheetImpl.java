/*
 * Plain worksheet model whose only addition is a lazily created OtherSheetImpl wrapper, cached in
 * the inherited worksheetWrapper field so repeated getWorksheet calls return one object.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class WorksheetImpl extends SheetModel {

    public WorksheetImpl(ExcelReader w, SheetCollection parentCollection, BoundSheetRecord boundSheetRecord, ElementSheet sheet, int refIndex) throws IOException {
        super(w, parentCollection, boundSheetRecord, sheet, refIndex);
    }

    /**
     * @return Worksheet
     */
    public Worksheet getWorksheet()
    {
        if (worksheetWrapper == null)
            worksheetWrapper = new OtherSheetImpl(this);
        return worksheetWrapper;
    }
}
