package com.zenbelia.excelwriter;

/**
 * A CRN record: cached values of cells of an external sheet.
 */
class ElementCrn extends RecordHandlerElement {

    /**
     * Adds nothing to RecordHandlerElement; the type only marks the record.
     */
    public ElementCrn(RecordHeader header) {
        super(header);
    }
}
