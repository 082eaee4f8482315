/*
 * Holds one 16-byte BIFF row record made of eight unsigned 16-bit fields, which readData and
 * writeData handle in the same order. Height and a collapsed bit share one field. Outline level
 * and single-bit flags share another. The last field packs the XF index in its low 12 bits with
 * two flags above it. Setters change only the in-memory fields, and the XF index is folded into
 * its packed field at write time.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class RowRecord extends BiffRecord {
  private int rowIndex;
  private int firstColumn;
  private int lastColumn;
  private int heightBits = 0;
  /**
   * The low 15 bits of heightBits hold the height, and the top bit, COLLAPSED_BIT, sits in the
   * same field.
   */
  private static final int HEIGHT_MASK = 0x7FFF;
  private static final int COLLAPSED_BIT = 0x8000;
  private int formatIndex;
  /**
   * Read and written back unchanged. With no setter it stays 0 for a record that was never read.
   */
  private int spare;
  private int xfIndex = 0;
  /**
   * Keeps the raw packed value from readData so the flag bits survive a round trip, while xfIndex
   * is the separately editable copy of its low 12 bits.
   */
  private int xfAndFlags = 0;
  /**
   * The low 12 bits carry the XF index, bits 12 and 13 are FLAG_4096 and FLAG_8192, and
   * FLAG_MASK_HIGH covers bits 14 and 15.
   */
  private static final int XF_MASK = 0xFFF;
  private static final int FLAG_4096 = 0x1000;
  private static final int FLAG_8192 = 0x2000;
  private static final int FLAG_MASK_HIGH = 0xC000;
  private int flags = 0;
  /**
   * Bits 0 to 2 of flags hold the outline level, so it ranges from 0 to 7. The constants below
   * mark single bits of the same field.
   */
  private static final int OUTLINE_MASK = 7;      // 0-2
  // FLAG_8 is unused
  private static final int FLAG_8 = 8;            // 3
  private static final int FLAG_16 = 0x10;        // 4
  private static final int FLAG_32 = 0x20;        // 5
  private static final int FLAG_64 = 0x40;        // 6
  private static final int FLAG_128 = 0x80;       // 7
  private static final int FLAG_256 = 0x100;      // 8
  // bits 9-15 are unused
  private static final int FLAG_MASK_HIGH_BITS = 0xFE00;

  protected RowRecord(short sid, int dataSize, long filePos) {
    super(sid, dataSize, filePos);
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int index) {
    rowIndex = index;
  }

  public int getFirstColumn() {
    return firstColumn;
  }

  public void setFirstColumn(int first) {
    firstColumn = first;
  }

  public int getLastColumn() {
    return lastColumn;
  }

  public void setLastColumn(int last) {
    lastColumn = last;
  }

  public int getRowHeight() {
    return MaskedUInt16.extractBits(heightBits, HEIGHT_MASK);
  }

  /**
   * A height of 0 only sets FLAG_32 and leaves the stored height and the other flags as they were.
   * Any other height goes into the low 15 bits, clears the collapsed bit and sets FLAG_256 and
   * FLAG_64.
   */
  public void setRowHeight(int height) {
    if(height == 0) {
      setFlag32(true);
    } else {
      heightBits = MaskedUInt16.insertBits(heightBits, HEIGHT_MASK, height);
      setCollapsed(false);
      setFlag256(true);
      setFlag64(true);
    }
  }

  public boolean isCollapsed() {
    return BitUtils.testFlag(heightBits, COLLAPSED_BIT);
  }

  protected void setCollapsed(boolean val) {
    heightBits = BitUtils.setFlag(val, heightBits, COLLAPSED_BIT);
  }

  public int getFormatIndex() {
    return formatIndex;
  }

  public void setFormatIndex(int formatIndex) {
    this.formatIndex = formatIndex;
  }

  protected boolean isFlag256() {
    return BitUtils.testFlag(flags, FLAG_256);
  }

  protected void setFlag256(boolean val) {
    flags = BitUtils.setFlag(val, flags, FLAG_256);
  }

  public int getOutlineLevel() {
    return MaskedUInt16.extractBits(flags, OUTLINE_MASK);
  }

  public void setOutlineLevel(int level) {
    flags = MaskedUInt16.insertBits(flags, OUTLINE_MASK, level);
  }

  public boolean isFlag16() {
    return BitUtils.testFlag(flags, FLAG_16);
  }

  public void setFlag16(boolean val) {
    flags = BitUtils.setFlag(val, flags, FLAG_16);
  }

  public boolean isFlag32() {
    return BitUtils.testFlag(flags, FLAG_32);
  }

  public void setFlag32(boolean val) {
    flags = BitUtils.setFlag(val, flags, FLAG_32);
  }

  public boolean isFlag64() {
    return BitUtils.testFlag(flags, FLAG_64);
  }

  public void setFlag64(boolean val) {
    flags = BitUtils.setFlag(val, flags, FLAG_64);
  }

  public boolean isGhostDirty() {
    return BitUtils.testFlag(flags, FLAG_128);
  }

  public void setGhostDirty(boolean val) {
    flags = BitUtils.setFlag(val, flags, FLAG_128);
  }

  public int getXfIndex() {
    return xfIndex;
  }

  public void setXfIndex(int xf) {
    xfIndex = xf;
  }

  public boolean isFlag4096() {
    return BitUtils.testFlag(xfAndFlags, FLAG_4096);
  }

  public void setFlag4096(boolean val) {
    xfAndFlags = BitUtils.setFlag(val, xfAndFlags, FLAG_4096);
  }

  public boolean isFlag8192() {
    return BitUtils.testFlag(xfAndFlags, FLAG_8192);
  }

  public void setFlag8192(boolean val) {
    xfAndFlags = BitUtils.setFlag(val, xfAndFlags, FLAG_8192);
  }

  protected int defaultLength() {
    return 16;
  }

  /**
   * The order must match readData: row, first column, last column, height bits, format index,
   * spare, flags, then the packed XF field, which makes 16 bytes.
   */
  protected void writeData() throws IOException {
    super.buffer.writeUnsignedShort(rowIndex);
    super.buffer.writeUnsignedShort(firstColumn);
    super.buffer.writeUnsignedShort(lastColumn);
    super.buffer.writeUnsignedShort(heightBits);
    super.buffer.writeUnsignedShort(formatIndex);
    super.buffer.writeUnsignedShort(spare);
    super.buffer.writeUnsignedShort(flags);

    // Folds the current xfIndex into the low 12 bits just before writing. A setXfIndex call
    // therefore takes effect here, and the FLAG_4096 and FLAG_8192 bits stay as they are.
    xfAndFlags = MaskedUInt16.insertBits(xfAndFlags, XF_MASK, xfIndex);
    super.buffer.writeUnsignedShort(xfAndFlags);
  }

  protected void readData() throws IOException {
    rowIndex = super.buffer.readUnsignedShort();
    firstColumn = super.buffer.readUnsignedShort();
    lastColumn = super.buffer.readUnsignedShort();
    heightBits = super.buffer.readUnsignedShort();
    formatIndex = super.buffer.readUnsignedShort();
    spare = super.buffer.readUnsignedShort();
    flags = super.buffer.readUnsignedShort();
    xfAndFlags = super.buffer.readUnsignedShort();

    // Unpacks the XF index so getXfIndex reflects the file. The packed field is kept whole for
    // rewriting.
    xfIndex = MaskedUInt16.extractBits(xfAndFlags, XF_MASK);
  }

  public String toString() {
    StringBuffer ret = new StringBuffer("Row Number: ");
    ret.append(rowIndex);
    ret.append(", First Col: ");
    ret.append(firstColumn);
    ret.append(", Last Col: ");
    ret.append(lastColumn);
    ret.append(", Row Height: ");
    ret.append(getRowHeight());
    // The XF index is shown only when the FLAG_128 bit, read by isGhostDirty, is set.
    if(isGhostDirty()) {
      ret.append(", GhostDirty: true");
      ret.append(", XF Record: ");
      ret.append(getXfIndex());
    }
    return ret.toString();
  }
}
