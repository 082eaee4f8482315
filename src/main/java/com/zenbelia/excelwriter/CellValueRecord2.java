package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * Read-only record; size and write are not implemented.
 */
class CellValueRecord2 extends BiffRecord {

  public CellValueRecord2(short type, int size, long pos) {
    super(type, size, pos);
  }

  /**
   * Row and column are single signed bytes, so getters may return negative values above 127.
   */
  private byte rowIndex;
  private byte colIndex;
  private short xfIndex;

  private byte[] extraBytes = null;

  private byte valueType;
  private String stringValue;
  private double numberValue;
  private boolean booleanValue;
  private short errorCode;

  protected int defaultLength() {
    throw new RuntimeException("Not implemented");
  }

  protected void writeData() throws IOException {
    throw new RuntimeException("Not implemented");
  }

  protected void readData() throws IOException {
    rowIndex = super.buffer.readByte();
    colIndex = super.buffer.readByte();
    xfIndex = super.buffer.readShort();
    // The type byte selects how the rest is read; unknown types read nothing further.
    valueType = super.buffer.readByte();

    switch (valueType) {
    case 1:
      readBlankValue();
      break;
    case 2:
      readStringValue();
      break;
    case 4:
      readBooleanValue();
      break;
    case 16:
      readErrorValue();
      break;
    default:
      break;
    }

  }

  private void readErrorValue() {
    errorCode = super.buffer.readShort();
    // Six trailing bytes are consumed and discarded to keep the buffer position aligned.
    byte[] none = new byte[6];
    super.buffer.readBytes(none, 0, 6);
  }

  private void readBooleanValue() {
    // Any nonzero stored value counts as true.
    short val = super.buffer.readShort();
    if (val == 0) {
      booleanValue = false;
    } else {
      booleanValue = true;
    }
    byte[] none = new byte[6];
    super.buffer.readBytes(none, 0, 6);
  }

  private void readBlankValue() {
  }

  private void readStringValue() {
    // Length is a signed byte, so lengths above 127 come out negative; the flags byte is read but
    // not used.
    byte length = super.buffer.readByte();
    byte flags = super.buffer.readByte();
    try {
      stringValue = super.buffer.readString(length);
    } catch (Exception e) {
      throw new ExcelWriterException("Failed to read CRN string value", e);
    }
  }

  public static void main(String[] s) {}

  public int getColIndex() {
    return colIndex;
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public int getXfIndex() {
    return xfIndex;
  }

  public int getValueType() {
    return valueType;
  }

}
