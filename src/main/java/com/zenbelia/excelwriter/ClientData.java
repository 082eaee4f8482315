package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Client data record (0xF011): an empty record that the OBJ record following it belongs to.
 */
class ClientData extends EscherRecord {

    public ClientData(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        // There is no content, so the copy is returned as it is.
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
    }

    public void parse(byte[] data, int offset) {
    }

    /**
     * Only the header is written, matching the empty writeContent and parse.
     */
    public int getDataSize() {
        return 0;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoClientData");
        header.dump(builder);
        builder.endElement();
    }
}
