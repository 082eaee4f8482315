/*
 * Record handler element for column information records, exposing the wrapped record's format
 * index through getXfIndex and setXfIndex.
 */
package com.zenbelia.excelwriter;


class ColInfoRecordHandlerElement extends RecordHandlerElement
                                  implements RowSource {
    public ColInfoRecordHandlerElement(RecordHeader recordHeader) {
        super(recordHeader);
        // Rejects any header whose record type is not 125, after the superclass constructor has
        // already run with it.
        if (recordHeader.getRecordType() != 125)
            throw new ExcelWriterException(
                "Cannot instanciate a ColInfoRecordHandlerElement with a Record of type: "  + recordHeader.getRecordType());
    }

    public ColInfoRecordHandlerElement() {
    }

    public ColInfoRecordHandlerElement(ColumnInfoRecord record) {
        super(record);
    }

    public ColInfoRecordHandlerElement(antlr.Token ptgElement) {
        super(ptgElement);
        // Token-built elements are checked too: any token type other than 121 throws.
        if (ptgElement.getType() != 121)
            throw new ExcelWriterException(
                "Cannot instanciate a ColInfoRecordHandlerElement with a token of type: " +ptgElement.getType());
    }

    /**
     * Both accessors cast the held record to ColumnInfoRecord, so any other record type fails with
     * a ClassCastException.
     */
    public int getXfIndex() {
        return ((ColumnInfoRecord)getRecord()).getXfIndex();
    }

    public void setXfIndex(int xfIndex) {
        ((ColumnInfoRecord)getRecord()).setXfIndex(xfIndex);
    }
}
