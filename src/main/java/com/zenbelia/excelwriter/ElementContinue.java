package com.zenbelia.excelwriter;

/**
 * A run of CONTINUE records that follows the record it continues.
 */
class ElementContinue extends Element {

    public ElementContinue(RecordHandlerElement first) {
        addChild(first);
    }

    /**
     * Records are appended, so add them in file order.
     */
    public void addContinue(RecordHandlerElement record) {
        addChild(record);
    }
}
