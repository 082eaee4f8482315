/*
 * Record of five 16-bit unsigned values, written and read in field order, for a 10 byte body (5 ×
 * 2). Reads yield values from 0 to 65535.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class FiveIntRecord extends BiffRecord {
  private int firstValue;
  private int secondValue;
  private int thirdValue;
  private int fourthValue;
  private int fifthValue;

  protected FiveIntRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 10;
  }

  /**
   * The order here must match readData exactly; swapping two lines would swap the values on a
   * round trip.
   */
  protected void writeData() throws IOException {
    super.buffer.writeUnsignedShort(firstValue);
    super.buffer.writeUnsignedShort(secondValue);
    super.buffer.writeUnsignedShort(thirdValue);
    super.buffer.writeUnsignedShort(fourthValue);
    super.buffer.writeUnsignedShort(fifthValue);
  }

  protected void readData() throws IOException {
    firstValue = super.buffer.readUnsignedShort();
    secondValue = super.buffer.readUnsignedShort();
    thirdValue = super.buffer.readUnsignedShort();
    fourthValue = super.buffer.readUnsignedShort();
    fifthValue = super.buffer.readUnsignedShort();
  }

  public int getFirstValue() {
    return firstValue;
  }

  public void setFirstValue(int firstValue) {
    this.firstValue = firstValue;
  }

  public int getSecondValue() {
    return secondValue;
  }

  public void setSecondValue(int secondValue) {
    this.secondValue = secondValue;
  }

  public int getThirdValue() {
    return thirdValue;
  }

  public void setThirdValue(int thirdValue) {
    this.thirdValue = thirdValue;
  }

  public int getFourthValue() {
    return fourthValue;
  }

  public void setFourthValue(int fourthValue) {
    this.fourthValue = fourthValue;
  }

  public int getFifthValue() {
    return fifthValue;
  }

  public void setFifthValue(int fifthValue) {
    this.fifthValue = fifthValue;
  }
}
