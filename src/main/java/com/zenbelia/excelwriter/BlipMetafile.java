package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Metafile blip record (0xF01A EMF, 0xF01B WMF, 0xF01C PICT): the ids, a 34-byte metafile
 * header (uncompressed size, bounds, size in EMUs, stored size, compression, filter) and the
 * stored, usually deflated, picture data.
 */
class BlipMetafile extends BlipBitmap {

    private static final int METAFILE_HEADER_SIZE = 34;

    private byte[] metafileHeader = new byte[METAFILE_HEADER_SIZE];

    public BlipMetafile(DrawingHeader header) {
        super(header);
    }

    protected EscherRecord copyInto(EscherRecord copy) {
        // The superclass copies ids, tag and data. Only the metafile header is added here.
        super.copyInto(copy);
        ((BlipMetafile) copy).metafileHeader = (byte[]) metafileHeader.clone();
        return copy;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        writeIds(buffer);
        // Unlike the bitmap, no tag byte comes between the ids and the header.
        buffer.writeBytes(metafileHeader);
        buffer.writeBytes(data);
    }

    public void parse(byte[] bytes, int offset) {
        int pos = readIds(bytes, offset);
        System.arraycopy(bytes, pos, metafileHeader, 0, METAFILE_HEADER_SIZE);
        pos += METAFILE_HEADER_SIZE;
        // Image length is the size minus the ids and the 34-byte header. With an even instance and
        // size 1050, that is 1050 - 50 = 1000 bytes.
        data = new byte[(int) header.getSize() - (pos - offset)];
        System.arraycopy(bytes, pos, data, 0, data.length);
    }

    public int getDataSize() {
        return getIdSize() + METAFILE_HEADER_SIZE + data.length;
    }
}
