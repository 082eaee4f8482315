/*
 * Stores a record body of two single bytes, two length fields, a trailer and two byte blobs.
 * readData sizes the trailer from whatever the record holds beyond the 6 fixed bytes and the two
 * blobs. writeData lays the parts out again in the same order. Setting a blob recomputes the
 * record length from all the parts.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A record to capture a blob<i>ish</i> kind of thing. THIS CLASS IS NOT FOR GENERAL USE.
 */
class BlobRecord extends BiffRecord {

    private byte major, minor;
    private byte[] trailer, firstBlob, secondBlob;


    public BlobRecord(final short type, final int dataLength, final long code) {
        super(type, dataLength, code);
    }


    /**
     * 6 fixed bytes: major and minor at one byte each, plus the two unsigned-short blob sizes.
     */
    protected int defaultLength() {
        return 6;
    }


    protected void writeData() throws IOException {
        buffer.writeByte(major);
        buffer.writeByte(minor);
        buffer.writeUnsignedShort(firstBlob.length);
        buffer.writeUnsignedShort(secondBlob.length);
        buffer.writeBytes(trailer);
        buffer.writeBytes(firstBlob);
        buffer.writeBytes(secondBlob);
    }


    protected void readData() throws IOException {
        major = buffer.readByte();
        minor = buffer.readByte();

        // fetch the sizes
        final int firstBlobSize = buffer.readUnsignedShort();
        final int secondBlobSize = buffer.readUnsignedShort();

        // Rejects sizes that cannot fit in the record, which keeps the trailer length computed
        // below from going negative.
        if (firstBlobSize + secondBlobSize > buffer.getUsed() - defaultLength()) {
            throw new IOException("Blob sizes exceed the record length.");
        }

        // create a trailer to hold whatever's remaining
        trailer = new byte[buffer.getUsed() - (defaultLength() + firstBlobSize + secondBlobSize)];

        // create their datablobs
        firstBlob = new byte[firstBlobSize];
        secondBlob = new byte[secondBlobSize];

        // read them in
        buffer.readBytes(trailer, 0, trailer.length);
        buffer.readBytes(firstBlob, 0, firstBlob.length);
        buffer.readBytes(secondBlob, 0, secondBlob.length);
    }


    private void updateSize() {
        // Needs the trailer and both blobs to be non-null, as they are after readData.
        setLength(defaultLength() + trailer.length + firstBlob.length + secondBlob.length);
    }


    public byte[] getFirstBlob() {
        return firstBlob;
    }


    public byte[] getSecondBlob() {
        return secondBlob;
    }


    public void setFirstBlob(byte[] value) {
        firstBlob = value;
        updateSize();
    }


    public void setSecondBlob(byte[] value) {
        secondBlob = value;
        updateSize();
    }
}
