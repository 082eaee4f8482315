/*
 * Union operator token 0x10 with "," as its symbol, as in A1,B2.
 */
package com.zenbelia.excelwriter;

class UnionPtg extends  AbstractBinaryOperator {
  private static final byte sid = 0x10;

  public UnionPtg() {
    super(sid);
    
  }

  
  public UnionPtg(Token operand1, Token operand2) {
    super(sid, operand1, operand2);
  }
  
  public String getSymbol() {
    return ",";
  }

  
}
