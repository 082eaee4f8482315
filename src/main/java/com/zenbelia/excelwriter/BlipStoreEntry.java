package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Blip store entry record (0xF007, FBSE): the image type for Windows and Mac, the image id, the
 * size of the blip record, the reference count, the usage and an optional name. The blip record
 * of the image follows inside this record's length.
 */
class BlipStoreEntry extends EscherRecord {

    /**
     * 36 bytes = 2 type bytes, a 16-byte uid, a 2-byte tag, three 4-byte counts, and 4 bytes for
     * usage, name length and two unused bytes.
     */
    private static final int FIXED_SIZE = 36;

    private short typeWin32 = 0;
    private short typeMacOS = 0;
    private byte[] uid = new byte[16];
    private int tag = 0xFF;
    private long blipSize = 0;
    private long refCount = 0;
    private long delayOffset = 0;
    private BlipUsage usage = BlipUsage.defaultType;
    private byte[] name = new byte[0];
    private BlipBitmap blip = null;

    public BlipStoreEntry(DrawingHeader header) {
        super(header);
        // Every entry is set to version 2, whatever the header held.
        header.setVersion(2);
    }

    /**
     * Sets the image type and id from the blip record that this entry holds.
     */
    public void setBlip(BlipType type, BlipBitmap blip, byte[] name) {
        this.blip = blip;
        typeWin32 = type.getCode();
        typeMacOS = type.getCode();
        header.setInstance(type.getCode());
        // The uid is the blip's own hash array, not a copy.
        uid = blip.getHash();
        this.name = name == null ? new byte[0] : name;
    }

    public void attachBlip(BlipBitmap blip) {
        this.blip = blip;
    }

    /**
     * @return the size of the blip record this entry holds, header included
     */
    public long getBlipSize() {
        return blipSize;
    }

    public long getRefCount() {
        return refCount;
    }

    public void setRefCount(long refCount) {
        this.refCount = refCount;
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        BlipStoreEntry bse = (BlipStoreEntry) copy;
        bse.typeWin32 = typeWin32;
        bse.typeMacOS = typeMacOS;
        bse.uid = (byte[]) uid.clone();
        bse.tag = tag;
        bse.blipSize = blipSize;
        bse.refCount = refCount;
        bse.delayOffset = delayOffset;
        bse.usage = usage;
        bse.name = (byte[]) name.clone();
        // The held blip is copied too, so the copy and the original never share it.
        bse.blip = blip == null ? null : (BlipBitmap) blip.copy();
        return bse;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeUnsignedByte(typeWin32);
        buffer.writeUnsignedByte(typeMacOS);
        buffer.writeBytes(uid);
        // Here the tag takes two bytes, while a bitmap blip writes its tag in one.
        buffer.writeUnsignedShort(tag);
        buffer.writeUnsignedInt(blipSize);
        buffer.writeUnsignedInt(refCount);
        buffer.writeUnsignedInt(delayOffset);
        buffer.writeUnsignedByte((short) (usage.getCode() & 0xFF));
        // The name length field is a single byte.
        buffer.writeUnsignedByte((short) name.length);
        // These two unused bytes complete the 36-byte fixed part.
        buffer.writeUnsignedByte((short) 0);
        buffer.writeUnsignedByte((short) 0);
        buffer.writeBytes(name);
        // The blip follows the name inside this record, so it must not also be written on its own.
        if (blip != null) {
            blip.write(buffer);
        }
    }

    /**
     * Only the fixed part and the name are read. The blip has to be supplied through attachBlip.
     */
    public void parse(byte[] data, int offset) {
        typeWin32 = (short) (data[offset] & 0xFF);
        typeMacOS = (short) (data[offset + 1] & 0xFF);
        System.arraycopy(data, offset + 2, uid, 0, 16);
        tag = ByteUtils.readUnsignedShort(data, offset + 18);
        blipSize = ByteUtils.readUnsignedInt(data, offset + 20);
        refCount = ByteUtils.readUnsignedInt(data, offset + 24);
        delayOffset = ByteUtils.readUnsignedInt(data, offset + 28);
        usage = BlipUsage.fromCode((short) (data[offset + 32] & 0xFF));
        name = new byte[data[offset + 33] & 0xFF];
        // The name starts at offset 36, after the unused bytes at 34 and 35.
        System.arraycopy(data, offset + FIXED_SIZE, name, 0, name.length);
    }

    /**
     * The blip size is measured here, so the size field is current when the entry is written.
     */
    public int getDataSize() {
        // With no blip attached, blipSize keeps the parsed value and the size covers only the
        // fixed part and the name.
        if (blip != null) {
            blipSize = blip.getTotalSize();
            return FIXED_SIZE + name.length + (int) blipSize;
        }
        return FIXED_SIZE + name.length;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordBSE");
        header.dump(builder);
        builder.addChild("btWin32", typeWin32);
        builder.addChild("btMacOS", typeMacOS);
        builder.addChild("rgbUid", RecordStringUtils.toHexStringWithSeparator(uid, " "));
        builder.addChild("size", blipSize);
        builder.addChild("cRef", refCount);
        builder.addChild("usage", usage.toString());
        builder.endElement();
    }
}
