package com.zenbelia.excelwriter;

/**
 * ReverseCharBuffer is specifically designed to implement functionality for building
 * a charBuffer from right to left.  The buffer array is constructed with the logical
 * last element at the index of capacity - 1, not at index of length - 1;
 *
 */
class ReverseCharBuffer
{

    private int length;
    private int capacity;
    private char[] buffer;

    public ReverseCharBuffer()
    {
        this(10);
    }

    public ReverseCharBuffer(int length)
    {
        this.capacity = length;
        buffer = new char[capacity];
    }

    private void grow(int minimum)
    {
        int newSize = Math.max(capacity * 2, minimum * 2);
        char[] newBuffer = new char[newSize];
        // The live chars sit at the tail [capacity - length, capacity) and are copied to the tail
        // of the new array, which keeps the right-aligned layout.
        System.arraycopy(buffer, capacity - length, newBuffer, newSize - length, length);
        buffer = newBuffer;
        capacity = newSize;
    }

    public int getLength()
    {
        return length;
    }

    /**
     * Only the length is reset; old characters remain in the array but are outside the readable
     * range.
     */
    public void clear()
    {
        length = 0;
    }

    /**
     * Characters fill from the end of the array toward index 0, so prepending is O(1) and needs no
     * shifting.
     */
    public void prependChar(char c)
    {
        if (capacity - length == 0)
        {
            // When the buffer is full, length equals capacity, so the new size is at least double
            // the old one.
            grow(length);
        }
        buffer[capacity - ++length] = c;
    }

    /**
     * Writes s left to right into the newly exposed front, so the order of s is kept: prepending
     * "ab" to "c" gives "abc".
     */
    public void prepend(String s)
    {
        int newSize = length + s.length();

        if (capacity < newSize)
        {
            grow(newSize);
        }
        length = newSize;

        char[] toAdd = s.toCharArray();
        for (int i = 0; i < toAdd.length; i++)
        {
            buffer[capacity - length + i] = toAdd[i];
        }
    }

    public String toString()
    {
        return new String(buffer, capacity - length, length);
    }
}
