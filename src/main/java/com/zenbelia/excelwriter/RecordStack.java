/*
 * Bounded stack of RecordHeaderWrapper objects that keeps only the most recent pushes;
 * RecordReader reads its top to find the wrapper that later records attach to.
 */
package com.zenbelia.excelwriter;

class RecordStack
{
    private RecordHeaderWrapper items[];
    private int capacity, size;

    public RecordStack(int startingCapacity)
    {
        size = 0;
        capacity = startingCapacity;
        items = new RecordHeaderWrapper[capacity];
    }

    /**
     * When full, each push drops the oldest entry: capacity 4 holding A,B,C,D becomes B,C,D,E
     * after pushing E, and size stays 4.
     */
    public void push(RecordHeaderWrapper wrapper)
    {
        //shift the contents down by one instead of keeping a circular index.
        for (int i = 0; size == capacity && i < size-1; i++)
        {
            items[i] = items[i+1];
        }
        if (size == capacity)
            items[capacity - 1] = wrapper;
        else
            items[size++] = wrapper;//Post-increment
    }

    public RecordHeaderWrapper peek()
    {
        return items[size - 1];
    }

    public int getSize()
    {
        return size;
    }

    public RecordHeaderWrapper get(int i)
    {
        return items[i];
    }
}
