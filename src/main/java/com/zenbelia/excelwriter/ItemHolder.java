package com.zenbelia.excelwriter;

/**
 * A sheet that sheet records register with, so they hear about rows and columns moving.
 */
interface ItemHolder extends Marker {

    void addListener(SheetRecordListener listener);

    /**
     * Pairs with addListener, so a record that leaves the sheet stops hearing about moves.
     */
    void removeListener(SheetRecordListener listener);

    /**
     * The index of the sheet, which ModelChange reports as the source size.
     */
    int getIndex();
}
