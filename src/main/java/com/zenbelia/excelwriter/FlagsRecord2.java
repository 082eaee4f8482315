/*
 * Name record with External scope whose body is options, a 4 byte extra value, a one byte name
 * length, the name, a 16-bit formula length and the formula bytes. The five flag getters test bits
 * 0 to 4 of options.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class FlagsRecord2 extends NameRecordBase {

  public FlagsRecord2(short type, int size, long pos) {
    super(type, size, pos);
    // Set in the constructor, so every instance has External scope whether or not it is ever read.
    super.scope = NamedObject.Scope.External;
  }

  private long extraInfo;

  private final short flagOne = 0x0001;
  private final short flagTwo = 0x0002;
  private final short flagThree = 0x0004;
  private final short flagFour = 0x0008;
  private final short flagFive = 0x0010;

  public boolean isFlagOne() {
    return BitUtils.testFlag(super.options, flagOne);
  }

  public boolean isFlagTwo() {
    return BitUtils.testFlag(super.options, flagTwo);
  }

  public boolean isFlagThree() {
    return BitUtils.testFlag(super.options, flagThree);
  }

  public boolean isFlagFour() {
    return BitUtils.testFlag(super.options, flagFour);
  }

  public boolean isFlagFive() {
    return BitUtils.testFlag(super.options, flagFive);
  }

  /**
   * Throws, so the size must come from somewhere other than this method.
   */
  protected int dataSize() {
    throw new RuntimeException("Not implemented");
  }

  /**
   * The stored nameLength and formulaLength are written, not the lengths of name and formula, so
   * callers must keep them consistent; formula must hold at least formulaLength bytes.
   */
  protected void writeData() throws IOException {
    super.buffer.writeUnsignedShort(super.options);
    super.buffer.writeUnsignedInt(extraInfo);
    // One byte, so a name can be at most 255 long.
    super.buffer.writeUnsignedByte(super.nameLength);
    super.buffer.writeString(super.name);
    super.buffer.writeUnsignedShort(super.formulaLength);
    super.buffer.writeBytesRange(super.formula, 0, super.formulaLength);
  }

  protected void readData() throws IOException {
    super.options = super.buffer.readUnsignedShort();
    extraInfo = super.buffer.readUnsignedInt();
    super.nameLength = super.buffer.readUnsignedByte();
    super.name = super.buffer.readString(super.nameLength);
    super.formulaLength = super.buffer.readUnsignedShort();
    // A fresh array sized to formulaLength, so a zero length yields an empty formula.
    super.formula = new byte[super.formulaLength];
    super.buffer.readBytes(super.formula, 0, super.formulaLength);
  }

  public static void main(String[] s) {}
}
