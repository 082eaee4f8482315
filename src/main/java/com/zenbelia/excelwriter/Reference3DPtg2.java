/*
 * Cell reference into another sheet, stored in the main buffer as three words. Bytes 0-1 hold the
 * ixti, bytes 2-3 the unsigned row, and bytes 4-5 the column in the low 8 bits, with the
 * row-relative flag in bit 15 and the column-relative flag in bit 14. getText asks the workbook
 * for the sheet name of the ixti. shiftRange moves the row or column when rows or columns are
 * inserted or deleted. Deleting the referenced row or column itself turns the token into type
 * 0x3c, which getText prints as #REF!.
 */
package com.zenbelia.excelwriter;

/*
  Ptg for referencing a single cell in another sheet
*/
class Reference3DPtg2 extends Token implements Adjustable {
  /**
   * Both relative flags live in the column word at offset 4, not in the row word.
   */
  private static final short ROW_RELATIVE_BIT = (short)0x8000;
  private static final short COL_RELATIVE_BIT = 0x4000; 
  /**
   * Keeps the low 8 bits of the column word, so getCol ranges from 0 to 255.
   */
  private static final short COL_MASK =    (short)0xFF;

  private Workbook2 workbook = null;

  public Reference3DPtg2(DataBuffer data, Workbook2 workbook) {
    this(workbook);
    readBuffer(data);
  }

  protected Reference3DPtg2(Workbook2 workbook) {
    super((byte)0x3a, 7, false, false, ValueClass.REFERENCE, Category.OPERAND);
    this.workbook = workbook;
  }

  /**
   * @param row the row num of the referenced cell
   * @param rowRelative true when this ptg maintains a relative row/range
   * @param col the col num of the referenced cell
   * @param colRelative true when this ptg maintains a relative col/range
   */
  public Reference3DPtg2(int row, boolean rowRelative, int col, boolean colRelative, int extId, Workbook2 workbook) {
    this(workbook);
    setIxti(extId);
    setRow(row);
    setRowRelative(rowRelative);
    setCol(col);
    setColRelative(colRelative);
  }

  public Reference3DPtg2(int extId, ReferencePtg ref, Workbook2 workbook) {
    this(workbook);
    setIxti(extId);
    // Copy the row and column fields of the single-sheet reference
    mainBuffer.setPosition(2);
    ref.mainBuffer.setPosition(0);
    mainBuffer.writeFromBuffer(
      ref.mainBuffer, 
      4
    );
  }
  public void setIxti(int ixti) {
    mainBuffer.setPosition(0);
    mainBuffer.writeUnsignedShort(ixti);
  }	
  public int getIxti() {
    mainBuffer.setPosition(0);
    return mainBuffer.readUnsignedShort();
  }

  public void setRow(int row) {
    mainBuffer.setPosition(2);
    mainBuffer.writeUnsignedShort(row);
  }
  public int getRow() {
    mainBuffer.setPosition(2);
    return mainBuffer.readUnsignedShort();
  }
  
  public void setCol(int col) {
    mainBuffer.setPosition(4);
    // The whole word is read back first so that rewriting the column bits keeps the two flag bits.
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(4);
    mainBuffer.writeShort((short)MaskedUInt16.insertBits((int)colValue, COL_MASK, col));
  }
	
  public int getCol() {
    mainBuffer.setPosition(4);
    int colValue = MaskedUInt16.extractBits(
      mainBuffer.readShort(), 
      COL_MASK);
    
    return colValue;
  }
  
  public boolean isColRelative() {
    mainBuffer.setPosition(4);
    return BitUtils.testFlag(
      mainBuffer.readShort(), 
      COL_RELATIVE_BIT
    );
  }
	
  public boolean isRowRelative() {
    mainBuffer.setPosition(4);
    return BitUtils.testFlag(
      mainBuffer.readShort(), 
      ROW_RELATIVE_BIT
    );
  }
  public void setColRelative(boolean isRelative) {
    mainBuffer.setPosition(4);
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(4);
    mainBuffer.writeShort(
      BitUtils.setFlag(isRelative, colValue, COL_RELATIVE_BIT)
    );
  }
	
  public void setRowRelative(boolean isRelative) {
    mainBuffer.setPosition(4);
    // colValue holds the whole column word, including the column-relative flag, which setFlag
    // leaves as it is.
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(4);
    mainBuffer.writeShort(
      BitUtils.setFlag(isRelative, colValue, ROW_RELATIVE_BIT)
    );
  }
  
  public String toString() {
    String str = super.toString();
    str += " ixti=\"" + getIxti() + "\"";
    str += " row=\"" + (isRowRelative() ? "" : "$") + getRow()+ "\"";
    str += " col=\"" + (isColRelative() ? "" : "$") + getCol()+ "\"";
		
    return str;
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("ixti", getIxti());
    xml.addAttribute("row", (isRowRelative() ? "" : "$") + getRow());
    xml.addAttribute("col", (isColRelative() ? "" : "$") + getCol());
    writeAttributes(xml);
    xml.endElement();
  }
  
  /**
   * Example: sheet name Data, absolute column 2 and relative row 4 give "Data!$C5", because the
   * zero-based row is printed plus one.
   */
  public String getText() {
    StringBuffer stext = new StringBuffer(this.attributesString());
    stext.append(workbook.getSheetName(this.getIxti()));
    stext.append("!");
    // 0x3c set by invalidate has 0x1C in its low five bits, so it matches here whatever
    // value-class bits are above them.
    if ((getType() & 0x1F) == 0x1C) {
      return stext.append("#REF!").toString();
    }

    if(!this.isColRelative()) {
      stext.append("$");
    }
    stext.append(CellReference2.toColumnLetters(this.getCol()));
    if(!this.isRowRelative()) {
      stext.append("$");
    }
    stext.append(this.getRow()+1);
    return stext.toString();
  }
  
  public void shiftRange(int oldSheetNum, int parserIndex,
                         int firstRow, int nrows,
                         int firstCol, int ncols) 
  {
    // Acts only when the parser index equals this token's ixti.
    if (parserIndex != getIxti()) return;
	
    if (nrows != 0) {
      int row = getRow();
      // With firstRow 3, nrows -1 invalidates a reference to row 3 and moves row 4 to 3; with
      // nrows 2, row 5 becomes 7 and row 2 stays.
      if (firstRow == row && nrows < 0) {
        invalidate();
      }
      else if (firstRow <= row) {
        setRow(row + nrows);
      }
    }
	
    if (ncols != 0) {
      int col = getCol();
      if (col == firstCol && ncols < 0) {
        invalidate();
      }
      else if (firstCol <= col) {
        setCol(col + ncols);
      }
    }
	
    // No shift with a first row and column of -1 invalidates the reference
    if (ncols == 0 && nrows == 0 && firstCol == -1 && firstRow == -1) {
      invalidate();
    }
  }
  
  // Turns this token into an error reference
  private void invalidate() {
    // After the type byte changes, setValueClass is called again with the current value class.
    setType((byte)0x3c /* refErr3d */);
    super.setValueClass(super.getValueClass());
  }
}
