/*
 * Base for drawing records, each of which pairs a DrawingHeader with type-specific content. write
 * emits the header and then the content, and updateLength stores the data size plus an increment
 * as the header's size. create picks the concrete subclass from the header's record type. copy
 * uses create to build an empty record of the same class, and copyInto then fills in the fields.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

abstract class EscherRecord extends AbstractRecord {

    protected DrawingHeader header = null;
    private short version = (short) 236;

    public void setVersion(short version) {
        this.version = version;
    }

    public short getVersion() {
        return version;
    }

    protected EscherRecord(DrawingHeader newHeader) {
        this.header = newHeader;
    }

    public DrawingHeader getHeader() {
        return header;
    }

    /**
     * @return a copy of this record built on a copy of its header
     */
    public AbstractRecord copy() {
        // The header is copied first, so the new record's class comes from the same record type;
        // copyInto then copies the subclass fields into it.
        return copyInto(create(header.copy()));
    }

    protected abstract EscherRecord copyInto(EscherRecord copyInto);

    /**
     * The header must precede the content. write does not refresh the header size; getTotalSize or
     * getSizeFrom does that through updateLength.
     */
    public void write(DataBuffer buffer) throws IOException {
        header.write(buffer);
        writeContent(buffer);
    }

    protected abstract void writeContent(DataBuffer buffer) throws IOException;

    /**
     * Adds the increment to the content size; for example, a data size of 24 with an increment of
     * 16 stores 40. getTotalSize passes 0.
     */
    protected void updateLength(int dataSize) {
        header.setSize((long) (getDataSize() + dataSize));
    }

    /**
     * Headers are a fixed 8 bytes, so getSize is 8 plus the data size.
     */
    public int getHeaderSize() {
        return 8;
    }

    public abstract void parse(byte[] data, int offset);

    public static EscherRecord create(DrawingHeader header) {
        // picks the record class from the record type in the header
        EscherRecord returnRecord;
        // Several record types share one class. Any unlisted type becomes a ContainerHeader if the
        // header marks it as a container, and an EscherRawRecord otherwise.
        switch (header.getRecordType()) {
        case 0xF009:
            returnRecord = new ShapeGroup(header);
            break;
        case 0xF00A:
            returnRecord = new SpSubrecord(header);
            break;
        case 0xF007:
            returnRecord = new BlipStoreEntry(header);
            break;
        case 0xF006:
            returnRecord = new DrawingGroupContainer(header);
            break;
        case 0xF008:
            returnRecord = new Drawing(header);
            break;
        case 0xF010:
            returnRecord = new ClientAnchorRecord(header);
            break;
        case 0xF011:
            returnRecord = new ClientData(header);
            break;
        case 0xF00F:
            returnRecord = new ChildAnchor(header);
            break;
        case 0xF00B:
            returnRecord = new PropertyTable(header);
            break;
        case 0xF01E:
        case 0xF01D:
        case 0xF01F:
            returnRecord = new BlipBitmap(header);
            break;
        case 0xF01A:
        case 0xF01B:
        case 0xF01C:
            returnRecord = new BlipMetafile(header);
            break;
        case 0xF00D:
            returnRecord = new ClientTextbox(header);
            break;
        default:
            if (header.isContainer()) {
                returnRecord = new ContainerHeader(header);
            } else {
                returnRecord = new EscherRawRecord(header);
            }
        }
        return returnRecord;
    }
}
