/*
 * Holds a shape's four anchor coordinates inside its group: parse reads them from record bytes,
 * writeContent writes them back in the same left, top, right, bottom order, and dump renders them
 * for inspection.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Child anchor record (0xF00F): the place of a shape inside its group, in the group's coordinates.
 */
class ChildAnchor extends EscherRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public ChildAnchor(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        // The copy must already be a ChildAnchor, otherwise the cast throws ClassCastException.
        ChildAnchor anchor = (ChildAnchor) copy;
        anchor.left = left;
        anchor.top = top;
        anchor.right = right;
        anchor.bottom = bottom;
        return anchor;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeInt(left);
        buffer.writeInt(top);
        buffer.writeInt(right);
        buffer.writeInt(bottom);
    }

    public void parse(byte[] data, int offset) {
        // Needs 16 bytes from offset: four 4-byte values at offset, +4, +8 and +12.
        left = ByteUtils.readInt(data, offset);
        top = ByteUtils.readInt(data, offset + 4);
        right = ByteUtils.readInt(data, offset + 8);
        bottom = ByteUtils.readInt(data, offset + 12);
    }

    public int getDataSize() {
        // Four 4-byte ints, as written by writeContent.
        return 16;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordChildAnchor");
        header.dump(builder);
        builder.addChild("left", left);
        builder.addChild("top", top);
        builder.addChild("right", right);
        builder.addChild("bottom", bottom);
        builder.endElement();
    }
}
