/*
 * Cell reference within the current sheet, type 0x24 by default, with a two-word main buffer.
 * Bytes 0-1 hold the unsigned row (0-65535); bytes 2-3 hold the column in the low 14 bits, with
 * the row-relative flag in bit 15 and the column-relative flag in bit 14. shiftRange adjusts row
 * and column when the sheet matches. Deleting the exact referenced row or column turns the type
 * into 0x2a, which getText prints as #REF!.
 */
package com.zenbelia.excelwriter;

/* 
   Ptg for referencing a single cell
   For use in referencing single cells without a reference to the
   containing sheet.
 */
class ReferencePtg extends Token implements Adjustable {
  protected static final short COL_RELATIVE_BIT = (short)0x4000; 
  protected static final short ROW_RELATIVE_BIT = (short)0x8000;
  /**
   * Despite its name, this mask selects the column bits of the word at offset 2 and leaves both
   * flag bits out.
   */
  protected static final short ROW_MASK = 0x3FFF; //with 14bits
  public ReferencePtg(DataBuffer data) {
    this();
    readBuffer(data);
  }

  protected ReferencePtg() {
    this((byte)0x24); //as REF_CLASS
  }
  /**
   * Subclasses pass their own type byte here, such as 0x2c for the compact form.
   */
  protected ReferencePtg(byte referenceType) {
    super(referenceType, 5, false, false, ValueClass.REFERENCE, Category.OPERAND);
  }

  public ReferencePtg(int row, boolean rowRelative, int col, boolean colRelative) {
    this();
    // setCol and the two flag setters each read the word at offset 2 and rewrite it, so the flags
    // and the column can be set in any order.
    setRow(row);
    setRowRelative(rowRelative);
    setCol(col);
    setColRelative(colRelative);
    
  }

  public void setRow(int row) {
    mainBuffer.rewind();
    // rw is an unsigned 16bit from 0-65535
    mainBuffer.writeUnsignedShort(row);
    
  }
  
  public int getRow() {
    mainBuffer.rewind();
    return mainBuffer.readUnsignedShort();
  }
  
  public void setCol(int col) {
    mainBuffer.setPosition(2);
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(2);
    // The column word is read and rewritten in place so the relative flags in bits 15 and 14
    // survive.
    mainBuffer.writeShort((short)MaskedUInt16.insertBits((int)colValue, ROW_MASK, (int)col));
  }
  
  public int getCol() {
    mainBuffer.setPosition(2);
    int colValue = MaskedUInt16.extractBits(
      mainBuffer.readShort(), 
      ROW_MASK);
    
    return colValue;
  }

  public boolean isColRelative() {
    mainBuffer.setPosition(2);
    return BitUtils.testFlag(
      mainBuffer.readShort(), 
      COL_RELATIVE_BIT
    );
  }
	
  /**
   * The row flag is read from the column word at offset 2, not from the row word.
   */
  public boolean isRowRelative() {
    mainBuffer.setPosition(2);
    return BitUtils.testFlag(
      mainBuffer.readShort(), 
      ROW_RELATIVE_BIT
    );
  }
	
  public void setColRelative(boolean isRelative) {
    mainBuffer.setPosition(2);
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(2);
    mainBuffer.writeShort(
      BitUtils.setFlag(isRelative, colValue, COL_RELATIVE_BIT)
    );
  }
	
  public void setRowRelative(boolean isRelative) {
    mainBuffer.setPosition(2);
    short rowValue = mainBuffer.readShort();
    mainBuffer.setPosition(2);
    mainBuffer.writeShort(
      BitUtils.setFlag(isRelative, rowValue, ROW_RELATIVE_BIT)
    );
  }
	
  public String toString() {
    String str = super.toString();
    str += " row=\"" + (isRowRelative() ? "" : "$") + getRow()+ "\"";
    str += " col=\"" + (isColRelative() ? "" : "$") + getCol()+ "\"";
    
    return str;
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("row", (isRowRelative() ? "" : "$") + getRow());
    xml.addAttribute("col", (isColRelative() ? "" : "$") + getCol());
    writeAttributes(xml);
    xml.endElement();
  }
  
  public String getText() {
	StringBuffer stext = new StringBuffer(this.attributesString());
    // 0x2a set by invalidate has 0x0A in its low five bits, so invalidated tokens print "#REF!"
    // whatever their value class.
    if ((getType() & 0x1F) == 0x0A) {
      return stext.append("#REF!").toString();
    }
    if(!this.isColRelative()) {
      stext.append("$");
    }
    // Example: column 0 and row 0, both relative, give "A1"; both absolute give "$A$1".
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
    // Unlike the 3D reference, this compares the old sheet number with the parser index, not the
    // ixti.
    if (oldSheetNum != parserIndex) return;
		
    if (nrows != 0) {
      int row = getRow();
      // With firstRow 3 and nrows -1, a reference to row 3 is invalidated and row 4 becomes 3;
      // with nrows 2, row 5 becomes 7 and row 2 stays.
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
  }

  // Turns this token into an error reference (0x2a)
  private void invalidate() {
    // The type byte changes first, then the existing value class is passed back through
    // setValueClass.
    setType((byte)0x2a);
    super.setValueClass(super.getValueClass());
  }
  public int getOperandCount() {
    return -1;
  }

  
}
