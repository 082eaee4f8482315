package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a bit count followed by the bits packed into bytes.
 */
class BitArrayRecord extends BiffRecord {

    private int count;
    private int capacity = 0;
    private boolean[] bits;

    /**
     * Constructor for BitArrayRecord.
     */
    public BitArrayRecord(short aIdCode, int aLength, long aPos) {
        super(aIdCode, aLength, aPos);
    }

    protected int defaultLength() {
        return 2;
    }

    /**
     * Writes the count and then, only when it is non-zero, the packed bytes; an empty array writes
     * the count alone.
     */
    protected void writeData() throws IOException {

        // write the number of bits, then the packed bits
        buffer.writeUnsignedShort(count);

        if (count > 0) {

            // at this point, the capacity is the array size
            capacity = count;

            int length = count / 8;
            // if count is 7 count/8 == 0, but we still need 1 byte
            length = (count % 8) >= 0 ? length + 1 : length;
            byte[] bvals = new byte[length];

            for (int i = 0; i < count; i++) {
                // Bit i goes into byte i / 8 at position 7 - (i % 8), so bit 0 is the top bit:
                // bits 0 and 9 set give bytes 0x80 and 0x40.
                bvals[i / 8] |= (bits[i] ? 1 : 0) << (7 - (i % 8));
            }

            buffer.writeBytesRange(bvals, 0, length);
        }
    }

    /**
     * Mirrors writeData: reads the count, then the packed bytes, and unpacks them from the
     * high-order bit down.
     */
    protected void readData() throws IOException {

        count = buffer.readUnsignedShort();

        if (count > 0) {

            // When the count is zero the array is not reallocated, so it keeps whatever was there
            // before.
            bits = new boolean[count];

            int arraySize = count / 8;
            arraySize = (count % 8) > 0 ? arraySize + 1 : arraySize;

            byte[] bvals = new byte[arraySize];

            for (int i = 0; i < arraySize; i++) {
                bvals[i] = buffer.readByte();
            }

            for (int i = 0; i < count; i++) {
                bits[i] = ((bvals[i / 8] >> (7 - (i % 8)) & 1) == 1);
            }
        }
    }

    /**
     * Returns the number of bits.
     *
     * @return the bit count
     */
    public int getCount() {
        return count;
    }

    /**
     * Resizes the internal array.  Bits past the new count are cleared.
     */
    public void setCount(int aCount) {
        if (aCount < 0) {
            throw new IllegalArgumentException("aCount must be > 0");
        }

        // do nothing if we don't need to resize
        if (aCount == count) {
            return;
        }

        // if we need more room, create a new array
        if (aCount > capacity) {
            boolean[] newArray = new boolean[aCount];

            // implicitly reset everything past 'count' to false
            for (int i = 0; i < count && i < aCount; i++) {
                newArray[i] = bits[i];
            }

            // make the new array the current array
            bits = newArray;
        } else if (aCount < capacity) {

            // zero out the array up to the capacity
            for (int i = aCount; i < capacity; i++) {
                bits[i] = false;
            }
        }

        // set the count here to get the count calculation correct
        count = aCount;

        // don't pad if count is zero. there is no array
        int bytesNeeded = 0;
        if (count > 0) {
            bytesNeeded = count / 8;
            // one byte is always added on top of count / 8
            bytesNeeded = (count % 8) >= 0 ? bytesNeeded + 1 : bytesNeeded;
        }

        // set the length for the buffer's sake.
        // Record's length is 2 bytes for count + the array
        setLength(bytesNeeded + 2);
    }

    /**
     * Clears the bits up to the current count but keeps the count and length unchanged.
     */
    public void clearBits() {

        if (bits != null) {
            for (int i = 0; i < count; i++) {
                bits[i] = false;
            }
        }
    }

    /**
     * Returns the bit at the given index
     *
     * @return bit value
     *
     * @exception IndexOutOfBoundsException if aIndex is less than zero.
     */
    public boolean getBit(int aIndex) {

        if (aIndex < 0) {
            throw new IndexOutOfBoundsException("Slice index must be 0 or greater.");
        }

        // return false if there is no array at all
        // or if the slice requested isn't in the array.
        if ((count == 0) || (aIndex >= count)) {
            return false;
        }

        // return the bit value
        return bits[aIndex];
    }

    /**
     * Lets you set the bit at the given index.  If the arrays needs to grow
     * its count becomes aIndex*2.  If aIndex is zero
     * then the array is set to 2 slices.
     */
    public void setBit(int aIndex, boolean aValue) {

        if (aIndex < 0) {
            throw new IndexOutOfBoundsException("Slice index must be 0 or greater.");
        }

        if (aIndex >= count) {

            if (aIndex == 0) {
                setCount(2);
            } else {
                setCount(aIndex * 2);
            }
        }

        this.bits[aIndex] = aValue;
    }
}
