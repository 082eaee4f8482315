/*
 * Holds cell record elements as plain children through a typed addChild overload.
 */
package com.zenbelia.excelwriter;

class ElementCellRecordCollection extends Element {

    public ElementCellRecordCollection() {
    }

    public void addChild(RecordHandlerElement child) {
        super.addChild(child);
    }
}
