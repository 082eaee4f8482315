/*
 * Collects cell record elements as children and keeps shared formula elements in a separate list
 * that ElementCellRecords hands on.
 */
package com.zenbelia.excelwriter;

import java.util.ArrayList;

class ElementCells extends Element {

    private ArrayList cells = new ArrayList();

    public ElementCells() {
    }

    public void addChild(RecordHandlerElement child) {
        super.addChild(child);
    }

    public void addSharedFormula(ElementSharedFormula sf) {
        this.cells.add(sf);
    }

    public ArrayList getCells() {
        return this.cells;
    }
}
