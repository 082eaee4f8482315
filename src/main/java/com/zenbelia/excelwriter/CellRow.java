package com.zenbelia.excelwriter;

/** 
 * @exclude
 * @description A helper class used to evaluate cell locations for row records, and to have a common point
 * of entry for valueWriters
 */
class CellRow {

    // A DataMarker representing needed information on how a cell's format
    // should be handled.
    private DataMarker cellFormat;

    /**
     * A row without a cell format makes toString fail.
     */
    private ValueReader rowRecord;

    // A zero-based row index
    private int rowIndex;

    /**
     * Initializes a CellRow instance with the necessary components to identify
     * a row for ExcelWriter.
     */
    public CellRow( DataMarker cellFormat, int rowIndex, ValueReader rowRecord ) {
        setRowIndex(rowIndex);
        setRowRecord(rowRecord);
        setCellFormat(cellFormat);
    }

    public CellRow() {
    }

    public String toString() {
        String result = new String();
        result += "CellRow: " + (new Integer(this.getRowIndex())).toString()
                + "\n";
        result += getCellFormat().toString();
        return result;
    }

    void setCellFormat( DataMarker format ) {
        cellFormat = format;
    }

    DataMarker getCellFormat() {
        return cellFormat;
    }

    void setRowRecord( ValueReader record ) {
        rowRecord = record;
    }

    ValueReader getRowRecord() {
        return rowRecord;
    }

    void setRowIndex( int targetRow ) {
        rowIndex = targetRow;
    }

    int getRowIndex() {
        return rowIndex;
    }
}
