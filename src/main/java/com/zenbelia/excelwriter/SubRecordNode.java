/*
 * Wraps one AbstractRecord as a container node. Only an EscherRecord is sized and written, routed
 * by its version through the Dehydrator, while the dump also covers child elements.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

/** Class to wrap subrecords of the shape record */
class SubRecordNode extends ElementGroup {

    protected AbstractRecord record = null;

    public SubRecordNode(AbstractRecord record)
    {
        this.record = record;
    }

    public int getSize(Dehydrator xdr)
    {
        int size = 0;
        // Non-Escher records report size 0 and register nothing, matching write, which skips them.
        if (record instanceof EscherRecord)
        {
            size = record.getTotalSize();
            xdr.addSize(((EscherRecord) record).getVersion(), size);
        }

        return size;
    }

    public void write(Dehydrator xdr) throws IOException
    {
        if (record instanceof EscherRecord)
        {
            record.write(xdr.getStream(((EscherRecord) record).getVersion()));
        }
    }

    public void dumpTo(XmlBuilder builder)
    {

        builder.startElement("MsoSubelementSubrecordHandler");
        record.dump(builder);

        // Children appear only in the dump; getSize and write cover the wrapped record alone.
        Iterator iter = this.getChildren().iterator();
        while (iter.hasNext())
        {
            ElementGroup child = (ElementGroup) iter.next();
            child.dumpTo(builder);
        }

        builder.endElement();
    }

    public AbstractRecord getRecord()
    {
        return record;
    }

    public boolean isContainer()
    {
        return true;
    }
}
