/*
 * Decodes a cell value from the record buffer: one byte each for row and column, a 16-bit format
 * index, a type byte, then a body chosen by that type. Reading is the only direction supported,
 * since defaultLength and writeData throw. Only the type and the three indexes have getters.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CellValueRecord2 extends BiffRecord {

  public CellValueRecord2(short type, int size, long pos) {
    super(type, size, pos);
  }

  /**
   * Row and column are single bytes, returned by the getters as unsigned values from 0 to 255.
   */
  private byte rowIndex;
  private byte colIndex;
  /**
   * Returned by getXfIndex as a signed short widened to int.
   */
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

  /**
   * The fields must be read in this order because each read advances the buffer position.
   */
  protected void readData() throws IOException {
    rowIndex = super.buffer.readByte();
    colIndex = super.buffer.readByte();
    xfIndex = super.buffer.readShort();
    valueType = super.buffer.readByte();

    // Type codes other than 1, 2, 4 and 16 read no body and leave every value field at its
    // default.
    switch (valueType) {
    case 1:
      readNumberValue();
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

  /**
   * The error code is followed by six bytes that are skipped, so the body spans eight bytes, like
   * a number body.
   */
  private void readErrorValue() {
    errorCode = super.buffer.readShort();
    byte[] none = new byte[6];
    super.buffer.readBytes(none, 0, 6);
  }

  /**
   * Any nonzero short counts as true; six padding bytes follow and are skipped.
   */
  private void readBooleanValue() {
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

  private void readNumberValue() {
    byte[] bytes = new byte[8];
    super.buffer.readBytes(bytes, 0, 8);
    // The eight bytes are decoded as a little-endian IEEE double.
    numberValue = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getDouble();
  }

  private void readStringValue() {
    // Length is an unsigned byte from 0 to 255; the flags byte is read but
    // not used.
    byte length = super.buffer.readByte();
    // Read only to move the position past it.
    byte flags = super.buffer.readByte();
    try {
      // Masking makes the length unsigned: a length byte of -56 (0xC8) reads 200 characters, not a
      // negative count.
      stringValue = super.buffer.readString(length & 0xFF);
    } catch (Exception e) {
      throw new ExcelWriterException("Failed to read CRN string value", e);
    }
  }

  public static void main(String[] s) {}

  public int getColIndex() {
    // Masking undoes sign extension, so a stored byte of -1 is reported as column 255.
    return colIndex & 0xFF;
  }

  public int getRowIndex() {
    return rowIndex & 0xFF;
  }

  public int getXfIndex() {
    return xfIndex;
  }

  public int getValueType() {
    // Not masked, so a type byte above 127 comes back negative.
    return valueType;
  }

}
