package com.zenbelia.excelwriter;

/**
 * The helper object a SheetModel hands out from getHelper(); nothing reads from it yet beyond the
 * sheet it was made for.
 */
class SheetHelper {
    /**
     * Set once by the constructor and never replaced.
     */
    private final SheetModel sheet;

    public SheetHelper(SheetModel sheet) {
        this.sheet = sheet;
    }
}
