/*
 * Extends a group of elements with an optional drawing record that is written ahead of the
 * children and whose size is derived from theirs. Without a record it behaves exactly like its
 * parent group.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

class RecordGroup extends ElementGroup {
    /**
     * Null until setRecord is called; every method checks it before use.
     */
    EscherRecord record;

    public RecordGroup() {
        record = null;
    }

    public void setRecord(EscherRecord escherRecord) {
        record = escherRecord;
    }

    /**
     * The record's version and size go to the output before the children are sized. The total then
     * adds the record's own size, which getSizeFrom computes from the children's total i.
     */
    public int getSize(Dehydrator output) {
        int i = 0;
        if(record != null)
            output.addSize(record.getVersion(), record.getSize());
        i += super.getSize(output);
        if(record != null)
            i += record.getSizeFrom(i);
        return i;
    }

    /**
     * The record goes to the output stream chosen by its version, then each child follows in
     * order, the same order getSize uses.
     */
    public void write(Dehydrator output)
        throws IOException {
        if(record != null)
            record.write(output.getStream(record.getVersion()));
        super.write(output);
    }

    /**
     * The record, when present, is dumped before the children.
     */
    public void dumpTo(XmlBuilder dumper) {
        String s = getClass().getName();
        dumper.startElement(s.substring(s.lastIndexOf('.') + 1));
        if(record != null)
            record.dump(dumper);
        Iterator iterator = getChildren().iterator();
        while(iterator.hasNext()) {
            ElementGroup child = (ElementGroup)iterator.next();
            child.dumpTo(dumper);
        }
        dumper.endElement();
    }
}
