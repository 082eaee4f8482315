/*
 * Holds a pane record: a horizontal split, a flags word that carries the frozen setting, four
 * further values and a variable list of four-value entries. The four values are exposed through
 * the QuadInts getters and setters: first is ySplit, second is topRow, third is leftColumn and
 * fourth is activePane. readData and writeData use the same field order, with an entry count
 * before the entries. setEntries keeps the record length equal to 14 plus 8 bytes per entry.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class PaneRecord extends BiffRecord implements QuadInts {
    private int xSplit;
    private short flags;
    private static final short VERSION = 1;
    private int ySplit;
    private int topRow;
    private int leftColumn;
    private int activePane;

    private QuadEntry[] entries;


    public PaneRecord(short code, int length, long headerSize) {
        super(code, length, headerSize);
    }


    protected void writeData() throws IOException {
        super.buffer.writeUnsignedShort(xSplit);
        super.buffer.writeShort(flags);
        super.buffer.writeUnsignedShort(ySplit);
        super.buffer.writeUnsignedShort(topRow);
        super.buffer.writeUnsignedShort(leftColumn);
        super.buffer.writeUnsignedShort(activePane);

        // A null entry array is written as a count of zero with no entries after it.
        if (entries == null) {
            super.buffer.writeUnsignedShort(0);
        } else {
            super.buffer.writeUnsignedShort(entries.length);
            for (int loop = 0; loop < entries.length; loop++)
                entries[loop].write(super.buffer);
        }

    }


    protected void readData() throws IOException {
        xSplit = super.buffer.readUnsignedShort();
        flags = super.buffer.readShort();
        ySplit = super.buffer.readUnsignedShort();
        topRow = super.buffer.readUnsignedShort();
        leftColumn = super.buffer.readUnsignedShort();
        activePane = super.buffer.readUnsignedShort();
        int entryCount = super.buffer.readUnsignedShort();
        // The product is taken as a long, and each entry needs 8 bytes. Example: 30 bytes used
        // leaves 16 after the fixed part, so at most 2 entries fit.
        if ((long) entryCount * 8 > super.buffer.getUsed() - defaultLength()) {
            throw new IOException("Entry count exceeds the record length.");
        }
        entries = new QuadEntry[entryCount];
        for (int loop = 0; loop < entries.length; loop++)
            entries[loop] = QuadEntry.read(super.buffer);
    }


    protected int defaultLength() {
        // 14 fixed bytes: six 2-byte fields plus the 2-byte entry count.
        return 14;
    }


    public int getXSplit() {
        return xSplit;
    }


    public void setXSplit(int splitPos) {
        xSplit = splitPos;
    }


    public boolean isFrozen() {
        // The frozen setting is the value that MaskedUInt16 extracts from flags with argument 1.
        return (MaskedUInt16.extractBits( flags, 1 ) == 1) ? true : false;
    }


    public void setFrozen(boolean frozen) {
        // Only the part of flags chosen by argument 1 is replaced, and the result is narrowed back
        // to a short.
        flags = (short) MaskedUInt16.insertBits( flags, 1, frozen ? 1 : 0 );
    }


    public int getFirst() {
        return ySplit;
    }


    public int getSecond() {
        return topRow;
    }


    public int getThird() {
        return leftColumn;
    }


    public int getFourth() {
        return activePane;
    }


    public void setFirst(int value) {
        ySplit = value;
    }


    public void setSecond(int value) {
        topRow = value;
    }


    public void setThird(int value) {
        leftColumn = value;
    }


    public void setFourth(int value) {
        activePane = value;
    }

    public QuadEntry[] getEntries() {
        return entries;
    }


    public void setEntries(QuadEntry[] value) {
        entries = value;
        // Example: 3 entries give a length of 14 + 3 * 8 = 38. The array must be non-null.
        setLength(defaultLength() + (entries.length * 8));
    }

    /**
     * Holds one entry of four values, each stored in the record as an unsigned short, for 8 bytes
     * per entry.
     */
    static class QuadEntry implements QuadInts {
        private int first,
            second,
            third,
            fourth;


        public QuadEntry(int first, int second, int third, int fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }


        public int getFirst() {
            return first;
        }


        public int getSecond() {
            return second;
        }


        public int getThird() {
            return third;
        }


        public int getFourth() {
            return fourth;
        }


        public void setFirst(int value) {
            first = value;
        }


        public void setSecond(int value) {
            second = value;
        }


        public void setThird(int value) {
            third = value;
        }


        public void setFourth(int value) {
            fourth = value;
        }


        public void write(DataBuffer data) {
            data.writeUnsignedShort(first);
            data.writeUnsignedShort(second);
            data.writeUnsignedShort(third);
            data.writeUnsignedShort(fourth);
        }


        public static QuadEntry read(DataBuffer d) {
            // Java evaluates the arguments from left to right, so the four reads fill first to
            // fourth in the order that write uses.
            return new QuadEntry(d.readUnsignedShort(),
                d.readUnsignedShort(),
                d.readUnsignedShort(),
                d.readUnsignedShort());
        }
    }
}
