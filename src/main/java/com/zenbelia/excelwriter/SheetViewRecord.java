/*
 * Window settings record of 20 bytes: a 16-bit flags word, two 32-bit origins, then five 16-bit
 * values for width, height, first row, active tab and selected tabs. Defaults are flags 2146,
 * height 20 and active tab -1; only the active tab has accessors.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class SheetViewRecord extends BiffRecord {
  private int flags = 2146;
  private long xOrigin;
  private long yOrigin;

  private int windowWidth;
  private int windowHeight = 20;

  private int firstRow;

  private int activeTab = -1;
  private int selectedTabs;

  protected SheetViewRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 20;
  }

  /**
   * Field order and widths here must match readData: 2 + 4 + 4 + 2×5 bytes gives the 20 byte
   * default length.
   */
  protected void writeData() throws IOException {
    super.buffer.writeUnsignedShort(flags);
    super.buffer.writeUnsignedInt(xOrigin);
    super.buffer.writeUnsignedInt(yOrigin);
    super.buffer.writeUnsignedShort(windowWidth);
    super.buffer.writeUnsignedShort(windowHeight);
    super.buffer.writeUnsignedShort(firstRow);
    super.buffer.writeUnsignedShort(activeTab);
    super.buffer.writeUnsignedShort(selectedTabs);
  }

  protected void readData() throws IOException {
    flags = super.buffer.readUnsignedShort();
    xOrigin = super.buffer.readUnsignedInt();
    yOrigin = super.buffer.readUnsignedInt();
    windowWidth = super.buffer.readUnsignedShort();
    windowHeight = super.buffer.readUnsignedShort();
    firstRow = super.buffer.readUnsignedShort();
    // After a read the active tab is between 0 and 65535, so the -1 default no longer appears.
    activeTab = super.buffer.readUnsignedShort();
    selectedTabs = super.buffer.readUnsignedShort();
  }

  public int getActiveTab() {
    return activeTab;
  }

  public void setActiveTab(int activeTab) {
    this.activeTab = activeTab;
  }
}
