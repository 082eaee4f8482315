package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Base for records with a header and a data part that can be copied, written and dumped as XML.
 */
abstract class AbstractRecord {

    public AbstractRecord() {
    }

    public abstract AbstractRecord copy();

    public abstract void write(DataBuffer dataBuffer) throws IOException;

    /**
     * Returns the total size (including the header size) of this record.
     *
     * @return the total size (including the header size) of this record.
     */
    public int getTotalSize() {
        // Refreshes the header length before the size is measured.
        updateLength(0);
        return getHeaderSize() + getDataSize();
    }

    /**
     * Returns the total size (including the header size) of this record after updating
     * the length with an increment value.
     *
     * @return the total size (including the header size) of this record.
     */
    public int getSizeFrom(int increment) {
        updateLength(increment);
        return getHeaderSize() + getDataSize();
    }

    /**
     * Leaves the header length unchanged, unlike getTotalSize.
     */
    public int getSize() {
        return getHeaderSize() + getDataSize();
    }

    public abstract int getHeaderSize();

    public abstract int getDataSize();

    protected abstract void updateLength(int increment);

    /**
     * Depending on the implementation, this method will dump an XML representation of this
     * record and its sub-records.
     *
     * @param builder XmlBuilder that receives the output
     */
    public abstract void dump(XmlBuilder builder);

    /**
     * Uses builder.toString, while dumpToString uses builder.toXml.
     */
    public String toString() {
        XmlBuilder builder = new XmlBuilder();
        dump(builder);
        return builder.toString();
    }

    /**
     * @return the XML representation of this record
     */
    public String dumpToString() {
        XmlBuilder builder = new XmlBuilder();
        dump(builder);
        return builder.toXml();
    }

}
