/*
 * Record of four 16-bit unsigned values, written and read in field order, for an 8 byte body (4 ×
 * 2). Each value starts at 0.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class FourIntRecord extends BiffRecord {
  private int firstValue = 0;
  private int secondValue = 0;
  private int thirdValue = 0;
  private int fourthValue = 0;

  public FourIntRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 8;
  }

  /**
   * The order here must match readData; the getters are declared in a different order, which does
   * not affect the layout.
   */
  protected void writeData() throws IOException {
    super.buffer.writeUnsignedShort(firstValue);
    super.buffer.writeUnsignedShort(secondValue);
    super.buffer.writeUnsignedShort(thirdValue);
    super.buffer.writeUnsignedShort(fourthValue);
  }

  protected void readData() throws IOException {
    firstValue = super.buffer.readUnsignedShort();
    secondValue = super.buffer.readUnsignedShort();
    thirdValue = super.buffer.readUnsignedShort();
    fourthValue = super.buffer.readUnsignedShort();
  }

  public int getSecondValue() {
    return secondValue;
  }

  public void setSecondValue(int secondValue) {
    this.secondValue = secondValue;
  }

  public int getFourthValue() {
    return fourthValue;
  }

  public void setFourthValue(int fourthValue) {
    this.fourthValue = fourthValue;
  }

  public int getFirstValue() {
    return firstValue;
  }

  public void setFirstValue(int firstValue) {
    this.firstValue = firstValue;
  }

  public int getThirdValue() {
    return thirdValue;
  }

  public void setThirdValue(int thirdValue) {
    this.thirdValue = thirdValue;
  }
}
