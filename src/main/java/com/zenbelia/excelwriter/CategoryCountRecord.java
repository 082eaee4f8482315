package com.zenbelia.excelwriter;

/**
 * Defines the number of categories.
 */
class CategoryCountRecord extends BiffRecord {

    /**
     * Creates a new instance of CategoryCountRecord
     */
    public CategoryCountRecord(short id, int size, long pos) {
        super(id, size, pos);
    }

    protected int defaultLength() {
        // A single 16-bit unsigned count.
        return (0x0002);
    }

    protected void writeData() throws java.io.IOException {
        buffer.writeUnsignedShort(categoryCount);
    }

    protected void readData() throws java.io.IOException {
        categoryCount = buffer.readUnsignedShort();
    }

    /**
     * Provides access to the categories of the record.
     */
    public int getCategoryCount() {
        return (categoryCount);
    }

    /**
     * Only values from 0 to 65535 survive the 16-bit write.
     */
    public void setCategoryCount(int value) {
        categoryCount = value;
    }

    /**
     * Specifies the number of categories.
     */
    protected int categoryCount = 0;
}
