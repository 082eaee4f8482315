/*
 * Groups a supporting-book record with the XctElements that follow it. Each constructor puts the
 * record's element at child 0, and addXctElement appends after it, so getXctAt shifts its index by
 * one.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

class SupbookElement extends Element {
    public SupbookElement(RecordHeader rec) {
        addChild(new RecordHandlerElement(rec));
    }

    public SupbookElement(RecordHandlerElement re) {
        addChild(re);
    }

    public SupbookElement(SupBook supbook) {
        addChild(new RecordHandlerElement(supbook));
    }

    /**
     * Parses child 0's record without detaching it, moves the records of that element's own
     * children into it, clears those children and runs afterRead; a later call finds no children
     * left to move.
     */
    private SupBook buildBook() {
        RecordHandlerElement sbe = (RecordHandlerElement) getChild(0);
        SupBook supbook = (SupBook) sbe.fetchRecord(false);
        if (sbe.hasChildren()) {
            Iterator it = sbe.childIterator();
            sbe.clearChildren();
            while (it.hasNext()) {
                RecordHandlerElement child = (RecordHandlerElement) it.next();
                supbook.addChild(child.fetchRecord(false));
            }
        }
        try {
            supbook.afterRead();
            return supbook;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }

    public boolean isSelfReference() {
        return buildBook().isSelfReference();
    }

    public String getTarget() {
        return buildBook().getPath();
    }

    public void addXctElement(XctElement ex) {
        addChild(ex);
    }

    public XctElement getXctAt(int ix) {
        return (XctElement) getChild(ix + 1);
    }
}
