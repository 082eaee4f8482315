package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 *  Growable byte buffer used as an in-memory output stream.
 */
class TemporaryStream extends OutputStream {
	
	protected byte[] buffer;
	protected int count;
	
	/**
	 * 	Creates a new byte array output stream. The buffer capacity is
	 *	initially 32 bytes, though its size increases if necessary.
	 */
	public TemporaryStream() throws IOException {
	    this(32);
	}
	
	/**
	 * 	Creates a new byte array output stream, with a buffer capacity of
	 * 	the specified size, in bytes.
	 * 
	 * 	@param  size the initial size.
	 * 	@throws IllegalArgumentException if size is negative
	 */
	public TemporaryStream(int size) throws IOException {
	      // Only negative sizes are rejected. A zero-length buffer grows on its first write,
	      // because growBuffer always adds at least the requested length.
	      if (size < 0) {
	          throw new IllegalArgumentException("Initial size cannot be less than 1");
	      }
	      buffer = new byte[size];
	}

	public byte[] getBuffer() {
		// Returns the live array, which may be longer than size(). Only the first size() bytes are
		// written, and any growth replaces the array.
		return buffer;
	}
	
	public int size() {
		return count;
	}
	
	public void reset() {
		// Keeps the current capacity; old bytes stay in place until they are overwritten.
		count = 0;
	}
	
  protected void ensureCapacity(int i) {
    // Grows only when the free space after count is smaller than the request.
    if (i > (buffer.length - count)) {
      growBuffer(i);
    }
  }
  
  /**
   * Clips len to the bytes left after offset. For example, a 10-byte array with offset 8 and len 5
   * copies 2 bytes. A negative result, as when offset is past the end, throws.
   */
  protected int checkedLength(byte[] b, int offset, int len) {
    if (b == null) {
      throw new NullPointerException("The byte buffer passed in was null");
    }
    // avoid System.arraycopy errors by handling decreased size here
    if ((b.length-offset) < len)
      len = (b.length-offset);
    if (len < 0) {
      throw new IllegalArgumentException("Length to be read from bffer cannot be less than 0.");
    }
    ensureCapacity(len);
    return len;
  }

  protected void growBuffer(int newAddLen) {
	// The new capacity is the larger of 4 times the old size and the old size plus the amount
	// needed. For example, 32 bytes with 100 more needed gives 132.
	byte[] newbuf = new byte[Math.max(buffer.length << 2, buffer.length + newAddLen)];
	System.arraycopy(buffer,0,newbuf,0,count);
	buffer = newbuf;
  }

	public void write(int i) {
		ensureCapacity(1);
		buffer[count++] = (byte)i;
	}

  public void write(byte[] b, int offset, int len) throws IOException {
    len = checkedLength(b, offset, len);
    System.arraycopy(b, offset, buffer, count, len);
    count += len;
  }

  /** @see com.zenbelia.excelwriter.TemporaryStream#write(byte[], int, int) */
	public void write(byte[] b) throws IOException {
		if (b == null) {
			throw new NullPointerException("The byte buffer passed in was null");
		}
    write(b, 0, b.length);
	}

	/**
	 *  @return Copy of the written bytes.
	 */
	public byte[] toByteArray() {
	    byte[] newbuf = new byte[count];
	    System.arraycopy(buffer, 0, newbuf, 0, count);
	    return newbuf;
	}
	
	public void flush() {
	}
	
	/**
	 * This is a no-op, so writes after close still work.
	 */
	public void close() {
	}
	
	public String toString() {
		// Decodes with the platform default charset.
		return new String(this.buffer,0,count);
	}

	public String toCharsetString(String charset) 
	    throws UnsupportedEncodingException {
		return new String(this.buffer,0,count,charset);
	}

	public String toStringFrom(int hibyte) {
		// Uses the legacy String constructor, in which each char takes hibyte as its high 8 bits
		// and a buffer byte as its low 8 bits.
		return new String(this.buffer,hibyte,0,count);
	}

	/** Writes the buffered bytes to the given stream. */
	public void writeTo(OutputStream out) throws IOException {
		out.write(buffer,0,count);
	}
}
