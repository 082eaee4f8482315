/*
 * Holds one boolean as a 16-bit unsigned value: readData and writeData move it between the buffer
 * and flagValue, and the accessors convert it to and from boolean.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A record type that stores a simple boolean flag.
 */
class BooleanFlagRecord extends BiffRecord {
  private int flagValue;

  public BooleanFlagRecord(short type, int size, long refPos) {
    super(type, size, refPos);
  }

  protected int defaultLength() {
    return 2;
  }

  protected void writeData() throws IOException {
    buffer.writeUnsignedShort(flagValue);
  }

  protected void readData() throws IOException {
    flagValue = buffer.readUnsignedShort();
  }

  public void setFlag(boolean flag) {
    flagValue = flag ? 1 : 0;
  }

  /**
   * Any nonzero value read from the buffer counts as true, not only 1.
   */
  public boolean isFlag() {
    return flagValue != 0;
  }

}
