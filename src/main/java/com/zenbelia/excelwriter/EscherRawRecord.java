package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Escher atom of a type this library does not interpret: its data is kept as read and written
 * back unchanged.
 */
class EscherRawRecord extends EscherRecord {

    /**
     * Starts empty, so an unparsed record writes nothing and reports size 0.
     */
    private byte[] data = new byte[0];

    public EscherRawRecord(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        ((EscherRawRecord) copy).data = (byte[]) data.clone();
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeBytes(data);
    }

    public void parse(byte[] bytes, int offset) {
        // The size comes from the header. The source must hold offset + size bytes, or arraycopy
        // throws IndexOutOfBoundsException.
        data = new byte[(int) header.getSize()];
        System.arraycopy(bytes, offset, data, 0, data.length);
    }

    public int getDataSize() {
        return data.length;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoRawRecord");
        header.dump(builder);
        builder.addChild("data", RecordStringUtils.toHexStringWithSeparator(data, " "));
        builder.endElement();
    }
}
