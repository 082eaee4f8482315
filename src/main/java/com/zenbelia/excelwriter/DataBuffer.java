package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


/** A buffer of data. */
class DataBuffer {
    private byte[] buffer;

    private boolean extensible = false;

    private int capacity = 0;

    private int used = 0;

    private int position = 0;


    /**
     * Utility function to return hex string for data buffer (for exception message usage).
     * @return Hex string representing data buffer.
     */
    public String toString() {
        return RecordStringUtils.toHexStringWithSeparator(buffer, " ");
    }


    /** Construct a new, fixed size DataBuffer with the given size. */
    public DataBuffer(int size) {
        this(size, false);
    }


    /** Construct a new DataBuffer with the given size and the
     *  given setting for the extensible flag. */
    public DataBuffer(int size, boolean extensible) {
        // Capacity is the array length, but used starts at 0, so a fresh buffer has room to write
        // and nothing yet to read.
        buffer = new byte[size];
        capacity = size;
        used = 0;
        setExtensible(extensible);
    }


    /** Construct a new, fixed size DataBuffer with the given data array. */
    public DataBuffer(byte[] buffer) {
        this(buffer, false);
    }


    /** Construct a new DataBuffer with the given data array and the
     *  given setting for the extensible flag. */
    public DataBuffer(byte[] buffer, boolean extensible) {
        // The array is copied, so later writes never touch the caller's array. Here every byte
        // counts as used, so the buffer is ready to read from position 0.
        this.buffer = new byte[buffer.length];
        System.arraycopy(buffer, 0, this.buffer, 0, buffer.length);
        setExtensible(extensible);
        // Force capacity to buffer size.
        capacity = this.buffer.length;
        used = capacity;
    }


    /** Return the used bytes of the buffer. The internal array is returned
     * as is if its size matches the used size. */
    public byte[] toByteArray() {
        // When the array is exactly full the internal array itself is returned, not a copy, so
        // changes to the result show up in this buffer.
        if (used == buffer.length) {
            return buffer;
        }
        // Create buffer if array not exact size match (used bytes).
        byte[] temp = new byte[used];
        System.arraycopy(buffer, 0, temp, 0, used);
        return temp;
    }


    /** Return the current data array for this DataBuffer.
     * Remember that this may contain unused space! */
    public byte[] getData() {
        return buffer;
    }


    /**
     * Return the current used announced size of the buffer. This may differ
     * from the capacity of the buffer if no size was specified when the
     * constructor was called and data has been written to the buffer.
     */
    public int getUsed() {
        return used;
    }


    /** Return the current position in the data buffer. */
    public int getPosition() {
        return position;
    }


    /** Get the number of bytes remaining in the buffer. */
    public int getRemaining() {
        // This is measured against capacity, not used, so it counts room left for writing rather
        // than data left to read.
        return capacity - getPosition();
    }


    /** Set whether the buffer can grow or not. */
    void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }


    /** Force the current "used" byte amount up. */
    void setUsed(int used) throws IOException {
        // Shrinking or growing within the array only moves the used mark. Bytes beyond it stay in
        // the array and come back into view if used is raised again.
        if (used <= buffer.length) {
            this.used = used;
        } else {
            if (extensible) {
                // Extend the buffer to the new size.
                // All data is set to 0 if writing beyond existing buffer.
                byte[] newBuffer = new byte[used];
                // The new array is exactly the requested size, with no spare room. Bytes after the
                // old length start as zero.
                System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                buffer = newBuffer;
                this.used = used;
                capacity = buffer.length;
            } else {
                throw new IOException("Buffer not extensible.");
            }
        }
    }


    /** Set the position in the buffer back to the beginning. */
    public void rewind() {
        position = 0;
    }


    /** Set the position back to the beginning and reset the used size to 0.
      * This does not affect the capacity (internal buffer size). */
    public void clear() {
        position = 0;
        used = 0;
    }


    /** Set the seek position. */
    public void setPosition(int position) {
        // No bounds check is made here. A position past used makes later reads fail, and a
        // position past capacity makes writes grow or fail.
        this.position = position;
    }


    /** Grows the capacity to at least the given amount. */
    private void grow(int min) {
        // This grows by whole multiples of the old capacity until min fits. For example, capacity
        // 10 and min 35 gives 20, then 30, then 40. A capacity of 0 grows one byte at a time
        // until min fits.
        int cap = capacity * 2;
        while (cap < min) {
            cap += Math.max(capacity, 1);
        }

        byte[] temp = new byte[cap];
        // Only bytes before position are copied. Data between position and used is lost, so
        // growing after a rewind drops bytes already written.
        System.arraycopy(buffer, 0, temp, 0, position);
        buffer = temp;
        capacity = buffer.length;
    }


    /** Makes sure that a certain amount of space is free, either expanding the
     *  capacity if extensible or returning false otherwise. */
    private boolean ensureSpace(int needed) {
        // The needed space is counted from the position, not from used, so writes after a rewind
        // overwrite existing bytes instead of appending.
        int min = position + needed;
        if (min <= capacity) {
            return true;
        } else {
            if (extensible) {
                grow(min);
                return true;
            }
            return false;
        }
    }


    /** Check that we can write a certain number of bytes ahead of the current
     *  position. */
    private void checkWritable(int amount) throws IOException {
        if (ensureSpace(amount)) {
            return;
        }

        String message = "Cannot write past end of buffer, non-extensible:\n" + "Requested:  "
                + new Integer(amount).toString() + ",\n" + "Position:   " + new Integer(position).toString() + ",\n"
                + "Total used: " + new Integer(used).toString() + ".";

        throw new IOException(message);

    }


    /** Have enough data? */
    private boolean hasReadable(int length) {
        // Reads are limited by used, not capacity, so spare capacity from a fixed size constructor
        // is never readable until something is written there.
        if ((position + length) > used) {
            return false;
        }
        return true;
    }


    /** Throws an exception if there's not enough data to read. */
    private void checkReadable(int length) throws IOException {
        if (hasReadable(length)) {
            return;
        }
        String message = "Cannot read past end of data buffer, non-extensible:\n" + "Requested:  "
                + new Integer(length).toString() + "\n" + "Position:   " + new Integer(position).toString()
                + "\n" + "Total used: " + new Integer(used).toString() + "\n.";
        throw new IOException(message);
    }


    /** Reads amount from the current position into target, starting at offset
     *  in target, up to amount bytes.  Returns the number of bytes read. */
    public int readBytes(byte[] target, int offset, int amount) {
        // Adjust amount to be able to read.
        if ((target.length - offset) < amount) {
            // The amount is cut to whatever fits in the target and whatever is left in the data,
            // so this never throws for a short read. The return value gives the count actually
            // copied.
            amount = target.length - offset;
        }
        if (((used) - position) < amount) {
            amount = (used) - position;
        }
        for (int i = 0; i < amount; i++) {
            target[offset + i] = buffer[position];
            position++;
        }
        return amount;
    }


    /** Writes up to the used size in bytes to stream, starting at the current
     *  position and stopping at the end of the current buffer. */
    public int writeTo(OutputStream stream) {
        // Because the amount is clamped to used minus position, passing getUsed() writes
        // everything from the position to the end. The position itself is not advanced.
        return writeTo(stream, getUsed());
    }


    /** Writes up to amount bytes to stream, stopping at the end of the current
     *  buffer. Note: Throws ExcelWriterException if stream cannot be written. */
    public int writeTo(OutputStream stream, int amount) {
        try {
            // Adjust amount to be able to read.
            if ((used - position) < amount) {
                amount = (used) - position;
            }
            // The position is left unchanged after writing, so calling this twice sends the same
            // bytes twice.
            stream.write(buffer, position, amount);
            return amount;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    // READ BUFFER

    /**
     * Read a single byte from buffer.
     * @return The value of the byte read.
     */
    public byte readByte() {
        try {
            checkReadable(1);
            byte value = this.buffer[this.position];
            this.position++;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an unsigned byte */
    public short readUnsignedByte() {
        try {
            checkReadable(1);
            short value = ByteUtil.readUnsignedByte(this.buffer, this.position);
            this.position++;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read a short */
    public short readShort() {
        try {
            checkReadable(2);
            short value = ByteUtil.readShort(this.buffer, this.position);
            this.position += 2;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an unsigned short */
    public int readUnsignedShort() {
        try {
            checkReadable(2);
            int value = ByteUtil.readUnsignedShort(this.buffer, this.position);
            this.position += 2;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an integer */
    public int readInt() {
        try {
            checkReadable(4);
            int value = ByteUtil.readInt(this.buffer, this.position);
            this.position += 4;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an unsigned integer. Note that since Java
     * does not support unsigned types, this is expressed
     * as a long. */
    public long readUnsignedInt() {
        try {
            checkReadable(4);
            long value = ByteUtil.readUnsignedInt(this.buffer, this.position);
            this.position += 4;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read a long */
    public long readLong() {
        try {
            checkReadable(8);
            long value = ByteUtil.readLong(buffer, this.position);
            this.position += 8;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read a float */
    public float readFloat() {
        try {
            checkReadable(4);
            float value = ByteUtil.readFloat(this.buffer, this.position);
            this.position += 4;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read a double */
    public double readDouble() {
        try {
            checkReadable(8);
            double value = ByteUtil.readDouble(this.buffer, this.position);
            this.position += 8;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an RK floating-point-like number */
    public double readRkNumber() {
        try {
            checkReadable(4);
            double value = ByteUtil.readFixedPoint(this.buffer, this.position);
            this.position += 4;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Read an unsigned 16.16 point as a double (floating point) */
    public double readFloatAsDouble() {
        try {
            checkReadable(4);
            double value = ByteUtil.readUnsignedFixedPoint(this.buffer, this.position);
            this.position += 4;
            return value;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    // WRITE BUFFER

    /** Advances the position, extending data if needed. */
    private void advance(int length) {
        // Used only moves up. Overwriting earlier bytes after a rewind keeps the old end of data.
        int next = position + length;
        if (next > used) {
            used = next;
        }
        position += length;
    }


    /** Skips the next <em>length</em> bytes of data. */
    public void skip(int length) {
        if (ensureSpace(length)) {
            advance(length);
        } else {
            throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
        }
    }


    /** Writes bytes from source into the current buffer, beginning at the
     *  current position and advancing the position. */
    public int writeFromBuffer(DataBuffer source, int length) {
        if (ensureSpace(length)) {
            for (int i = 0; i < length; i++) {
                // Each byte is read from the source separately, so the source position advances
                // too. A source with fewer than length readable bytes throws partway through,
                // after some bytes are already copied.
                this.buffer[this.position] = source.readByte();
                advance(1);
            }
            return length;
        } else {
            throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
        }
    }


    /** Writes length bytes from source byte array starting at offset into the
     *  current buffer, beginning at the current position and advancing the
     *  position. */
    public int writeBytesRange(byte[] source, int offset, int length) {
        if (ensureSpace(length)) {
            System.arraycopy(source, offset, this.buffer, this.position, length);
            advance(length);
            return length;
        } else {
            throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
        }
    }


    /** Writes (all) bytes from source byte array into the
     *  current buffer, beginning at the current position and advancing the
     *  position. */
    public int writeBytes(byte[] source) {
        if (ensureSpace(source.length)) {
            System.arraycopy(source, 0, this.buffer, this.position, source.length);
            advance(source.length);
            return source.length;
        } else {
            throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
        }
    }


    /** Writes the used bytes of the source buffer into the
     *  current buffer, beginning at the current position and advancing the
     *  position. */
    public int writeBuffer(DataBuffer source) {
        if (ensureSpace(source.used)) {
            // The copy starts at index 0 of the source and ignores the source position, so all of
            // its used bytes are taken.
            System.arraycopy(source.buffer, 0, this.buffer, this.position, source.used);
            advance(source.used);
            return source.used;
        } else {
            throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
        }
    }


    /** Read bytes from source up to amount. Returns number of bytes read.
      * Returns -1 when EOF reached.
      * @param source Input stream to read from.
      * @param amount number of bytes to read.
      * @return The number of bytes read, possibly zero, or -1 if
      *   the end of the stream has been reached
      */
    public int readFrom(InputStream source, int amount) {
        try {
            if (!ensureSpace(amount)) {
                throw new ExcelWriterException("Can't write past end of buffer; non-extendable");
            }
            int read = source.read(this.buffer, this.position, amount);
            // Only advance on successful read.
            if (read != -1) {
                // This advances by the count actually read, not by the requested amount.
                advance(read);
            }
            return read;
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write a single byte to the buffer. */
    public void writeByte(byte b) {
        try {
            checkWritable(1);
            buffer[this.position] = b;
            advance(1);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write an unsigned byte to the buffer.  Note that Java does not support
     *  unsigned types; this is expressed as a short. */
    public void writeUnsignedByte(short b) {
        try {
            checkWritable(1);
            // Only the low 8 bits are stored, so values above 255 wrap around. For example, 300 is
            // written as 44.
            buffer[this.position] = (byte) (b & 0xFF);
            advance(1);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Writes a short */
    public void writeShort(short value) {
        try {
            checkWritable(2);
            ByteUtil.writeShort(value, buffer, this.position);
            advance(2);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write an unsigned short to the buffer.  Note that since Java does not
     * support unsigned types, this is expressed as an integer.
     */
    public void writeUnsignedShort(int value) {
        try {
            checkWritable(2);
            ByteUtil.writeUnsignedShort(value, this.buffer, this.position);
            advance(2);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Writes an integer */
    public void writeInt(int value) {
        try {
            checkWritable(4);
            ByteUtil.writeInt(value, this.buffer, this.position);
            advance(4);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write an unsigned integer to the buffer.  Note that since Java does not
     * support unsigned types, this is expressed as a long.
     */
    public void writeUnsignedInt(long b) {
        try {
            checkWritable(4);
            ByteUtil.writeUnsignedInt(b, this.buffer, this.position);
            advance(4);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write a long integer. */
    public void writeLong(long value) {
        try {
            checkWritable(8);
            ByteUtil.writeLong(value, this.buffer, this.position);
            advance(8);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write a float. */
    public void writeFloat(float value) {
        try {
            checkWritable(4);
            ByteUtil.writeFloat(value, this.buffer, this.position);
            advance(4);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write a double. */
    public void writeDouble(double value) {
        try {
            checkWritable(8);
            ByteUtil.writeDouble(value, this.buffer, this.position);
            advance(8);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write a signed 16.16 point from a double. */
    public void writeFloatAsDouble(double value) {
        try {
            checkWritable(4);
            ByteUtil.writeFixedPoint(value, this.buffer, this.position);
            advance(4);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Write an compressed unsigned 16.16 point from a double. */
    public void writeRkNumber(double value) {
        try {
            checkWritable(4);
            ByteUtil.writeUnsignedFixedPoint(value, this.buffer, this.position);
            advance(4);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
    }


    /** Create and return duplicate of buffer, only copies data buffer elements.
     * Resets position to beginning of new buffer.
     */
    public DataBuffer duplicate() {
        DataBuffer newBuffer;
        // Check if data buffer is allocated.
        if (buffer != null) {
            // Duplicate buffer data but not buffer settings.
            newBuffer = new DataBuffer((buffer.clone()));
        } else {
            // Duplicate with empty data buffer.
            newBuffer = new DataBuffer(0);
        }
        return newBuffer;
    }


    /**
     * Read a string from an Excel record. A header byte tells whether the
     * characters are stored in one byte (latin1) or two bytes each.
     */
    public String readString(int bytes) throws IOException {
        String s = null;
        // A zero or negative count reads nothing, not even the header byte, and returns null
        // instead of an empty string.
        if (bytes > 0) {
            // extract the header byte
            short header = this.readUnsignedByte();

            // detect whether this is latin1 or not
            boolean latin1 = ((header & 1) == 0);

            // determine the size of the data
            int size = bytes * (latin1 ? 1 : 2);

            // read the body
            byte[] buffer = new byte[size];
            // The result of readBytes is ignored. If fewer bytes are available, the rest of the
            // array stays zero and is decoded as is.
            this.readBytes(buffer, 0, buffer.length);

            // parse the string
            if (latin1) {
                s = StringUtils.latin1Decode(buffer);
            } else {
                s = StringUtils.utf16Decode(buffer);
            }
        }
        return s;
    }


    /**
     * Write a string into an Excel record.
     */
    public void writeString(String s) throws IOException {
        // handle empty strings
        int len = (s == null ? 0 : s.length());
        // Null and empty strings write nothing at all, not even a header byte, so a reader must
        // already know the length is zero.
        if (len == 0) {
            return;
        }

        // convert to a byte buffer
        byte[] currentBytes = StringUtils.toLatin1Bytes(s);
        boolean latin1 = true;
        // Any single character above 0xFF switches the whole string to two-byte encoding.
        for (int i = 0; i < s.length(); i++) {
            // Any bit set in the high byte means the character is outside latin1.
            if ((s.charAt(i) & 0xFF00) > 0) {
                latin1 = false;
                break;
            }
        }

        // If not representable in latin1, use utf16Encode.
        if (!latin1) {
            currentBytes = StringUtils.toUtf16Bytes(s);
        }

        // write the header byte
        writeUnsignedByte((byte) (latin1 ? 0 : 1));

        // write the body
        writeBytesRange(currentBytes, 0, currentBytes.length);
    }


    /** Do we have enough data to read a short? */
    public boolean canReadShort() {
        return hasReadable(2);
    }


    /** @see java.lang.Object#equals(Object) */
    public boolean equals(final Object other) {
        boolean equal = false;
        if ((other instanceof DataBuffer)) {
            DataBuffer a = this;
            DataBuffer b = (DataBuffer) other;

            if (a.used == b.used) {
                equal = true;
                for (int i = 0; i < a.used; i++) {
                    if (a.buffer[i] != b.buffer[i]) {
                        equal = false;
                        break;
                    }
                }
            }
        }
        return equal;
    }

}
