package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Header of an Escher container record; the records it holds follow it as separate records, so
 * it has no data of its own and its length is the size of what it holds.
 */
class ContainerHeader extends EscherRecord {

    public ContainerHeader(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
    }

    /**
     * No body to read; the records it holds are parsed as records of their own.
     */
    public void parse(byte[] data, int offset) {
    }

    /**
     * Zero even with children, because they are written as separate records after this header.
     */
    public int getDataSize() {
        return 0;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoContainer");
        header.dump(builder);
        builder.endElement();
    }
}
