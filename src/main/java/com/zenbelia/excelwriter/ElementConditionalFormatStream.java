package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * The conditional formats of a worksheet. Registered with the sheet, it hands each change on to
 * the children that listen for changes.
 */
class ElementConditionalFormatStream extends Element implements SheetRecordListener {

    public void addChild(ElementConditionalFormat format) {
        super.addChild(format);
    }

    public void onRecord(ModelChange record) {
        // Every change reaches every listening child in child order; each child decides whether to
        // apply it.
        for (Iterator it = childIterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof SheetRecordListener) {
                ((SheetRecordListener) child).onRecord(record);
            }
        }
    }
}
