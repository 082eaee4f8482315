package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Client text box record (0xF00D): an empty record that the TXO record following it belongs to.
 */
class ClientTextbox extends EscherRecord {

    /**
     * The text itself is kept in the TXO record that follows, not here.
     */
    public ClientTextbox(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
    }

    public void parse(byte[] data, int offset) {
    }

    /**
     * Zero: the record has no body, so only its header is written.
     */
    public int getDataSize() {
        return 0;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoClientTextbox");
        header.dump(builder);
        builder.endElement();
    }
}
