package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A record type that stores a simple boolean flag.
 */
class BooleanFlagRecord4 extends BiffRecord {
  /**
   * Same two-byte flag as BooleanFlagRecord.
   */
  private int flagValue;

  public BooleanFlagRecord4(short type, int size, long refPos) {
    super(type, size, refPos);
  }

  /* (non-Javadoc)
   * @see com.zenbelia.excelwriter.BiffRecord#defaultLength()
   */
  protected int defaultLength() {
    return 2;
  }

  /* (non-Javadoc)
   * @see com.zenbelia.excelwriter.BiffRecord#writeData()
   */
  protected void writeData() throws IOException {
    buffer.writeUnsignedShort(flagValue);
  }

  /* (non-Javadoc)
   * @see com.zenbelia.excelwriter.BiffRecord#readData()
   */
  protected void readData() throws IOException {
    flagValue = buffer.readUnsignedShort();
  }

  public void setFlag(boolean flag) {
    // Writes 1 or 0 only.
    flagValue = flag ? 1 : 0;
  }

  public boolean isFlag() {
    // Any nonzero stored value counts as true, not just 1.
    return (flagValue == 0 ? false : true);
  }

}
