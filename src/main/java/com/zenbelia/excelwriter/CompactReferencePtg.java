package com.zenbelia.excelwriter;

/* 
    Reference token 0x2c: the row is stored as a signed short and
    the column as a signed byte.
*/
class CompactReferencePtg extends ReferencePtg {
  /**
   * Type 0x2c uses the same four-byte layout, but the row and column are read back as signed
   * values.
   */
  protected CompactReferencePtg() {
	//ptg_refn;
    super((byte)0x2c);
  }
  
  public void setRow(int row) {
    mainBuffer.rewind();
    // The row is cast to a signed short, so values above 32767 come back negative.
    mainBuffer.writeShort((short)row);
  }
  
  public int getRow() {
    // Should this be signed or unsigned?
    mainBuffer.rewind();
    return mainBuffer.readShort();
  }
  
  public void setCol(int col) {
    mainBuffer.setPosition(2);
    short colValue = mainBuffer.readShort();
    mainBuffer.setPosition(2);
    // The column is truncated to a byte
    mainBuffer.writeShort(
      (short)MaskedUInt16.insertBits((int)colValue, ROW_MASK, (byte)col)
    );
    
  }
  
  public int getCol() {
    mainBuffer.setPosition(2);
    int colValue = MaskedUInt16.extractBits(
      mainBuffer.readShort(), 
      ROW_MASK);
    
    // The column is sign-extended from a byte, so a stored 0xFF is read as -1.
    return (byte) colValue;
  }
  
}
