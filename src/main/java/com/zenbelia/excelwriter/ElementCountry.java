package com.zenbelia.excelwriter;

/**
 * The COUNTRY record of the globals stream.
 */
class ElementCountry extends RecordHandlerElement {

    /**
     * Adds nothing to RecordHandlerElement; the type only marks the record.
     */
    public ElementCountry(RecordHeader header) {
        super(header);
    }
}
