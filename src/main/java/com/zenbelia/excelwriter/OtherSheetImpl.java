/*
 * Othersheet view of a WorksheetImpl; the adapter gets the same sheet, which is also kept here
 * with its own type.
 */
package com.zenbelia.excelwriter;

class OtherSheetImpl extends WorksheetAdapter implements Othersheet {

    protected WorksheetImpl sheet;

    public OtherSheetImpl(WorksheetImpl sheet) {
        super(sheet);
        this.sheet = sheet;
    }
}
