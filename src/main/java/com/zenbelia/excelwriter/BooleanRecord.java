/*
 * Record whose two-byte body stores one flag as an unsigned short, 1 for true and 0 for false.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Record holding a single flag stored as an unsigned short.
 */
class BooleanRecord extends BiffRecord {
    private boolean flag = false;

    public BooleanRecord(short aIdCode, int aLength, long aPos) {
        super(aIdCode, aLength, aPos);
    }

    protected int defaultLength() {
        return 2;
    }

    protected void writeData() throws IOException {
        buffer.writeUnsignedShort(flag ? 1 : 0);
    }

    protected void readData() throws IOException {
        // Any nonzero short reads as true, so a stored 2 comes back from writeData as 1.
        flag = buffer.readUnsignedShort() != 0;
    }

    public void setFlag(boolean aFlag) {
        this.flag = aFlag;
    }

    public boolean isFlag() {
        return flag;
    }
}
