package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Utility functions for handling data.
 *
 * @see BitFlags
 */
class ByteUtils implements BitFlags {

  private ByteUtils() {
    // static-only class
  }

  /**
   * Read a little-endian <code>short</code> from a byte array.
   *
   * @param abBuffer The buffer to read the short from
   * @param nStartingIndex the index of the first byte of the short
   * @return the short read.
   */
  public static short readShort(byte[] abBuffer, int nStartingIndex) {
    // The cast keeps the low 16 bits, so bytes FF 7F read as 0x7FFF and FF FF read as -1.
    return (short)readLittleEndian(abBuffer, nStartingIndex, 2);
  }


  /**
   * Read a little-endian unsigned short from a byte array.
   *
   * @param abBuffer The buffer to read the short from
   * @param nStartingIndex the index of the first byte of the short
   * @return the value read.
   */
  public static int readUnsignedShort(byte[] abBuffer, int nStartingIndex){
    short nBuff = (short)readLittleEndian(abBuffer, nStartingIndex, 2);

    // Maps a negative short into the upper half of the range: bytes FF FF give -1, which becomes
    // 65535.
    return (nBuff < 0) ? 65536 + nBuff : nBuff;
  }

  /**
   * Read an array of short values from the given buffer, starting two
   * bytes after the given index.
   */
  public static short[] readShortArray(byte[] abBuffer, int nStartIndex, int nLength) {
    short[] anShorts = new short[nLength];
    for (int ix = 0; ix < nLength; ix++) {
      // The two bytes at nStartIndex hold the count and are skipped, matching the layout that
      // writeShortArray writes.
      anShorts[ix] = readShort(abBuffer, nStartIndex + 2 + (ix * 2));
    }
    
    return anShorts;
  }
  
  /**
   * Read an array of short values from the given buffer where the
   * first short indicates how long the array is. This first short is
   * not included in the returned array.
   */
  public static short[] readCountedShortArray(byte[] abBuffer, int nStartIndex) {
    // The count is read as signed, so a count of 0x8000 or more is negative, and new short[]
    // throws on a negative size.
    return readShortArray(abBuffer, nStartIndex, (short) readLittleEndian(abBuffer, nStartIndex, 2));
  }



  /**
   * Read a little-endian <code>short</code> from the start of a byte array.
   *
   * @param buffer The buffer to read the short from
   * @return the short read.
   */
  public static short readShort(byte[] buffer) {
    return readShort(buffer, 0);
  }


  /**
   * Read a little-endian unsigned short from the start of a byte array.
   *
   * @param buffer The buffer to read the short from
   * @return the value read.
   */
  public static int readUnsignedShort(byte[] buffer){
    return readUnsignedShort(buffer, 0);
  }

  /**
   * Read a little-endian <code>int</code> from a byte array.
   *
   * @param buffer The buffer to read the int from
   * @param startingIndex the index of the first byte of the int
   * @return the int read.
   */
  public static int readInt(byte[] buffer, int startingIndex) {
    return (int)readLittleEndian(buffer, startingIndex, 4);
  }

  /**
   * Read a little-endian <code>int</code> from the start of a byte array.
   *
   * @param buffer The buffer to read the int from
   * @return the int read.
   */
  public static int readInt(byte[] buffer) {
    return readInt(buffer, 0);
  }

  public static long readUnsignedInt(byte[] buffer, int startingIndex) {
    int nBuff = (int)readLittleEndian(buffer, startingIndex, 4);

    // A negative int is lifted by 2^32: bytes FF FF FF FF give 4294967295.
    return (nBuff < 0) ? 0x100000000L + nBuff : nBuff;
  }

  public static long readUnsignedInt(byte[] buffer) {
    return readUnsignedInt(buffer, 0);
  }


  /**
   * Read a little-endian <code>long</code> from a byte array.
   *
   * @param buffer The buffer to read the long from
   * @param startingIndex the index of the first byte of the long
   * @return the long read.
   */
  public static long readLong(byte[] buffer, int startingIndex) {
    return readLittleEndian(buffer, startingIndex, 8);
  }


  /**
   * Read a little-endian <code>long</code> from the start of a byte array.
   *
   * @param buffer The buffer to read the long from
   * @return the long read.
   */
  public static long readLong(byte[] buffer) {
    return readLong(buffer, 0);
  }


  /**
   * Read a little-endian <code>double</code> from a byte array.
   *
   * @param buffer The buffer to read the double from
   * @param startingIndex the index of the first byte of the double
   * @return the double read.
   */
  public static double readDouble(byte[] buffer, int startingIndex)
  {
    long lBits = readLittleEndian(buffer, startingIndex, 8);

    return Double.longBitsToDouble(lBits);
  }


  /**
   * Read a little-endian <code>double</code> from the start of a byte array.
   *
   * @param buffer The buffer to read the double from
   * @return the double read.
   */
  public static double readDouble(byte[] buffer) {
    return readDouble(buffer, 0);
  }



  /**
   * Writes a little-endian <code>short</code> to a buffer.
   *
   * @param buffer the buffer to write to
   * @param startingIndex the first index of buffer to write to
   * @param value the short to write
   */
  public static void writeShort(byte[] buffer, int startingIndex, short value){
    writeLittleEndian(buffer, startingIndex, value, 2);
  }

  /**
   * Writes an array of shorts to the given buffer to the given starting
   * index, preceded by its length.
   */
  public static void writeShortArray(byte[] abBuffer, int nStartingIndex, short[] anShorts) {
    // Length
    writeLittleEndian(abBuffer, nStartingIndex, anShorts.length, 2);

    // Array
    for (int ix = 0; ix < anShorts.length; ix++) {
      writeLittleEndian(abBuffer, nStartingIndex + 2 + (ix * 2), anShorts[ix], 2);
    }
  }

  /**
   * Writes an unsigned short to a buffer in little-endian order.
   *
   * @param buffer the buffer to write to
   * @param startingIndex the first index of buffer to write to
   * @param value the value to write
   */
  public static void writeUnsignedShort(byte[] buffer, int startingIndex, int value) {
    // Only the low 16 bits are kept: 70000 is stored as 4464.
    writeLittleEndian(buffer, startingIndex, value, 2);
  }


  /**
   * Writes a little-endian <code>short</code> to the start of a buffer.
   *
   * @param buffer the buffer to write to
   * @param value the short to write
   */
  public static void writeShort(byte[] buffer, short value) {
    writeShort(buffer, 0, value);
  }


  /**
   * Writes a little-endian <code>int</code> to a buffer.
   *
   * @param buffer the buffer to write to
   * @param startingIndex the first index of buffer to write to
   * @param value the int to write
   */
  public static void writeInt(byte[] buffer, int startingIndex, int value) {
    writeLittleEndian(buffer, startingIndex, value, 4);
  }


  /**
   * Writes a little-endian <code>int</code> to the start of a buffer.
   *
   * @param buffer the buffer to write to
   * @param value the int to write
   */
  public static void writeInt(byte[] buffer, int value) {
    writeInt(buffer, 0, value);
  }

  /**
   * Writes a little-endian <code>long</code> to a buffer.
   *
   * @param buffer the buffer to write to
   * @param startingIndex the first index of buffer to write to
   * @param value the long to write
   */
  public static void writeLong(byte[] buffer, int startingIndex, long value) {
    writeLittleEndian(buffer, startingIndex, value, 8);
  }


  /**
   * Writes a little-endian <code>long</code> to the start of a buffer.
   *
   * @param buffer the buffer to write to
   * @param value the long to write
   */
  public static void writeLong(byte[] buffer, long value) {
    writeLong(buffer, 0, value);
  }


  /**
   * Writes a little-endian <code>double</code> to a buffer.
   *
   * @param buffer the buffer to write to
   * @param startingIndex the first index of buffer to write to
   * @param value the double to write
   */
  public static void writeDouble(byte[] buffer, int startingIndex, double value) {
    // NaN is always written with one fixed bit pattern.
    if (Double.isNaN(value)) {
        writeLittleEndian(buffer,startingIndex,0xffff0420003c0000L,8);
    } else {
      writeLittleEndian(buffer,startingIndex,Double.doubleToLongBits(value),8);
    }
  }


  /**
   * Writes a little-endian <code>double</code> to the start of a buffer.
   *
   * @param buffer the buffer to write to
   * @param value the double to write
   */
  public static void writeDouble(byte[] buffer, double value) {
    writeDouble(buffer,0, value);
  }


  /**
   * Read a little-endian <code>short</code> from an <code>InputStream</code>.
   *
   * @param is the <code>InputStream</code> to read from
   * @return the <code>short</code> read
   */
  public static short readShort(InputStream is)
      throws IOException, BufferUnderrunException
  {
    return readShort(readBytes(is, 2));
  }


  /**
   * Read a little-endian <code>int</code> from an <code>InputStream</code>.
   *
   * @param is the <code>InputStream</code> to read from
   * @return the <code>int</code> read
   */
  public static int readInt(InputStream is)
      throws IOException, BufferUnderrunException
  {
    return readInt(readBytes(is, 4));
  }


  /**
   * Read a little-endian <code>long</code> from an <code>InputStream</code>.
   *
   * @param is the <code>InputStream</code> to read from
   * @return the <code>long</code> read
   */
  public static long readLong(InputStream is)
      throws IOException, BufferUnderrunException
  {
    return readLong(readBytes(is, 8));
  }


  /**
   * Read many bytes from the <code>InputStream</code> with a single read.
   * If a different number of bytes than requested is received,
   * <code>BufferUnderrunException</code> is thrown.  If the stream is at
   * its end, zero bytes are returned.
   */
  public static byte[] readBytes(InputStream is, int numBytes)
      throws IOException, BufferUnderrunException
  {
    byte[] buffer = new byte[numBytes];
    // This is a single read with no retry; a short read throws, even if more bytes would follow
    // later.
    int numRead = is.read(buffer);
    if (numRead == -1) {
      // At end of stream the caller gets zeros and cannot tell them apart from real zero bytes.
      Arrays.fill(buffer, (byte)0);
    }
    else if (numRead != numBytes) {
      throw new BufferUnderrunException();
    }
    return buffer;
  }


  private static long readLittleEndian(byte[] buffer, int startingIndex, int numBytes)
  {
    long ret = 0;

    // Walks from the highest byte down, so bytes 01 02 give 0x0201; eight bytes fill the long,
    // sign bit included.
    for (int i = startingIndex + numBytes - 1; i >= startingIndex; --i) {
      ret <<= 8;
      ret |= (0xff & buffer[i]);
    }
    return ret;
  }


  /**
   * Writes the lowest byte first; bits above numBytes * 8 are dropped.
   */
  private static void writeLittleEndian(byte[] buffer, int startingIndex, long value, int numBytes){
      long currentValue = value;

      for(int i = startingIndex; i < (startingIndex + numBytes); i++){
          byte currentByte = (byte)(currentValue & 0x00000000000000ffL);

          buffer[i] = currentByte;

          currentValue >>= 8;
      }
  }

  static class BufferUnderrunException extends IOException
  {
    BufferUnderrunException() {
      super("buffer underrun");
    }
  }

  public static int unsignedByte(byte bSigned) {
    // Values with the high bit set are lifted into 128 to 255: (byte)0xFF gives 255.
    return ((bSigned & 0x80) == 0) ? bSigned : (bSigned & 0x7F) + 0x80;
  }

  public static int readUnsignedByte(byte[] buffer, int startingIndex) {
    return (int)readLittleEndian(buffer, startingIndex, 1);
  }

  public static int readUnsignedByte(byte[] buffer) {
    return readUnsignedByte(buffer, 0);
  }

  public static byte[] copyBytes(byte[] buffer, int startIndex, int length) {
    byte[] abResult = new byte[length];
    // Throws IndexOutOfBoundsException if startIndex + length goes past the end of buffer.
    System.arraycopy(buffer, startIndex, abResult, 0, length);
    return abResult;
  }


}
