/*
 * Holds two unsigned 32-bit counts in longs, numShapes then lastShapeId, which parse reads from
 * and writeContent writes to an 8-byte body. Instance access passes straight through to the
 * header, and copyInto carries both counts into a copy.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Drawing record (0xF008) of a sheet: the number of shapes and the last shape id used; the
 * drawing id is the header's instance.
 */
class Drawing extends EscherRecord {

    private long numShapes = 0;
    private long lastShapeId = 0;

    public Drawing(DrawingHeader header) {
        super(header);
    }

    public int getInstance() {
        return header.getInstance();
    }

    public void setInstance(int instance) {
        header.setInstance(instance);
    }

    public long getNumShapes() {
        return numShapes;
    }

    public void setNumShapes(long numShapes) {
        this.numShapes = numShapes;
    }

    public void setLastShapeId(long lastShapeId) {
        this.lastShapeId = lastShapeId;
    }

    /**
     * The copy must be a Drawing; any other EscherRecord subtype makes the cast throw
     * ClassCastException.
     */
    protected EscherRecord copyInto(EscherRecord copy) {
        Drawing drawing = (Drawing) copy;
        drawing.numShapes = numShapes;
        drawing.lastShapeId = lastShapeId;
        return drawing;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeUnsignedInt(numShapes);
        buffer.writeUnsignedInt(lastShapeId);
    }

    /**
     * Reads the counts at offset and offset + 4, so data needs at least offset + 8 bytes; the
     * header is not read here.
     */
    public void parse(byte[] data, int offset) {
        numShapes = ByteUtils.readUnsignedInt(data, offset);
        lastShapeId = ByteUtils.readUnsignedInt(data, offset + 4);
    }

    public int getDataSize() {
        return 8;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordDG");
        header.dump(builder);
        builder.addChild("mNumShapes", numShapes);
        builder.addChild("mLastShapeId", lastShapeId);
        builder.endElement();
    }
}
