package com.zenbelia.excelwriter;

import java.io.IOException;

/** 
 * Internal helper class used to handle writing boolean values to an Excel cell.
 * 
 * @exclude
 */
class BooleanCellWriter implements CellValueWriter {
    private final RecordWriter writer;

    BooleanCellWriter( RecordWriter activeSheet ) {
        writer = activeSheet;
    }

    /**
     * Write a boolean value to the sheet.
     *
     * @param pendingRow An initialized <code>CellRow</code> instance.
     * @param value An instance of Boolean.  If given an instance of any other
     *  object, the behavior of this method is undefined.
     * @return an appropriate error code for writeRowRecord to handle properly.
     *  Clients using this method will not receive useful error values as a
     *  result.
     * @throws IOException
     * @throws ExcelException
     * 
     * @exclude
     */
    public int write( CellRow pendingRow, Object value )
            throws IOException, ExcelException {
        // A null value writes nothing and returns 1.
        if ( value == null ) {
            return 1;
        }
        BooleanByteRecord targetRecord;
        // The registry's record is filled and written at once, so nothing may hold on to it
        // between calls.
        targetRecord = (BooleanByteRecord) BiffRecord
                .create((short) 517);

        targetRecord.setRow(pendingRow.getRowIndex());
        targetRecord.setColumn(pendingRow.getCellFormat().getColumn()); // Get
                                                                                  // the
                                                                                  // column
                                                                                  // from
                                                                                  // cellFormat

        targetRecord.setIxfe(pendingRow.getCellFormat().getIxfe()); // Get
                                                                            // ixfe
                                                                            // from
                                                                            // cellFormat
        targetRecord.setCode((byte) 0);
        // The value must be a Boolean; any other type throws ClassCastException.
        targetRecord.setFlag(((Boolean) value).booleanValue());

        writer.flushIfBreak(targetRecord.getSid(), targetRecord
                .getColumn());
        writer.addRecord(targetRecord);
        return 0;
    }
}// End class BooleanCellWriter
