/*
 * Builds and parses header or footer text split into left, center and right parts marked by &L, &C
 * and &R. Each setter rebuilds the joined text and resets the record length, and readData splits
 * the stored text back into its three parts.
 */
package com.zenbelia.excelwriter;

class HeaderFooterRecord extends BiffRecord {
  private String left = null;
  private String center = null;
  private String right = null;
  private String text = null;

  public HeaderFooterRecord(short type, int size, long pos) {
    super(type, size, pos);
  }

  protected int defaultLength() {
    return 0;
  }

  private void rebuildText() {
    // With all three parts null the record is empty: length 0, and writeData writes nothing.
    if ((left == null) && (right == null) && (center == null)) {
      text = null;
      setLength(0);
      return;
    }

    StringBuffer hdrStrBuf = new StringBuffer();
    hdrStrBuf.append("&L");
    if (left != null) {
      hdrStrBuf.append(left);
    }
    hdrStrBuf.append("&C");
    if (center != null) {
      hdrStrBuf.append(center);
    }
    hdrStrBuf.append("&R");
    if (right != null) {
      hdrStrBuf.append(right);
    }

    text = hdrStrBuf.toString();

    // Three bytes are added to the string size, two of them for the character count that writeData
    // writes first.
    setLength(this.defaultLength() + stringSize(text) + 3);
  }

  protected void writeData() {
    if (text == null) {
      // Empty record.
      return;
    }

    super.buffer.writeUnsignedShort(text.length());
    writeString(text, false);
  }

  /**
   * Parses from right to left so each marker ends the part before it: for "&Lab&Ccd&Ref", right is
   * "ef", center "cd", left "ab". A missing marker leaves that part "".
   */
  protected void readData() {
    if (super.buffer.getUsed() > 0) {
      left = "";
      right = "";
      center = "";

      int textLength = super.buffer.readUnsignedShort();
      text = readString(textLength);

      int leftPos = text.indexOf("&L");
      int centerPos = text.indexOf("&C");
      int rightPos = text.indexOf("&R");

      int endPos = text.length();
      if (rightPos > -1) {
        right = text.substring(rightPos + "&R".length());
        endPos = rightPos;
      }
      if (centerPos > -1) {
        center = text.substring(centerPos + "&C".length(), endPos);
        endPos = centerPos;
      }
      if (leftPos > -1) {
        // Starts at offset 2, not at leftPos, so the left part is assumed to lead the text.
        left = text.substring("&L".length(), endPos);
      }
    }
  }

  public void setRight(String right) {
    this.right = right;
    rebuildText();
  }

  public String getRight() {
    return right;
  }

  public void setCenter(String center) {
    this.center = center;
    rebuildText();
  }

  public String getCenter() {
    return center;
  }

  public void setLeft(String left) {
    this.left = left;
    rebuildText();
  }

  public String getLeft() {
    return left;
  }
}
