package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * One image of the blip store: the blip store entry record with the blip record it holds, and
 * its place in the store (pictures refer to it by that index plus one).
 */
class BlipStoreEntry2 extends ElementGroup {

    /** Records of the blip store are written to the drawing group stream. */
    private static final short DRAWING_GROUP = 235;

    private final BlipStoreEntry entry;
    private final BlipBitmap blip;
    /**
     * This is -1 until the store gives the entry a place.
     */
    private int index = -1;

    public BlipStoreEntry2(BlipStoreEntry entry, BlipBitmap blip) {
        this.entry = entry;
        this.blip = blip;
        // The entry writes the blip inside itself, so write() sends only the entry.
        entry.attachBlip(blip);
    }

    public BlipStoreEntry2(BlipStoreEntry entry) {
        this.entry = entry;
        // Without a blip, getBlip returns null and getData has nothing to read.
        this.blip = null;
    }

    /**
     * Makes a new entry for the image, with no reference yet.
     */
    public BlipStoreEntry2(byte[] image, BlipType type, byte[] name) {
        // The header size starts at 0; the sizes are measured later from the content.
        blip = (BlipBitmap) EscherRecord.create(new DrawingHeader(type.getRecordType(), 0L, 0, type.getInstance()));
        blip.setImage(new ImageHash(image).getDigest(), image);
        blip.setVersion(DRAWING_GROUP);
        // 0xF007 is the blip store entry record, at version 2, as the entry constructor sets.
        entry = (BlipStoreEntry) EscherRecord.create(new DrawingHeader(0xF007, 0L, 2, 0));
        entry.setVersion(DRAWING_GROUP);
        entry.setBlip(type, blip, name);
    }

    public BlipBitmap getBlip() {
        return blip;
    }

    public byte[] getData() {
        return blip.getData();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void addReference() {
        entry.setRefCount(entry.getRefCount() + 1);
    }

    public void release() {
        // The count never drops below zero, however many releases there are.
        if (entry.getRefCount() > 0) {
            entry.setRefCount(entry.getRefCount() - 1);
        }
    }

    public boolean isInUse() {
        return entry.getRefCount() > 0;
    }

    public int getSize(Dehydrator dehydrator) {
        int size = entry.getTotalSize();
        // The size is counted under the entry's version, the same stream that write() uses.
        dehydrator.addSize(entry.getVersion(), size);
        return size;
    }

    public void write(Dehydrator dehydrator) throws IOException {
        entry.write(dehydrator.getStream(entry.getVersion()));
    }

    public void dumpTo(XmlBuilder builder) {
        entry.dump(builder);
    }
}
