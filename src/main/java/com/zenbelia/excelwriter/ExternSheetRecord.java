package com.zenbelia.excelwriter;

/**
 * EXTERNSHEET record: a list of sheet references, each made of a book index
 * and a range of sheets. An item from this list is looked up with the 'ixti'
 * data element in formula tokens.
 */
class ExternSheetRecord
    extends BiffRecord
{
    private int count;
    private SheetReference[] entries = new SheetReference[0];

    protected ExternSheetRecord(short id, int rs, long rdo)
    {
        super(id, rs, rdo);
    }

    protected int defaultLength()
    {
        // Only the count field; each entry adds 6 bytes through setCount.
        return 2;
    }

    protected void writeData()
        throws java.io.IOException
    {
        buffer.writeUnsignedShort(count);
        for (int i = 0; i < count; i++)
        {
            // Entries beyond the array length would fail here, so count must not exceed
            // entries.length.
            buffer.writeBytesRange(entries[i].toBytes(), 0, 6);
        }
    }

    protected void readData()
        throws java.io.IOException
    {
        this.count = buffer.readUnsignedShort();
        this.entries = new SheetReference[count];

        for (int i = 0; i < count; i++)
        {
            byte[] bytes = new byte[6];
            buffer.readBytes(bytes, 0, 6);
            this.entries[i] = new SheetReference(bytes);
        }
    }

    public int getCount()
    {
        return count;
    }

    public SheetReference[] getEntries()
    {
        return entries;
    }

    public void setCount(int count)
        throws java.io.IOException
    {
        this.count = count;
        // The data size is 2 + 6 * count; for 3 entries that is 20 bytes.
        setLength(defaultLength() + this.count * 6);
    }

    public void setEntries(SheetReference[] entries)
        throws java.io.IOException
    {
        this.entries = entries;
        setCount(entries.length);
    }

    /**
     * Adds a 0-based reference, returning the index.
     */
    public int addEntry(int bookIndex, int firstSheet, int lastSheet)
        throws java.io.IOException
    {
        SheetReference entry = new SheetReference(bookIndex, firstSheet, lastSheet);
        SheetReference[] temp = new SheetReference[this.getEntryCount() + 1];
        for (int i = 0; i < this.getEntryCount(); i++)
        {
            temp[i] = this.entries[i]; // Insert previous entries
        }
        temp[temp.length - 1] = entry; // Insert new entry
        this.entries = temp;
        setCount(entries.length);
        // Returns the index of the new entry, which is always the last one.
        return entries.length - 1;
    }

    /**
     * Number of entries in the list.
     */
    public int getEntryCount()
    {
        return (this.entries == null) ? 0 : this.entries.length;
    }

    /**
     * Remove a reference, returning the success of the operation
     */
    public boolean removeEntry(int bookIndex, int firstSheet, int lastSheet)
    {
        int indexToRemove = -1;
        // First find the index
        for (int i = 0; i < entries.length; i++)
        {
            // Only the first matching entry is removed.
            if (entries[i].getBookIndex() == bookIndex && entries[i].getFirstSheet() == firstSheet
                && entries[i].getLastSheet() == lastSheet)
            {
                indexToRemove = i;
                break;
            }
        }
        // If we have found the index, do the remove
        if (indexToRemove > -1)
        {
            SheetReference[] temp = new SheetReference[entries.length - 1];
            for (int i = 0; i < indexToRemove; i++) // Rebuild the list
                temp[i] = entries[i];
            for (int i = indexToRemove; i < temp.length; i++) // minus the one we need to remove
                temp[i] = entries[i + 1];
            // The count and data size are updated to match the new list.
            entries = temp;
            try
            {
                setCount(entries.length);
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException(e);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * One entry: book index, first sheet and last sheet, each stored as a
     * little-endian 16-bit value.
     */
    class SheetReference
    {
        private short bookIndex;
        private short firstSheet;
        private short lastSheet;
        private DataBuffer ref;
        private final ExternSheetRecord owner;

        public SheetReference(int bookIndex, int firstSheet, int lastSheet)
        {
            this.owner = ExternSheetRecord.this;
            setBookIndex(bookIndex);
            setFirstSheet(firstSheet);
            setLastSheet(lastSheet);
        }

        public SheetReference(byte[] entry)
        {
            this.owner = ExternSheetRecord.this;
            fromBytes(entry);
        }

        public int getBookIndex()
        {
            // Masked so that values above 32767 come back as unsigned.
            return bookIndex & 0xffff;
        }

        public int getFirstSheet()
        {
            return firstSheet & 0xffff;
        }

        public int getLastSheet()
        {
            return lastSheet & 0xffff;
        }

        public void setBookIndex(int bookIndex)
        {
            // Truncated to 16 bits.
            this.bookIndex = (short)bookIndex;
        }

        public void setFirstSheet(int firstSheet)
        {
            this.firstSheet = (short)firstSheet;
        }

        public void setLastSheet(int lastSheet)
        {
            this.lastSheet = (short)lastSheet;
        }

        public byte[] toBytes()
        {
            byte[] bytes = new byte[6];
            bytes[1] = (byte)(bookIndex >> 8);
            // Little-endian: the low byte goes first.
            bytes[0] = (byte)(bookIndex & 255);
            bytes[3] = (byte)(firstSheet >> 8);
            bytes[2] = (byte)(firstSheet & 255);
            bytes[5] = (byte)(lastSheet >> 8);
            bytes[4] = (byte)(lastSheet & 255);
            return bytes;
        }

        public void fromBytes(byte[] bytes)
        {
            // Each byte is masked before combining, so sign extension does not leak into the other
            // byte.
            this.bookIndex = (short)((short)(bytes[1] << 8 & 0xFF00) | (short)(bytes[0] & 0x00FF));
            this.firstSheet = (short)((short)(bytes[3] << 8 & 0xFF00) | (short)(bytes[2] & 0x00FF));
            this.lastSheet = (short)((short)(bytes[5] << 8 & 0xFF00) | (short)(bytes[4] & 0x00FF));
        }
    }
}
