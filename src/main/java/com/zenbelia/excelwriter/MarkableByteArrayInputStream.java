/*
 * Reads from a caller's byte array between a start offset and an exclusive limit. The array is
 * held, not copied, so getBuffer returns it and later writes to it show through in reads. read,
 * skip and available are all bounded by limit rather than by the array's end. mark and reset
 * rewind to any earlier position, whatever readLimit is passed.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simple markable input stream that reads from whatever bytes it
 * wraps.
 */
class MarkableByteArrayInputStream extends InputStream
{
    protected byte[] buffer;
    protected int markPosition;
    protected int position;
    protected int limit; // end of length to read.

    /**
     * Creates a new MarkableByteArrayInputStream from a byte array.
     *
     * @param buffer the byte array to read from
     */
    public MarkableByteArrayInputStream(byte[] buffer)
    {
        if (buffer == null)
        {
            throw new NullPointerException("The byte buffer passed in was null");
        }
        this.buffer = buffer;
        this.position = 0;
        this.markPosition = 0;
        this.limit = this.buffer.length;
    }
    
    /**
     * A length past the array's end is clipped. For a 10-byte array, offset 4 and length 100,
     * limit is 4 + min(6, 100) = 10. An offset equal to the array length gives an empty stream.
     */
    public MarkableByteArrayInputStream(byte[] buffer, int offset, int length)
    {
        if (buffer == null)
        {
            throw new NullPointerException("The byte buffer passed in was null");
        }
        if (offset > buffer.length)
        {
            throw new IllegalArgumentException("The offset cannot be larger than the buffer is long.");
        }
        this.buffer = buffer;
        this.position = offset;
        this.markPosition = offset;
        this.limit = this.position + Math.min(this.buffer.length - this.position, length);
    }
    
    /**
     * Test the bytes we are about to read to see if they are valid.
     *
     * @param lenToRead how many bytes we want to read
     * @return whether there are enough bytes to read
     */
    protected boolean hasRemaining(int lenToRead)
    {
        // Returns false once nothing remains, even for a request of 0 bytes, so the read methods
        // report end of stream instead of reading nothing.
        if (this.limit - position <= 0)
        {
            return false;
        }
        else
        {
            return (lenToRead <= this.limit - position);
        }
    }

    @Override
    public int read() throws IOException
    {
        if (!hasRemaining(1))
        {
            return -1;
        }
        // Masking keeps the byte in 0 to 255, so a 0xFF byte returns 255 rather than -1, which
        // would signal end of stream.
        return buffer[position++] & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException
    {
        if (bytes == null)
        {
            throw new NullPointerException("The byte buffer passed in was null");
        }
        else if (offset > bytes.length)
        {
            throw new IllegalArgumentException("The offset cannot be larger than the buffer is long.");
        }
        else if (length > bytes.length - offset)
        {
            length = bytes.length - offset;
        }
        
        // The read returns fewer bytes than asked for when fewer remain. At the limit, lenToRead
        // is 0, so -1 is returned.
        int lenToRead = Math.min(this.limit - position, length);
        if (!hasRemaining(lenToRead))
        {
            return -1;
        }
        System.arraycopy(buffer, position, bytes, offset, lenToRead);
        
        position += lenToRead;
        return lenToRead;
    }

    @Override
    public int read(byte[] bytes) throws IOException
    {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public boolean markSupported()
    {
        return true;
    }

    @Override
    public void mark(int readLimit)
    {
        // readLimit is ignored; the mark stays valid for any amount of reading because the whole
        // array is kept.
        markPosition = position;
    }

    @Override
    public void reset()
    {
        // Without an earlier mark, this returns to the starting offset.
        position = markPosition;
    }

    @Override
    public int available()
    {
        return this.limit - this.position;
    }

    @Override
    public long skip(long n)
    {
        // Clamped at the limit, so skip(10) with 3 bytes left moves 3 and returns 3.
        long lengthSkipped = Math.min(n, this.limit - this.position);
        position += lengthSkipped;
        return lengthSkipped;
    }

    @Override
    public void close()
    {
        // no-op
    }

    /**
     * Length of the whole wrapped array, which can exceed limit when a sub-range was given.
     */
    public int getBufferLength()
    {
        return this.buffer.length;
    }

    public int getPosition()
    {
        return this.position;
    }

    public byte[] getBuffer()
    {
        return this.buffer;
    }
}
