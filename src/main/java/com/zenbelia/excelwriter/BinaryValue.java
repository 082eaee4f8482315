package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * General interface for objects that allow reading and writing binary representation.
 */
interface BinaryValue
{
    /**
     * Text, size in bytes, and reading and writing the binary form; the read methods return the
     * number of bytes consumed.
     */
    String getText();
    int getSize();
    int readFromBytes(byte[] source, int offset);
    int readFromStream(InputStream stream) throws IOException;
    void writeToBytes(byte[] target, int offset);
    void writeToStream(OutputStream stream) throws IOException;
}
