package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Sets the shared string table index of every shared string cell record.
 */
class SharedStringResolver
    implements ElementVisitor {

    public SharedStringResolver(ElementStringTable strings) {
        this.stringTable = strings;
    }

    public void enter(Element current)
        throws IOException {

        // Only leaf cell records are looked at; the index is looked up by string and runs in the
        // table given at construction.
        if (current.isLeaf() && (current instanceof ElementCellRecord)) {
            ElementCellRecord thisCell = (ElementCellRecord)current;
            // 253: shared string cell record
            if (thisCell.getRecordType() == 253) {
                LabelSstRecord sstCell = (LabelSstRecord)thisCell.getRecord();
                // A cell whose string is null keeps whatever index it already had.
                if (sstCell.getFormula() != null) {
                    sstCell.setValue(stringTable.indexOfEntry(sstCell.getFormula()));
                }
            }
        }
    }

    public void exit(Element current) throws IOException { }

    private ElementStringTable stringTable;
}
