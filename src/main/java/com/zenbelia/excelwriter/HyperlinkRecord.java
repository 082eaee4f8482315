/*
 * Reads and writes a hyperlink record of a BIFF stream. readData decodes four unsigned 16-bit
 * bounds into a CellRect and keeps every remaining byte as link data. writeData writes them back
 * in the same order, so unchanged link data round-trips byte for byte.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * HLINK record: the cell range a hyperlink covers, followed by the link data,
 * which is kept as read.
 */
class HyperlinkRecord extends BiffRecord {

    private CellRect range = new CellRect(0, 0, 1, 1);
    private byte[] linkData = new byte[0];

    HyperlinkRecord(short sid, int length, long streamPosition) {
        super(sid, length, streamPosition);
    }

    protected int defaultLength() {
        return 8;
    }

    protected void writeData() throws IOException {
        // The buffer is sized to the 8 bytes of bounds plus the link data.
        buffer = new DataBuffer(8 + linkData.length);
        buffer.writeUnsignedShort(range.getFirstRow());
        buffer.writeUnsignedShort(range.getLastRow());
        buffer.writeUnsignedShort(range.getFirstCol());
        buffer.writeUnsignedShort(range.getLastCol());
        buffer.writeBytes(linkData);
    }

    protected void readData() throws IOException {
        int firstRow = buffer.readUnsignedShort();
        int lastRow = buffer.readUnsignedShort();
        int firstCol = buffer.readUnsignedShort();
        int lastCol = buffer.readUnsignedShort();
        // Stored bounds are inclusive, so each count adds one: rows 2 to 4 give a height of 3.
        range = new CellRect(firstRow, firstCol, lastRow - firstRow + 1, lastCol - firstCol + 1);
        // Link data is whatever the buffer holds past the 8 bytes of bounds.
        linkData = new byte[buffer.getUsed() - buffer.getPosition()];
        buffer.readBytes(linkData, 0, linkData.length);
    }

    public CellRect getRange() {
        return range;
    }

    public void setRange(CellRect range) {
        this.range = range;
    }

    public byte[] getLinkData() {
        return linkData;
    }

    public void setLinkData(byte[] linkData) {
        this.linkData = linkData;
    }

    public int getFirstRow() {
        return range.getFirstRow();
    }

    public void setFirstRow(int firstRow) {
        // The last row is saved and restored, so it keeps its old value whatever setFirstRow does
        // to it.
        int lastRow = range.getLastRow();
        range.setFirstRow(firstRow);
        range.setLastRow(lastRow);
    }

    public int getLastRow() {
        return range.getLastRow();
    }

    public void setLastRow(int lastRow) {
        range.setLastRow(lastRow);
    }
}
