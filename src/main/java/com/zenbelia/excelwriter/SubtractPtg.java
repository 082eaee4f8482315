/*
 * Binary subtraction operator token 0x04 with "-" as its symbol, separate from unary minus 0x13.
 */
package com.zenbelia.excelwriter;

class SubtractPtg  extends OperatorToken{
  private static final byte sid = 0x04; 
  public SubtractPtg() {
    super(sid);
  }
  
  
  public SubtractPtg(Token operand1, Token operand2) {
    super(sid, operand1, operand2);
  }
  public String getSymbol() {
    return "-";
  }
  
}
