package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  *  Utility class implementing various views of an input stream.
  *
  *  This class is useful for offset seeking in the stream, and
  *  for overwriting existing portions of the stream with new
  *  data without modifying the underlying stream
  */
class SegmentedInputStream extends InputStream {

    // Inner class representing a cursor on an input stream
    // A cursor contains a reference to an input stream segment
    // and an offset in that segment
    private class Cursor {

        /**
          * Create a new cursor
          * @param seg The Segment to reference
          * @param offset The offset in the Segment
          */
        public Cursor(Segment seg, int offset) {

            // A null seg means the cursor lies in unsegmented source data and offset is then an
            // absolute position in the source stream; otherwise offset is an index into seg.data.
            this.seg = seg;
            this.offset = offset;
        }

        // Current Segment reference
        public Segment seg;

        // Offset in seg
        public int offset;

    }

    // Inner class representing a segment
    // A segment contains a buffer of data which may overlap an
    // offset in the source input stream.
    // Overlapping segments are linked in a linked-list manner
    // so that they may be traversed serially in either direction.
    private class Segment {

        /**
          * Creates a new Segment with default block size and
          * an unknown source key
          * @see getBlockSize
          */
        public Segment() {

            // The key -1 marks a segment that is reached only through the links of a chain and is
            // never looked up in the segments table.
            this(-1, getBlockSize());
        }

        /**
          * Creates a new Segment with default block size and
          * source key
          * @param key The offset of the segment in the source
          *            input stream, or -1 to indicate an
          *            inserted segment
          */
        public Segment(int key) {

            this(key, getBlockSize());
        }

        /**
          * Creates a new Segment with the specified source key
          * and payload size
          * @param key The offset of the segment in the source
          *            input stream
          * @param payloadSize The size of the segment payload
          */
        public Segment(int key, int payloadSize) {

            data = new byte[payloadSize];
            next = null;
            prev = null;
            count = 0;
            // Only the head of a chain is stored in the segments table under this key, so the
            // head's sourceOffset is where the source stream must stand when the chain is entered.
            sourceOffset = key;
            replaced = 0;
        }

        // Array of raw bytes in this segment
        public byte[] data;

        // Next Segment in the stream
        public Segment next;

        // Previous segment in the stream
        public Segment prev;

        // Number of elements of source input stream this segment
        // replaces
        public int replaced;

        // Offset of segment in source input stream (-1 for inserted
        // segment)
        public int sourceOffset;

        // Number of valid elements in segment
        public int count;
    }

    /** Size of a small segment (32 bytes) */
    public static final int SMALL_BLOCK_SIZE = 32;

    /** Size of a medium segment (128 bytes) */
    public static final int MEDIUM_BLOCK_SIZE = 128;

    /** Size of a large segment (512 bytes) */
    public static final int LARGE_BLOCK_SIZE = 512;

    // Source input stream
    private InputStream source;

    // Hashtable holding segments which overlap stream offsets
    private Hashtable segments;

    // Offset in segment
    private int segmentOffset;

    // Offset in file
    private int position;

    // Current segment in stream
    private Segment current;

    // Source stream length
    private long length;

    // Key of next existing segment
    private int nextKey;

    // The size of a segment payload
    private int blockSize;

    // Store cumulative skip lengths while traversing a stream
    private Vector pendingSkips;

    // Upper limit to traverse to in source input stream
    private int limit;

    /**
      * Create a new SegmentedInputStream using a particular
      * extent size for segments
      * @param source Source input stream
      * @param blockSize Extent size
      */
    public SegmentedInputStream(InputStream source, int blockSize) throws IOException {

        // Initialize empty variables
        pendingSkips = new Vector();

        // Set input stream
        this.source = source;

        // Set block size
        this.blockSize = blockSize;

        // Initialize member variables
        current = null;
        segmentOffset = 0;
        position = 0;
        // The total length is taken from available(), so the source must report its whole
        // remaining size at construction for getLength and writeTo to cover all of it.
        length = this.source.available();
        nextKey = -1;
        // The limit stays at the original source length, and overwrite never changes it.
        // remaining() therefore counts unread source bytes only, not bytes held in segments.
        limit = (int) length;
        segments = new Hashtable();
    }

    /**
      * Gets the segment payload size for this input stream
      * @return The block size
      */
    public int getBlockSize() {

        // Segments created without an explicit size get this many bytes of payload capacity.
        return blockSize;
    }

    /**
      * Finds the next segment existence key in the source
      * input stream
      * @param key The offset in the source input stream
      *            to begin searching
      * @return The key of the next segment, or -1 if
      *         no segment exists
      */
    private int findNextKey(int key) {

        Enumeration enumer;
        int next;
        int elem;

        enumer = segments.keys();
        // A result of -1 means no table key lies beyond key, which the read loops treat as "read
        // to limit".
        next = -1;

        while (enumer.hasMoreElements()) {

            elem = ((Integer) enumer.nextElement()).intValue();

            // Only keys strictly greater than key count, so passing a key that is itself stored
            // returns the following one. For example, with keys {10, 40}, key 10 gives 40 and key
            // -1 gives 10.
            if (elem > key) {

                if (elem < next || next == -1) {

                    next = elem;
                }
            }
        }

        return next;
    }

    /**
      * Reads the next byte from the stream
      * @return The next byte in the stream
      */
    public int read() throws IOException {

        byte[] b;

        b = new byte[1];
        if (read(b) < 1) {

            return -1;
        }
        return b[0] & 0xff;
    }

    /**
      * Reads a section of the stream
      * @param b The buffer to fill with data
      * @param off The offset in b to start writing bytes
      * @param len The maximal number of bytes to return
      * @return The number of bytes read, or -1 if no bytes
      *         could be read
      */
    public int read(byte[] b, int off, int len) throws IOException {

        int elems;
        int offset;
        int lineEnd;
        int elemsRead;
        int skip;
        int startOffset;
        int skipDelta;

        // Cache current position
        startOffset = off;

        // Clear pending skips
        pendingSkips.removeAllElements();

        if (current != null) {

            // Get total skip length for current segment
            skip = current.replaced;

            // Add to pending skip list
            if (skip > 0) {

                pendingSkips.addElement(new Integer(skip));
            }
        }

        skip = 0;

        // Set end offset
        offset = startOffset;
        lineEnd = offset + len;
        // The end is clamped to the buffer length, so an over-long len reads only up to b.length.
        lineEnd = lineEnd <= b.length ? lineEnd : b.length;

        // Read loop
        while (offset < lineEnd && (remaining() > 0 || current != null || position == nextKey)) {

            // Skip uninstantiated segments
            if (current == null) {

                // Check if block exists at current location
                if (position == nextKey) {

                    // Switch to next segment
                    current = ((Segment) segments.get(new Integer(position)));
                    // Entering a segment at position moves nextKey to the next stored key beyond
                    // it, so the same segment is not entered twice.
                    nextKey = findNextKey(position);

                    // Reset offset
                    segmentOffset = 0;

                    // Consume a pending skip
                    if (pendingSkips.size() > 0) {

                        // Pending skips are consumed in FIFO order. Each one is the replaced count
                        // of a segment already passed, and it drops that many following bytes
                        // instead of delivering them.
                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }

                    if (current.replaced > 0) {

                        // Add the number of skipped blocks
                        // in this segment to the pending skip
                        // list
                        pendingSkips.addElement(new Integer(current.replaced));
                    }
                } else {

                    // Seek input stream ahead to either key or end of
                    // data to read
                    elems = Math.min(lineEnd - offset, nextKey > -1 ? nextKey - position : limit - position);

                    // Copy data from inner stream
                    if (skip < 1) {

                        source.read(b, offset, elems);

                        offset += elems;
                        position += elems;
                    } else {

                        // While a skip is pending, source bytes are consumed but not copied, and
                        // offset does not advance, so the replaced bytes vanish from the logical
                        // stream.
                        elemsRead = Math.min(elems, skip);

                        skip -= elemsRead;

                        source.skip((long) elemsRead);
                        position += elemsRead;
                    }
                }

                continue;
            }

            if (segmentOffset < current.count) {

                // Must read data from segment
                elems = Math.min(lineEnd - offset, current.count - segmentOffset);

                // Copy data to buffer
                if (skip < 1) {

                    System.arraycopy(current.data, segmentOffset, b, offset, elems);

                    offset += elems;
                    segmentOffset += elems;
                } else {

                    // A pending skip can also eat bytes held in segments. segmentOffset moves on,
                    // but nothing is written to b.
                    elemsRead = Math.min(elems, skip);

                    skip -= elemsRead;
                    segmentOffset += elemsRead;
                }
            } else {

                // Set current to next segment
                current = current.next;

                // Consume pending skip
                if (pendingSkips.size() > 0) {

                    skip = ((Integer) pendingSkips.firstElement()).intValue();
                    pendingSkips.removeElementAt(0);
                }

                // Scan for next non-empty segment
                while (current != null && current.count < 1) {

                    // Add to pending skip list if the next segment
                    // is skipped
                    if (current.replaced > 0) {

                        pendingSkips.addElement(new Integer(current.replaced));
                    }

                    // Keep on advancing
                    segmentOffset = 0;
                    current = current.next;
                }

                // Leaving the end of a chain with current null resumes reading from the source at
                // position. The next queued skip is armed here so that the replaced source bytes
                // are not delivered.
                if (current != null) {

                    // Reset segment offset
                    segmentOffset = 0;

                    // Add to pending skip list
                    if (current.replaced > 0) {

                        pendingSkips.addElement(new Integer(current.replaced));
                    }
                } else {

                    // Consume next pending skip
                    if (pendingSkips.size() > 0) {

                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }
                }
            }
        }

        // Compute number of bytes read
        skipDelta = offset - startOffset;

        // Indicate EOF
        if (skipDelta < 1) {

            skipDelta = -1;
        }

        return skipDelta;
    }

    /**
      * Reads a section of the stream
      * @param b The buffer to fill with data
      * @return The number of bytes read, or -1 if no bytes
      *         could be read
      */
    public int read(byte[] b) throws IOException {

        return read(b, 0, b.length);
    }

    /**
      * Inserts data to the current stream position, shifting
      * all subsequent data to the right
      * @param b The buffer of data to insert
      */
    public void insert(byte[] b) {

        overwrite(b, 0);
    }

    /**
      * Seeks back to the start of the stream
      */
    public void reset() throws IOException {

        // Seek to start
        current = null;
        segmentOffset = 0;
        position = 0;
        // Rewinding relies on the source supporting reset, since the source is only ever read and
        // skipped forward.
        source.reset();
        // Clearing nextKey to -1 first makes findNextKey return the lowest stored key, which is 0
        // itself if a segment starts at offset 0.
        nextKey = -1;
        nextKey = findNextKey(nextKey);
    }

    /**
      * Gets the length of this stream
      * @return This stream's length
      */
    public long getLength() {

        return length;
    }

    /**
      * Seeks this stream's current position by a
      * relative offset
      * @param off The relative offset to seek to
      */
    public void seekRelative(int off) throws IOException {

        int skip;
        SegmentedInputStream.Cursor cursor;
        SegmentedInputStream.Segment seg;

        // Abort on zero offset
        if (off == 0) {

            // NOP
            return;
        }

        // Only forward moves are walked from the current cursor. Backward moves restart from the
        // beginning through seek, because the source cannot move back.
        if (off > 0) {

            // Advance position
            cursor = advance(getCursor(), off);

            if (cursor.seg != null) {

                // Was able to seek this far into the virtual stream

                // Seek source input stream to the offset of the segment
                seg = cursor.seg;
                current = cursor.seg;
                segmentOffset = cursor.offset;

                // The head of the chain holds the real source offset, and inserted segments carry
                // -1. Walking back to the head gives the point where the source must stand.
                while (seg.prev != null) {

                    seg = seg.prev;
                }

                skip = seg.sourceOffset - position;

                source.skip((long) skip);
                position += skip;
            } else {

                // Search past physical EOF

                // Must seek just inner stream
                current = null;
                skip = cursor.offset - position;

                source.skip((long) skip);
                position += skip;
            }
        } else {

            // Seek to absolute position
            seek((int) logicalOffset(getCursor()) + off);
        }
    }

    /**
      * Returns the current cursor
      * @return The current cursor
      */
    private Cursor getCursor() {

        Cursor cursor;

        if (current == null) {

            // Position in inner stream
            cursor = new Cursor(null, position);
        } else {

            // Position in segment
            cursor = new Cursor(current, segmentOffset);
        }

        return cursor;
    }

    /**
      * Returns the number of elements in the source input stream
      * between the current position and limit
      * @return The number of elements remaining
      */
    private int remaining() {

        // This can be zero or negative once position has reached the source length, and that ends
        // the read loops.
        return limit - position;
    }

    /**
      * Advances a cursor at the given position by the
      * specified offset
      * @param cursor The cursor to advance
      * @param offset The number of elements to advance by
      * @return An advanced cursor
      */
    private Cursor advance(Cursor cursor, int offset) throws IOException {

        Vector pendingSkips;
        int position;
        Segment current;
        Segment seg;
        int segmentOffset;
        int skip;
        int elemsRead;
        int elems;

        // Initialize variables
        current = cursor.seg;
        segmentOffset = cursor.offset;

        if (current != null) {

            // Walk back over inserted segments
            for (seg = current; seg.sourceOffset == -1; seg = seg.prev) {
            }

            position = seg.sourceOffset;
        } else {

            position = segmentOffset;
        }

        // Find next segment key
        if (current != null) {

            nextKey = findNextKey(position);
        }

        // This is a local queue, separate from the field, so advancing does not disturb a read's
        // pending skips.
        pendingSkips = new Vector();
        skip = 0;

        // As in read, the bytes replaced by the starting segment are skipped once it is left.
        if (current != null && current.replaced > 0) {

            pendingSkips.addElement(new Integer(current.replaced));
        }

        // Read loop
        while (offset > 0 && (limit - position > 0 || current != null || position == nextKey)) {

            // Skip uninstantiated segments
            if (current == null) {

                // Check if block exists at current location
                if (position == nextKey) {

                    // Switch to next segment
                    current = ((Segment) segments.get(new Integer(position)));
                    nextKey = findNextKey(position);

                    // Reset offset
                    segmentOffset = 0;

                    // Consume a pending skip
                    if (pendingSkips.size() > 0) {

                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }

                    if (current.replaced > 0) {

                        // Add the number of skipped blocks
                        // in this segment to the pending skip
                        // list
                        pendingSkips.addElement(new Integer(current.replaced));
                    }
                } else {

                    // Seek input stream ahead to either key or end of
                    // data to read
                    elems = Math.min(offset, nextKey > -1 ? nextKey - position : limit - position);

                    if (skip < 1) {

                        offset -= elems;
                        position += elems;
                    } else {

                        elemsRead = Math.min(elems, skip);

                        skip -= elemsRead;
                        position += elemsRead;
                    }

                }

                continue;
            }

            if (segmentOffset < current.count) {

                // Must read data from segment
                elems = Math.min(offset, current.count - segmentOffset);

                if (skip < 1) {

                    segmentOffset += elems;
                    offset -= elems;
                } else {

                    // Consume pending skip
                    elemsRead = Math.min(elems, skip);

                    skip -= elemsRead;
                    segmentOffset += elemsRead;
                }
            } else {

                // Set current to next segment
                current = current.next;

                // Scan for next non-empty segment
                while (current != null && current.count < 1) {

                    // Add to pending skip list if the next segment
                    // is skipped
                    if (current.replaced > 0) {

                        pendingSkips.addElement(new Integer(current.replaced));
                    }

                    // Keep on advancing
                    segmentOffset = 0;
                    current = current.next;
                }

                if (current != null) {

                    // Reset segment offset
                    segmentOffset = 0;

                    // Add to pending skip list
                    if (current.replaced > 0) {

                        pendingSkips.addElement(new Integer(current.replaced));
                    }
                } else {

                    // Consume next pending skip
                    if (pendingSkips.size() > 0) {

                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }
                }
            }
        }

        // When the walk ends outside segments, the returned offset is the source position,
        // matching the Cursor rule for a null seg.
        if (current == null) {

            // Maintain true offset
            segmentOffset = position;
        }

        return new Cursor(current, segmentOffset);
    }

    /**
      * Returns the logical position in the virtual stream
      * at the current position
      * @return The logical position
      */
    public long logicalPosition() {

        return logicalOffset(getCursor());
    }

    /**
      * Returns the logical offset of the given cursor in
      * the virtual stream
      * @param end The cursor to resolve
      * @return The logical offset of the cursor
      */
    private long logicalOffset(Cursor end) {

        long offset;
        Vector pendingSkips;
        int skip;
        Segment seg;
        int segmentOffset;
        int position;
        int nextKey;

        // Initialize variables
        offset = 0;
        position = 0;
        nextKey = findNextKey(position);
        seg = null;
        segmentOffset = 0;
        pendingSkips = new Vector();
        skip = 0;

        // The walk stops when it reaches the cursor's segment and the offset there (the source
        // position outside segments, the segment offset inside one) equals the cursor's offset.
        // Bytes eaten by pending skips are passed without being counted.
        while (seg != end.seg || (seg == null ? position : segmentOffset) != end.offset) {

            // Skip uninstantiated segments
            if (seg == null) {

                // Check if block exists at current location
                if (position == nextKey) {

                    // Switch to next segment
                    seg = ((Segment) segments.get(new Integer(position)));
                    nextKey = findNextKey(position);

                    // Reset offset
                    segmentOffset = 0;

                    // Consume a pending skip
                    if (pendingSkips.size() > 0) {

                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }

                    if (seg.replaced > 0) {

                        // Add the number of skipped blocks
                        // in this segment to the pending skip
                        // list
                        pendingSkips.addElement(new Integer(seg.replaced));
                    }
                } else {

                    // Advance one element in the source input stream
                    position++;

                    if (skip < 1) {

                        // Increment
                        offset++;
                    } else {

                        // Consume pending skip
                        skip--;
                    }
                }

                continue;
            }

            if (segmentOffset < seg.count) {

                // Advance one element in the segment
                segmentOffset++;

                if (skip < 1) {

                    // Increment
                    offset++;
                } else {

                    // Consume pending skip
                    skip--;
                }
            } else {

                // Set current to next segment
                seg = seg.next;

                // Scan for next non-empty segment
                while (seg != null && seg.count < 1) {

                    // Add to pending skip list if the next segment
                    // is skipped
                    if (seg.replaced > 0) {

                        pendingSkips.addElement(new Integer(seg.replaced));
                    }

                    // Keep on advancing
                    segmentOffset = 0;
                    seg = seg.next;
                }

                if (seg != null) {

                    // Reset segment offset
                    segmentOffset = 0;

                    // Add to pending skip list
                    if (seg.replaced > 0) {

                        pendingSkips.addElement(new Integer(seg.replaced));
                    }
                } else {

                    // Consume next pending skip
                    if (pendingSkips.size() > 0) {

                        skip = ((Integer) pendingSkips.firstElement()).intValue();
                        pendingSkips.removeElementAt(0);
                    }
                }
            }
        }

        return offset;
    }

    /**
      * Seeks this stream's current position to an absolute
      * offset
      * @param off The offset to seek to
      */
    public void seek(int off) throws IOException {

        // Absolute seeks always rewind and then move forward, because only forward motion is
        // supported in the source.
        reset();
        seekRelative(off);
    }

    /**
      * Overwrites the current position with new data, modifying the virtual file
      */
    public void overwrite(byte[] b, int delta) {

        // Length
        int len;

        // Segment
        Segment seg;
        Segment right;
        int sourceSpace;

        Integer keyObj;

        // Temporaries
        int temp;

        // Compute source space
        len = b.length;
        length += len;

        // Adjust length
        length -= delta;

        if (current == null) {

            // Not a segment

            if (nextKey == position) {

                // Create independent segment (physical overlap)
                seg = new Segment(position, len);

                System.arraycopy(b, 0, seg.data, 0, len);
                seg.count = len;
                seg.replaced = delta;

                keyObj = new Integer(position);

                // Four-way link
                current = (Segment) segments.get(keyObj);
                seg.next = current;
                current.prev = seg;

                // Replace segment
                segments.remove(keyObj);
                segments.put(keyObj, seg);

                // Adjust nextKey
                nextKey = findNextKey(position);
            } else {

                // Create subsuming segment
                seg = new Segment(position, len);

                System.arraycopy(b, 0, seg.data, 0, len);
                seg.replaced = delta;
                seg.count += len;

                // Insert segment
                segments.put(new Integer(position), seg);

                // Record the segment's offset in the source input stream
                seg.sourceOffset = position;
            }

            // Shift segment offset to end
            segmentOffset = len;

            // Shift to new segment
            current = seg;
        } else {

            // This is the free capacity left in the current segment's payload.
            sourceSpace = current.data.length - current.count;

            // Within segment

            if (segmentOffset < current.count) {

                // Within existing region
                // Split segment
                temp = current.count - segmentOffset;

                // The shift is done in place only when free space is strictly greater than len.
                if (sourceSpace - len > 0) {

                    // Optimal case -- shift tail of segment to right of offset
                    // and insert into break

                    // Shift data
                    for (int i = current.count; i >= segmentOffset; i--) {

                        current.data[i + len] = current.data[i];
                    }

                    // Insert data
                    System.arraycopy(b, 0, current.data, segmentOffset, len);

                    // Update counter values
                    current.count += len;
                    segmentOffset += len;
                    current.replaced += delta;
                } else {

                    // All other cases require a right split
                    if (sourceSpace >= len) {

                        // Second-best case scenario -- shift tail to a new
                        // segment and write directly into current

                        // Create right segment
                        right = new Segment();

                        // Copy tail to right segment
                        System.arraycopy(current.data, segmentOffset, right.data, 0, temp);

                        // Copy data to this segment
                        System.arraycopy(b, 0, current.data, segmentOffset, len);

                        // Four-way link with tail
                        right.next = current.next;

                        if (right.next != null) {

                            right.next.prev = right;
                        }

                        current.next = right;
                        right.prev = current;

                        // Update segment values
                        right.count = temp;
                        current.replaced += delta;
                        current.count = segmentOffset + len;

                        // Update offset to end of segment
                        segmentOffset = right.count;

                        // Update current position
                        current = right;
                    } else {

                        // If b plus the tail fit within one default block, both go into a single
                        // new segment and current is cut back to the bytes before the cursor.
                        if ((temp + len) < getBlockSize()) {

                            // Third-best case -- paste tail on to input payload
                            right = new Segment();

                            // Paste tail and input payload to right segment
                            System.arraycopy(b, 0, right.data, 0, len);
                            System.arraycopy(current.data, segmentOffset, right.data, len, temp);

                            // Update value
                            right.count = len + temp;

                            // Four-way link
                            right.next = current.next;

                            if (right.next != null) {

                                right.next.prev = right;
                            }

                            current.next = right;
                            right.prev = current;

                            // Update counters
                            current.replaced += delta;
                            current.count = current.count - temp;

                            // Update offset to end of segment
                            segmentOffset = right.count;

                            // Update current position
                            current = right;
                        } else {

                            // A real burden -- create three segments
                            seg = new Segment(-1, len);

                            // Populate middle segment
                            System.arraycopy(b, 0, seg.data, 0, len);

                            // Create right segment
                            right = new Segment(-1, Math.max(getBlockSize(), temp));

                            // Four-way link
                            seg.next = right;
                            right.next = current.next;

                            if (right.next != null) {

                                right.next.prev = right;
                            }

                            right.prev = seg;
                            seg.prev = current;
                            current.next = seg;

                            // Copy data to right segment
                            System.arraycopy(current.data, segmentOffset, right.data, 0, temp);

                            // Propagate right counters
                            seg.count = len;
                            right.count = temp;

                            // Update counters
                            current.count = segmentOffset;
                            current.replaced += delta;

                            // Set segment offset to the end of the right segment
                            segmentOffset = temp;

                            // Set active segment
                            current = right;
                        }
                    }
                }
            } else {

                // Outside existing region
                // Pad segment
                if (len < current.data.length - current.count) {

                    // Best case scenario -- memcpy
                    System.arraycopy(b, 0, current.data, segmentOffset, len);

                    // Update counters
                    current.count += len;
                    segmentOffset += len;
                    current.replaced += delta;
                } else {

                    // Worst case scenario -- create a new segment
                    seg = new Segment(-1, len);

                    System.arraycopy(b, 0, seg.data, 0, len);

                    // The replaced count moves to the new segment so that its skip is queued after
                    // the new bytes rather than before them.
                    seg.replaced = current.replaced + delta;
                    current.replaced = 0;

                    seg.count += len;

                    // Four-way link segment
                    seg.next = current.next;
                    current.next = seg;
                    seg.prev = current;

                    if (seg.next != null) {

                        seg.next.prev = seg;
                    }

                    // Update current pointer
                    current = seg;

                    // Update segment offset
                    segmentOffset = len;

                    // Refind next key
                    nextKey = findNextKey(position);
                }
            }
        }
    }

    /**
      * Writes the stream to an output stream
      * @param out The output stream to write to
      */
    public void writeTo(OutputStream out) throws IOException {

        byte[] inbuf;
        long len;
        int i;
        int count;

        // Writing always starts from the logical beginning, so the previous position is lost.
        reset();

        inbuf = new byte[1024];

        i = 0;

        // Cache length
        len = getLength();

        // The loop stops after getLength bytes or at the first -1 from read.
        while (i < len) {

            count = read(inbuf);

            if (count < 0) {

                break;
            }

            i += count;
            out.write(inbuf, 0, count);
        }

        out.flush();
    }

    /**
      * Returns the number of bytes left in the stream
      * @return The number of bytes left in the stream
      */
    public int available() {

        // The logical offset is recomputed by walking from the start on each call.
        return (int) (length - logicalOffset(getCursor()));
    }

    /**
      * Closes the stream
      */
    public void close() throws IOException {

        source.close();
    }

    /**
      * Determines if the mark() method is implemented
      * in this class
      * @return true if mark is implemented, false otherwise
      */
    public boolean markSupported() {

        // mark is never supported, so callers must not rely on mark/reset of this stream; reset
        // here always rewinds to the start.
        return false;
    }

    /**
      * Always fails, as mark is not supported by this class
      */
    public void markUnsupported() throws IOException {

        throw new IOException("mark is not implemented.");
    }
}
