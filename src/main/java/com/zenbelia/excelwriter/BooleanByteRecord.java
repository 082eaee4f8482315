package com.zenbelia.excelwriter;

/**
 * An 8 byte record: a 6 byte prefix, a boolean
 * flag byte and a code byte.
 */
class BooleanByteRecord extends AbstractCellRecord {

  /**
   * Body is 8 bytes: a 6-byte prefix, a flag byte at offset 6 and a code byte at offset 7.
   */
  BooleanByteRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 8;
  }

  public boolean isFlag() {
    // Accessors seek to absolute offsets, so they move the shared buffer position.
    buffer.setPosition(6);
    return buffer.readByte() != 0;
  }

  public void setFlag(boolean flag) {
    buffer.setPosition(6);
    // Stored as 1 or 0; any nonzero byte reads back as true.
    buffer.writeByte((byte) (flag ? 1 : 0));
  }

  public byte getCode() {
    buffer.setPosition(7);
    return buffer.readByte();
  }

  public void setCode(byte code) {
    buffer.setPosition(7);
    buffer.writeByte(code);
  }
}
