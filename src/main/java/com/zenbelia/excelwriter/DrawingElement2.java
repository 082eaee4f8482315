package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base interface for objects that can be written to disk.
 */
interface DrawingElement2 {

    /**
     * Gets the size of this record.
     *
     * @return the size of this record.
     * @throws IOException the underlying write caused an error.
     */
    int getSize() throws IOException;

    /**
     * Writes this record.
     *
     * @param out the <code>OutputStream</code> to which the bytes must be
     *            written.
     * @throws IOException the underlying write caused an error.
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Dumps this record as text.
     *
     * @param d the dumper that receives the text.
     */
    void dump(XmlBuilder d);
}
