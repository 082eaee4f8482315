/*
 * Holds one bitmap image of the drawing layer as an Escher record: a 16-byte id, an optional
 * second id, a tag byte and the raw image bytes. parse fills the fields from a record body,
 * writeContent writes them back in the same order, and getDataSize counts the same bytes, so the
 * three must change together. The header's instance decides whether the second id is present.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Bitmap blip record (0xF01D JPEG, 0xF01E PNG, 0xF01F DIB): one or two 16-byte ids (two when the
 * instance is odd), a tag byte and the image bytes.
 */
class BlipBitmap extends EscherRecord {

    protected byte[] hash = new byte[16];
    protected byte[] secondHash = null;
    protected byte[] data = new byte[0];
    private short tag = 0xFF;

    public BlipBitmap(DrawingHeader header) {
        super(header);
    }

    public byte[] getHash() {
        return hash;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the image and its id.
     */
    public void setImage(byte[] hash, byte[] data) {
        this.hash = hash;
        this.data = data;
    }

    /**
     * An odd instance means a second 16-byte id follows the first, so readIds, writeIds and
     * getDataSize all depend on the header being set before they run.
     */
    protected int getIdSize() {
        return (header.getInstance() & 1) == 1 ? 32 : 16;
    }

    /**
     * Arrays are cloned so the copy and this record never share image or id bytes.
     */
    protected EscherRecord copyInto(EscherRecord copy) {
        BlipBitmap blip = (BlipBitmap) copy;
        blip.hash = (byte[]) hash.clone();
        blip.secondHash = secondHash == null ? null : (byte[]) secondHash.clone();
        blip.data = (byte[]) data.clone();
        blip.tag = tag;
        return blip;
    }

    /**
     * When the header asks for two ids but none was parsed, 16 zero bytes are written so the
     * output still matches getIdSize.
     */
    protected void writeIds(DataBuffer buffer) {
        buffer.writeBytes(hash);
        if (getIdSize() == 32) {
            buffer.writeBytes(secondHash == null ? new byte[16] : secondHash);
        }
    }

    protected int readIds(byte[] bytes, int offset) {
        hash = new byte[16];
        System.arraycopy(bytes, offset, hash, 0, 16);
        if (getIdSize() == 32) {
            secondHash = new byte[16];
            System.arraycopy(bytes, offset + 16, secondHash, 0, 16);
        }
        return offset + getIdSize();
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        writeIds(buffer);
        buffer.writeUnsignedByte(tag);
        buffer.writeBytes(data);
    }

    /**
     * The image length is whatever the header size leaves after the ids and the tag byte; for an
     * even instance and a size of 1017, data gets 1017 - 17 = 1000 bytes.
     */
    public void parse(byte[] bytes, int offset) {
        int pos = readIds(bytes, offset);
        tag = (short) (bytes[pos] & 0xFF);
        pos++;
        data = new byte[(int) header.getSize() - (pos - offset)];
        System.arraycopy(bytes, pos, data, 0, data.length);
    }

    public int getDataSize() {
        return getIdSize() + 1 + data.length;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoBlipBitmap");
        header.dump(builder);
        builder.addChild("hash", RecordStringUtils.toHexStringWithSeparator(hash, " "));
        builder.addChild("size", data.length);
        builder.endElement();
    }
}
