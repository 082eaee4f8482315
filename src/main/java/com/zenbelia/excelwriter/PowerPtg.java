/*
 * Binary exponent operator token 0x07, with "^" as its symbol.
 */
package com.zenbelia.excelwriter;

class PowerPtg extends OperatorToken {
  private static final byte sid = 0x07;

  public PowerPtg() {
    super(sid);
  }
  public PowerPtg(Token operand1, Token operand2) {
    super(sid, operand1, operand2);
  }
  public String getSymbol() {
    return "^";
  }
  
}
