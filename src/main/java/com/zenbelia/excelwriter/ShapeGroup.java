/*
 * Holds a group shape record's four bounds as a Rect and moves them between bytes, copies and XML
 * dumps. parse reads four ints at offset, offset + 4, + 8 and + 12, writeContent writes them back
 * in the same order, and getDataSize reports those 16 bytes.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Group shape record (0xF009): the bounds of the group's coordinate space.
 */
class ShapeGroup extends EscherRecord {

    private Rect bounds = new Rect(0, 0, 0, 0);

    public ShapeGroup(DrawingHeader header) {
        super(header);
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * A fresh Rect is built for the copy because Rect fields are mutable, and a shared Rect would
     * let a change to either record's bounds show in the other.
     */
    protected EscherRecord copyInto(EscherRecord copy) {
        ((ShapeGroup) copy).bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeInt(bounds.left);
        buffer.writeInt(bounds.top);
        buffer.writeInt(bounds.right);
        buffer.writeInt(bounds.bottom);
    }

    public void parse(byte[] data, int offset) {
        bounds = new Rect(ByteUtils.readInt(data, offset), ByteUtils.readInt(data, offset + 4),
                ByteUtils.readInt(data, offset + 8), ByteUtils.readInt(data, offset + 12));
    }

    public int getDataSize() {
        return 16;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordSPGR");
        header.dump(builder);
        builder.addChild("left", bounds.left);
        builder.addChild("top", bounds.top);
        builder.addChild("right", bounds.right);
        builder.addChild("bottom", bounds.bottom);
        builder.endElement();
    }
}
